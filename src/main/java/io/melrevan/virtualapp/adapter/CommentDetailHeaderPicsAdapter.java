/*
 * Shows a comment's attached pictures as thumbnails in a RecyclerView and opens a preview of the
 * full-size images when one is tapped. setPics fills two parallel lists in attachment order,
 * thumbs for the cells and originals for the preview, so one position indexes the same picture in
 * both. The item count is taken from the attachment list itself.
 */
package io.melrevan.virtualapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calromex.yunyou.R;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.NewAttachment;
import io.melrevan.virtualapp.utils.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailHeaderPicsAdapter extends RecyclerView.Adapter<CommentDetailHeaderPicsAdapter.ViewHolder> {
    private Context context;

    private List<String> thumbs;
    private List<String> originals;
    private List<NewAttachment> pics;

    public CommentDetailHeaderPicsAdapter(Context context) {
        this.context = context;
        pics = new ArrayList<>();
        originals = new ArrayList<>();
        thumbs = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        String url = thumbs.get(position);
        ImageLoader2.loadImage(url, viewHolder.ivImg);
        viewHolder.ivImg.setOnClickListener(v -> onImageClick(viewHolder, v));
    }


    @Override
    public int getItemCount() {
        // Counts the list passed to setPics, which is kept by reference, so that list must not
        // change afterwards without another setPics call, or the count and thumbs no longer match.
        return pics.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment_detail_header_pics, parent, false));
    }

    private void onImageClick(ViewHolder viewHolder, View v) {
        viewHolder.ivImg.setScaleType(ImageView.ScaleType.FIT_XY);
        // The preview is given originals rather than thumbs, so it shows full-size images. The
        // callback maps the page being viewed back to its grid cell through the layout manager so
        // the popup can update its source view; findViewByPosition gives null for a cell that is
        // not laid out.
        DialogHelper.showImagePreview(viewHolder.ivImg, viewHolder.getAdapterPosition(), originals, null, (popupView, position) -> {
            RecyclerView parent = (RecyclerView) viewHolder.itemView.getParent();
            int current = position;
            ImageView imageView = (ImageView) parent.getLayoutManager().findViewByPosition(current);
            popupView.updateSrcView(imageView);

        });
    }

    /**
     * Takes a non-null list; an empty one empties both lists and shows nothing.
     * notifyDataSetChanged then rebinds every cell.
     */
    public void setPics(List<NewAttachment> pics) {
        this.pics = pics;
        thumbs.clear();
        originals.clear();
        for (int i = 0; i < pics.size(); i++) {
            NewAttachment p = pics.get(i);
            thumbs.add(p.getThumb());
            originals.add(p.getOrignal());
        }
        notifyDataSetChanged();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_img)
        ImageView ivImg;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
