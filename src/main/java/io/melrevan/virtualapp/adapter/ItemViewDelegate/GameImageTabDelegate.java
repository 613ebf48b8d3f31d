/*
 * Shows one picture-wall entry of a game's detail as a thumbnail tab. Each bind loads the
 * thumbnail and shows a play icon for video entries. It then draws either a mask or a selection
 * border, depending on the entry's checked flag. A tap passes the entry and its current position
 * to the optional ItemClickListener.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.GameDetailBean;

import me.drakeet.multitype.ItemViewBinder;

public class GameImageTabDelegate extends ItemViewBinder<GameDetailBean.PictureWallBean.ListBean, GameImageTabDelegate.ViewHolder> {

    /**
     * May be null; onItemClick checks for that before calling it. Protected, so subclasses can
     * reach it.
     */
    protected ItemClickListener<GameDetailBean.PictureWallBean.ListBean> listener;

    public GameImageTabDelegate(ItemClickListener<GameDetailBean.PictureWallBean.ListBean> listener) {
        this.listener = listener;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull GameDetailBean.PictureWallBean.ListBean listBean) {
        ImageLoader2.loadImage(listBean.getThumbPicUrl(), holder.ivCover);

        // A video entry is marked by picUrl equal to the literal "VIDEO", not by a separate flag,
        // and the thumbnail still comes from thumbPicUrl. The equals call is made on getPicUrl(),
        // so that value must be non-null.
        boolean isVideo = listBean.getPicUrl().equals("VIDEO");
        if (isVideo) {
            holder.ivPlayBtn.setVisibility(View.VISIBLE);
        } else {
            holder.ivPlayBtn.setVisibility(View.GONE);
        }

        // Mask and border are mutually exclusive. A checked entry shows the border with no mask,
        // and an unchecked one shows the mask with no border.
        holder.ivMask.setVisibility(listBean.isCheck() ? View.GONE : View.VISIBLE);
        holder.ivBoard.setVisibility(listBean.isCheck() ? View.VISIBLE : View.GONE);


        // The handler is replaced on every bind, so a recycled view reports the entry it currently
        // shows.
        holder.itemView.setOnClickListener(view -> onItemClick(listBean, holder, view));
    }

    private void onItemClick(GameDetailBean.PictureWallBean.ListBean listBean, ViewHolder holder, View view) {
        if (listener != null) {
            // getAdapterPosition is read at tap time. It can be RecyclerView.NO_POSITION (-1)
            // while the item is being removed or updates are pending, and that value is passed on
            // as is.
            listener.onItemClick(listBean, holder.getAdapterPosition());
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_game_detail_img_tab, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_cover)
        ImageView ivCover;

        @BindView(R.id.iv_play_btn)
        ImageView ivPlayBtn;

        @BindView(R.id.iv_mask)
        ImageView ivMask;

        @BindView(R.id.iv_tab_select_board)
        ImageView ivBoard;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
