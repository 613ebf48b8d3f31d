/*
 * Renders an editable row for each HomeGameBean in a sortable game list: logo, name, score, delete
 * and pin buttons, and a text field for the recommendation reason. Delete and pin clicks go to the
 * GameFormSortListener with the item and its position. Edits in the text field go through one
 * GameFormIntroWatcher shared by every row. A row attaches the watcher, pointed at its own item,
 * when its field gains focus, and detaches it on focus loss. Each bind also first detaches any
 * watcher left on a recycled field before setting the text.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calromex.yunyou.R;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.gameform.GameFormIntroWatcher;
import io.melrevan.virtualapp.gameform.GameFormSortListener;
import io.melrevan.virtualapp.view.CircleProgressImageView;
import io.melrevan.virtualapp.view.StrokeTextView;

import me.drakeet.multitype.ItemViewBinder;

/**
 *   数据显示 展示游戏Logo、游戏名称、游戏推荐语  （刚进页面未修改状态，如果用户选择游戏推荐理由，则只展示推荐理由），评分，删除，置顶icon。
 */
public class GameFormSortEditItemViewDelegate extends ItemViewBinder<HomeGameBean, GameFormSortEditItemViewDelegate.ViewHolder> {

    /**
     * One watcher instance serves all rows; setGameBean retargets it to a row's item each time
     * that row's field gains focus.
     */
    GameFormIntroWatcher introWatcher = new GameFormIntroWatcher();

    private final GameFormSortListener<HomeGameBean> listener;

    public GameFormSortEditItemViewDelegate(GameFormSortListener<HomeGameBean> listener) {
        this.listener = listener;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeGameBean item) {
        // Listeners are replaced on each bind, so a recycled holder's buttons act on the item now
        // bound, not the one it showed before.
        holder.ivDelete.setOnClickListener(view -> onDeleteClick(item, holder, view));
        holder.ivZhiding.setOnClickListener(view -> onPinClick(item, holder, view));
        ImageLoader2.loadImage(item.getLlLogo(), holder.ivAvatar);
        holder.tvGameName.setText(item.getName());
        holder.tvScore.setText(item.getScore());

        String content = item.getLlJie();
        // A null intro becomes an empty string before parsing, so Html.fromHtml gets a non-null
        // argument and spanned has length 0.
        Spanned spanned = Html.fromHtml(content == null ? "" : content);
        String reason = item.getRecommendReason();

        // Detach the watcher left on this recycled view by a previous bind
        Object oldWatcher = holder.editGameIntro.getTag();
        if(oldWatcher instanceof TextWatcher){
            holder.editGameIntro.removeTextChangedListener((TextWatcher) oldWatcher);
        }

        // A new focus listener replaces the previous one on each bind, so the item it captures is
        // the one this row currently shows.
        holder.editGameIntro.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The shared watcher is pointed at this item before it is attached, so text typed
                // here goes with the item being edited.
                if(hasFocus){
                    introWatcher.setGameBean(item);
                    holder.editGameIntro.addTextChangedListener(introWatcher);
                }else {
                    // Detaching on focus loss keeps the watcher off fields not being edited, so
                    // text set on them by later binds does not fire it.
                    holder.editGameIntro.removeTextChangedListener(introWatcher);
                }
            }
        });
        // The tag records the watcher so the next bind of this recycled view can find and detach
        // it before setText runs. Because it is the shared instance, that also covers a field that
        // still had focus when it was rebound.
        holder.editGameIntro.setTag(introWatcher);

        // With no recommend reason, the field is cleared and the intro shows as a hint. An intro
        // longer than 20 characters is cut; for example, a 25-character intro shows its first 20
        // characters plus "...". An empty intro restores the layout's default hint.
        if (TextUtils.isEmpty(reason)) {
            holder.editGameIntro.setText("");
            if (!TextUtils.isEmpty(content) && spanned.length() > 20) {
                holder.editGameIntro.setHint(spanned.subSequence(0, 20) + "...");
            } else if (!TextUtils.isEmpty(content)) {
                holder.editGameIntro.setHint(spanned);
            } else {
                // defaultHint was read in the ViewHolder constructor before any bind could
                // overwrite the hint, so it still holds the layout's own text.
                holder.editGameIntro.setHint(holder.defaultHint);
            }
        } else {
            // A chosen reason fills the field as real text, and the hint is left as it was.
            holder.editGameIntro.setText(reason);
        }

    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_game_form_sort_edit, parent, false);
        return new ViewHolder(view);
    }

    private void onDeleteClick(HomeGameBean homeGameBean, ViewHolder holder, View view) {
        // The position is read at click time rather than captured at bind, so the listener gets
        // the holder's current position after rows have moved.
        listener.onItemDelete(homeGameBean, getPosition(holder));
    }

    private void onPinClick(HomeGameBean homeGameBean, ViewHolder holder, View view) {
        listener.onItemPinTop(homeGameBean, getPosition(holder));
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(com.lzf.easyfloat.R.id.iv_delete)
        ImageView ivDelete;

        @BindView(R.id.iv_avatar)
        CircleProgressImageView ivAvatar;

        @BindView(R.id.tv_game_name)
        StrokeTextView tvGameName;
        @BindView(R.id.tv_score)
        TextView tvScore;
        @BindView(R.id.ll_tab_container_three)
        LinearLayout llTabContainerThree;

        @BindView(R.id.iv_zhiding)
        ImageView ivZhiding;
        @BindView(R.id.iv_drag)
        ImageView ivDrag;
        @BindView(R.id.edit_game_intro)
        EditText editGameIntro;

        /**
         * Hint that the layout declares for editGameIntro, kept so rows without an intro can get
         * it back after an earlier bind replaced it.
         */
        CharSequence defaultHint;


        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            defaultHint = editGameIntro.getHint();
        }


    }

}
