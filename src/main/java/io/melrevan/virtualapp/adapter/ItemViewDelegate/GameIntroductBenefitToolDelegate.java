/*
 * Renders each GameDetailBean.BonusBean as a tool tag with an icon, title and description. A tap
 * sets a flag on the delegate and passes the bonus and its position to the ItemClickListener. The
 * flag is shared by every row this delegate binds, so after one tap every later bind makes the
 * description visible, not only the tapped row's.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.GameDetailBean;

import me.drakeet.multitype.ItemViewBinder;

public class GameIntroductBenefitToolDelegate extends ItemViewBinder<GameDetailBean.BonusBean, GameIntroductBenefitToolDelegate.ViewHolder> {

    private final ItemClickListener<GameDetailBean.BonusBean> listener;

    /**
     * A single flag for the whole delegate, not per item. It starts false and is only ever set to
     * true, in onToolClick.
     */
    private boolean descVisible;

    public GameIntroductBenefitToolDelegate(ItemClickListener<GameDetailBean.BonusBean> listener) {
        this.listener = listener;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull GameDetailBean.BonusBean bonusBean) {

        holder.toolTitle.setText(bonusBean.getTitle());
        holder.toolDesc.setText(bonusBean.getContent());
        ImageLoader2.loadImage(bonusBean.getIcon(), holder.toolIcon);

        // This code only ever makes the description visible and never hides it. Until a tap has
        // happened and a row is bound again, its visibility is whatever the layout declares.
        if (descVisible) {
            holder.toolDesc.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(view -> onToolClick(bonusBean, holder, view));
    }

    private void onToolClick(GameDetailBean.BonusBean bonusBean, ViewHolder holder, View view) {
        // The flag is set before the listener runs, so any rebind the listener triggers already
        // shows the description.
        descVisible = true;
        // getPosition is read at tap time, so the listener gets the holder's current position
        // rather than the one it had at bind.
        listener.onItemClick(bonusBean, getPosition(holder));
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_game_introduct_tool_tag, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tool_icon)
        ImageView toolIcon;

        @BindView(R.id.tool_title)
        TextView toolTitle;

        @BindView(R.id.tool_desc)
        TextView toolDesc;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
