package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.utils.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Binds one picture of the detail page's media strip. The picture wall's orientation decides the
 * shape: portrait ("Y") pictures stand 9:16 in the strip's height, landscape ones take the
 * screen's width. A tap opens the picture viewer on the wall's pictures at that one, then tells
 * the listener.
 */
public class GameDetailImageViewDelegate extends ItemViewBinder<GameDetailBean.PictureWallBean.ListBean, GameDetailImageViewDelegate.ViewHolder> {
    private final ItemClickListener<GameDetailBean.PictureWallBean.ListBean> listener;
    private final List<GameDetailBean.PictureWallBean.ListBean> pictures = new ArrayList<>();
    private boolean portrait;

    public GameDetailImageViewDelegate(ItemClickListener<GameDetailBean.PictureWallBean.ListBean> listener) {
        this.listener = listener;
    }

    /**
     * The wall the strip shows. hasVideo tells that a video comes first in the strip; the pictures
     * are found in the wall by themselves, so it changes nothing here.
     */
    public void setPictureWall(GameDetailBean.PictureWallBean pictureWall, boolean hasVideo) {
        portrait = "Y".equals(pictureWall.getOrientation());
        pictures.clear();
        if (pictureWall.getList() != null) {
            pictures.addAll(pictureWall.getList());
        }
    }

    public boolean isPortrait() {
        return portrait;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull GameDetailBean.PictureWallBean.ListBean item) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.width = portrait ? DensityUtils.dp2px(350.0F) * 9 / 16 : ScreenUtils.getScreenWidth();
        holder.itemView.setLayoutParams(params);
        ImageLoader2.loadImage(item.getPicUrl(), holder.ivImage);
        holder.itemView.setOnClickListener(v -> onItemClick(holder, item));
    }

    private void onItemClick(ViewHolder holder, GameDetailBean.PictureWallBean.ListBean item) {
        List<Object> urls = new ArrayList<>();
        for (GameDetailBean.PictureWallBean.ListBean picture : pictures) {
            urls.add(picture.getPicUrl());
        }
        int index = pictures.indexOf(item);
        if (index >= 0) {
            DialogHelper.showImagePreview(holder.ivImage, index, urls, urls, null);
        }
        if (listener != null) {
            listener.onItemClick(item, holder.getAdapterPosition());
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_game_detail_image, parent, false));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivImage;

        ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_game_image);
        }
    }
}
