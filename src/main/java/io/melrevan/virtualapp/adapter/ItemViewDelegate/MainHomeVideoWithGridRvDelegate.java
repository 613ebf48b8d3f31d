package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;

import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.MainHomeVideoWithGridWrap;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * A style-34 section led by a video: the first card's video (its banner until it plays) with its
 * icon, name, tags and start button, and the other cards four to a row under it
 * (MainHomeFourGridVerDelegate cells). A tap on the picture plays the video; once it plays the
 * row reports a null card with its own position, so the page knows which row to resume. A partial
 * rebind (any payload) plays the video again where video_mode allows it. The first card reports
 * 1000 for a tap and the start button's action code for the button; the cells' taps reach the
 * listener as they come.
 */
public class MainHomeVideoWithGridRvDelegate extends ItemViewBinder<MainHomeVideoWithGridWrap, MainHomeVideoWithGridRvDelegate.ViewHolder> {
    private final ItemClickListener<HomeGameCardBean> listener;

    public MainHomeVideoWithGridRvDelegate(ItemClickListener<HomeGameCardBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_main_home_video_with_grid, parent, false), listener);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MainHomeVideoWithGridWrap item) {
        // The feed adds this row only for a section that has cards.
        List<HomeGameCardBean> list = item.getList();
        HomeGameCardBean first = list.get(0);
        holder.video.bind(first, () -> listener.onItemClick(null, getPosition(holder)));
        holder.video.ivCover.setOnClickListener(v -> holder.video.videoView.start());
        holder.game.bind(first, listener);
        holder.adapter.setItems(new ArrayList<>(list.subList(1, list.size())));
        holder.adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MainHomeVideoWithGridWrap item, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item);
        } else if (MainHomeVideoDelegate.canAutoPlay()) {
            holder.video.videoView.start();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final MainHomeVideoDelegate.VideoBlock video;
        final MainHomeBigImageWithGridRvDelegate.GameLine game;
        final MultiTypeAdapter adapter = new MultiTypeAdapter();

        ViewHolder(View itemView, ItemClickListener<HomeGameCardBean> listener) {
            super(itemView);
            video = new MainHomeVideoDelegate.VideoBlock(itemView);
            game = new MainHomeBigImageWithGridRvDelegate.GameLine(itemView);
            MainHomeBigImageWithGridRvDelegate.setUpGrid(itemView.findViewById(R.id.recyclerView), adapter, listener);
        }
    }
}
