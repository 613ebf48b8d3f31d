/*
 * initView reads the perks, the start index and the product from the intent. It then puts the
 * perks in a horizontal RecyclerView, and a PagerSnapHelper turns that into paging one perk at a
 * time. showIndex keeps the counter in tvIndex in step: it runs once at start and again whenever a
 * swipe settles. PowerPageDelegate binds each perk to its page through the MultiTypeAdapter, which
 * is handed the same powers list.
 */
package io.melrevan.virtualapp.ui.cloud;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.CloudVipBean;
import io.melrevan.virtualapp.ui.BaseLogicActivity;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The VIP perks one page each (icon, name, short line and what the perk gives), swiped sideways,
 * opened at the perk tapped. Extras: "powerData" the perks, "index" the one to open at, "vipData"
 * the product chosen on the VIP page (its name heads the screen).
 */
public class CloudVipPowerDetailActivity extends BaseLogicActivity {
    private TextView tvIndex;
    /**
     * Starts as an empty list, so an intent without "powerData" gives an empty pager instead of a
     * null list.
     */
    private List<CloudVipBean.InterestsBean> powers = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_vip_power_detail;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        CloudVipBean.ProductBean product = (CloudVipBean.ProductBean) getIntent().getSerializableExtra("vipData");
        // Replaced only when the extra exists. The cast is unchecked because a Serializable extra
        // carries no element type.
        if (getIntent().getSerializableExtra("powerData") != null) {
            powers = (List<CloudVipBean.InterestsBean>) getIntent().getSerializableExtra("powerData");
        }
        int index = getIntent().getIntExtra("index", 0);

        TextView tvProduct = findViewById(R.id.tv_product);
        if (product != null) {
            // The heading is built from a format string with the product's name and price. With no
            // product, the heading is hidden.
            tvProduct.setText(getString(R.string.cloud_vip_power_detail_product, product.getName(), product.getPrice()));
        } else {
            tvProduct.setVisibility(View.GONE);
        }
        tvIndex = findViewById(R.id.tv_index);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(CloudVipBean.InterestsBean.class, new PowerPageDelegate());
        adapter.setItems(powers);
        recyclerView.setAdapter(adapter);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                // The counter is updated only once scrolling stops, after the snap has settled on
                // a page. If no item is fully visible, the position is -1, and showIndex turns
                // that into an empty text.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    showIndex(layoutManager.findFirstCompletelyVisibleItemPosition());
                }
            }
        });
        // An index outside the list, say 5 with 3 perks, is ignored: the pager stays on the first
        // perk and the counter shows 1/3. With no perks at all, showIndex(0) clears the counter.
        if (index >= 0 && index < powers.size()) {
            recyclerView.scrollToPosition(index);
            showIndex(index);
        } else {
            showIndex(0);
        }
    }

    /**
     * Shows the 1-based position and the count. For example, position 2 of 4 perks passes 3 and 4
     * to the format. A negative position, or an empty list, clears the text.
     */
    private void showIndex(int position) {
        if (position < 0 || powers.isEmpty()) {
            tvIndex.setText("");
            return;
        }
        tvIndex.setText(getString(R.string.cloud_vip_power_detail_index, position + 1, powers.size()));
    }

    /** One perk's page, as wide as the screen. */
    static class PowerPageDelegate extends ItemViewBinder<CloudVipBean.InterestsBean, PowerPageDelegate.ViewHolder> {

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CloudVipBean.InterestsBean item) {
            ImageLoader2.loadImage(item.getIcon(), holder.ivIcon);
            holder.tvName.setText(item.getName());
            holder.tvPhrase.setText(item.getPhrase());
            // The short line is hidden when empty so its space collapses. Visibility is set on
            // every bind because recycled views keep the last value.
            holder.tvPhrase.setVisibility(TextUtils.isEmpty(item.getPhrase()) ? View.GONE : View.VISIBLE);
            holder.tvContent.setText(item.getContent());
        }

        @NonNull
        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new ViewHolder(inflater.inflate(R.layout.item_cloud_vip_power_detail, parent, false));
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView ivIcon;
            final TextView tvName;
            final TextView tvPhrase;
            final TextView tvContent;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                ivIcon = itemView.findViewById(R.id.iv_icon);
                tvName = itemView.findViewById(R.id.tv_name);
                tvPhrase = itemView.findViewById(R.id.tv_phrase);
                tvContent = itemView.findViewById(R.id.tv_content);
            }
        }
    }
}
