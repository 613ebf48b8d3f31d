package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.DensityUtils;

import io.melrevan.virtualapp.bean.HomeFindGridBottomBeanWrap;
import io.melrevan.virtualapp.bean.HomeGameCardBean;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * A style-4 section: its games two to a row, each a MainCloudBottomDelegate card (banner and
 * name) whose taps reach the listener. The next page's games fill an unfinished last row (the
 * wrap is a ColumnList), so each bind shows the wrap's list as it is now.
 */
public class HomeFindGridBottomRvDelegate extends ItemViewBinder<HomeFindGridBottomBeanWrap, HomeFindGridBottomRvDelegate.ViewHolder> {
    private final ItemClickListener<HomeGameCardBean> listener;

    public HomeFindGridBottomRvDelegate(ItemClickListener<HomeGameCardBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_home_find_grid_bottom_rv, parent, false), listener);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeFindGridBottomBeanWrap item) {
        holder.adapter.setItems(item.getList() == null ? new ArrayList<HomeGameCardBean>() : item.getList());
        holder.adapter.notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final MultiTypeAdapter adapter = new MultiTypeAdapter();

        ViewHolder(View itemView, ItemClickListener<HomeGameCardBean> listener) {
            super(itemView);
            RecyclerView recyclerView = itemView.findViewById(R.id.recyclerView);
            adapter.register(HomeGameCardBean.class, new MainCloudBottomDelegate(listener::onItemClick));
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2));
            // 8 dp on each side of a card puts 16 dp between the columns; rows are 17 dp apart.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    outRect.left = DensityUtils.dp2px(8);
                    outRect.right = DensityUtils.dp2px(8);
                    outRect.top = DensityUtils.dp2px(10);
                    outRect.bottom = DensityUtils.dp2px(7);
                }
            });
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
        }
    }
}
