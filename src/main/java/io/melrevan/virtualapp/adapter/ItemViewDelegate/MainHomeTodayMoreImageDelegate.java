/*
 * Shows one image address in an ImageView and reports taps on it. The address is both the bound
 * item and what the listener receives.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.ImageLoader2;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One picture of a home card's strip of pictures. A tap reports the picture's address and
 * position.
 */
public class MainHomeTodayMoreImageDelegate extends ItemViewBinder<String, MainHomeTodayMoreImageDelegate.ViewHolder> {
    private final ItemClickListener<String> listener;

    public MainHomeTodayMoreImageDelegate(ItemClickListener<String> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The layout's root must itself be an ImageView, as the cast requires. The holder keeps no
        // other views.
        return new ViewHolder((ImageView) inflater.inflate(R.layout.item_main_home_today_more_image, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull String url) {
        ImageLoader2.loadImage(url, holder.image);
        // getPosition is read when the tap happens, so the listener gets the row's place at that
        // moment rather than at bind.
        holder.image.setOnClickListener(v -> listener.onItemClick(url, getPosition(holder)));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
