/*
 * Lists the picture entries of a comment being written. An entry equal to "add" is drawn as an add
 * button without a close icon; every other entry is loaded as an image with a close icon. All
 * clicks go to one ItemClickListener: add and delete pass the PicAction codes -2 and -1 as the
 * second argument, while a tap on a picture passes its position, which is never negative, so the
 * listener can tell them apart by sign.
 */
package io.melrevan.virtualapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.view.SquareRoundImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentPicsAdapter extends RecyclerView.Adapter<CommentPicsAdapter.PicViewHolder> {

    private List<String> pics = new ArrayList<>();
    private Context context;
    private ItemClickListener listener;

    public CommentPicsAdapter(Context context, List<String> pics, ItemClickListener listener) {
        this.context = context;
        // Keeps the caller's list instead of the empty one from the field initializer, so changes
        // the caller makes to it show up after the adapter is notified.
        this.pics = pics;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull PicViewHolder vh, int i) {
        String item = pics.get(i);
        // Compared through the literal, so a null entry goes to the image branch instead of
        // throwing here.
        if ("add".equals(item)) {
            vh.image.setImageResource(R.drawable.bz_comment_public_add);
            vh.closeButton.setVisibility(View.GONE);
            vh.image.setOnClickListener(v -> onAddClick(item, v));
        } else {
            vh.closeButton.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(item, vh.image);
            vh.closeButton.setOnClickListener(v -> onDeleteClick(item, v));
            // The lambda captures i from this bind, so the position it reports is the one the cell
            // had when it was last bound.
            vh.image.setOnClickListener(v -> onPicClick(item, i, v));
        }
    }


    @Override
    public int getItemCount() {
        return pics.size();
    }

    @NonNull
    @Override
    public PicViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new PicViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment_public_pic, viewGroup, false));
    }

    private void onAddClick(String item, View v) {
        listener.onItemClick(item, PicAction.ADD);
    }

    private void onDeleteClick(String item, View v) {
        listener.onItemClick(item, PicAction.DELETE);
    }

    private void onPicClick(String item, int position, View v) {
        listener.onItemClick(item, position);
    }

    class PicViewHolder extends RecyclerView.ViewHolder {
        public SquareRoundImageView image;
        public ImageView closeButton;

        public PicViewHolder(@NonNull View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.iv_pic);
            this.closeButton = itemView.findViewById(R.id.iv_close);
        }
    }


    /**
     * Both codes are negative so they cannot clash with a real adapter position, which starts at
     * 0.
     */
    public interface PicAction {
        int DELETE = -1;
        int ADD = -2;
    }
}
