package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.MainHomeBannerBean;
import io.melrevan.virtualapp.bean.MainHomeBannerBeanWrap;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The home feed's big banner: the section's banners as full-width pages that snap one at a time.
 * A tap on a page reports its banner and its place among the banners.
 */
public class BigBannerDelegate extends ItemViewBinder<MainHomeBannerBeanWrap, BigBannerDelegate.ViewHolder> {
    private final ItemClickListener<MainHomeBannerBean> listener;

    public BigBannerDelegate(ItemClickListener<MainHomeBannerBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_main_home_big_banner, parent, false),
                new PageDelegate(listener, R.layout.item_main_home_banner_page));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MainHomeBannerBeanWrap item) {
        holder.bind(item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final RecyclerView rvBanner;
        private final MultiTypeAdapter adapter = new MultiTypeAdapter();

        /**
         * The pages scroll sideways inside the feed; the snap helper stops them one page at a
         * time. It is attached once, here, since attaching twice throws.
         */
        ViewHolder(View itemView, PageDelegate pageDelegate) {
            super(itemView);
            rvBanner = itemView.findViewById(R.id.rv_banner);
            adapter.register(MainHomeBannerBean.class, pageDelegate);
            rvBanner.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            rvBanner.setNestedScrollingEnabled(false);
            new PagerSnapHelper().attachToRecyclerView(rvBanner);
            rvBanner.setAdapter(adapter);
        }

        /** A null banner list shows no pages. */
        void bind(MainHomeBannerBeanWrap wrap) {
            List<MainHomeBannerBean> banners = wrap.getMainHomeBannerBeans();
            adapter.setItems(banners == null ? new ArrayList<MainHomeBannerBean>() : banners);
            adapter.notifyDataSetChanged();
            rvBanner.scrollToPosition(0);
        }
    }

    /**
     * One banner page: its picture and, when it has one, its title across the bottom. The page
     * layout sets the size, so the big and small banners share this delegate.
     */
    static class PageDelegate extends ItemViewBinder<MainHomeBannerBean, PageDelegate.PageHolder> {
        private final ItemClickListener<MainHomeBannerBean> listener;
        private final int layoutId;

        PageDelegate(ItemClickListener<MainHomeBannerBean> listener, @LayoutRes int layoutId) {
            this.listener = listener;
            this.layoutId = layoutId;
        }

        @NonNull
        @Override
        protected PageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new PageHolder(inflater.inflate(layoutId, parent, false));
        }

        @Override
        protected void onBindViewHolder(@NonNull PageHolder holder, @NonNull MainHomeBannerBean item) {
            ImageLoader2.loadRoundImage(item.getImage(), holder.ivBanner, 9, null);
            if (TextUtils.isEmpty(item.getTitle())) {
                holder.tvTitle.setVisibility(View.GONE);
            } else {
                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.tvTitle.setText(item.getTitle());
            }
            holder.itemView.setOnClickListener(v -> listener.onItemClick(item, getPosition(holder)));
        }

        static class PageHolder extends RecyclerView.ViewHolder {
            final ImageView ivBanner;
            final TextView tvTitle;

            PageHolder(View itemView) {
                super(itemView);
                ivBanner = itemView.findViewById(R.id.iv_banner);
                tvTitle = itemView.findViewById(R.id.tv_banner_title);
            }
        }
    }
}
