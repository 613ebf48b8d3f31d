package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;

import io.melrevan.virtualapp.bean.CategoryTabBean;

import me.drakeet.multitype.ItemViewBinder;
import toast.window.ToastUtil;

/**
 * A tag of a row where several can be checked. A tap checks or unchecks the tag and then reports
 * it with its position; once the list is not checkable any more (the limit is reached), an
 * unchecked tag other than "全部" (id 0) cannot be checked and the tap only says so.
 */
public class CommonGameTabDelegate extends ItemViewBinder<CategoryTabBean, CommonGameTabDelegate.ViewHolder> {
    private final ItemClickListener<CategoryTabBean> listener;
    private boolean checkable = true;

    public CommonGameTabDelegate(ItemClickListener<CategoryTabBean> listener) {
        this.listener = listener;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_common_game_tab, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CategoryTabBean item) {
        holder.tvTab.setText(item.getName());
        holder.tvTab.setSelected(item.isCheck());
        holder.itemView.setOnClickListener(v -> {
            if (!item.isCheck() && !checkable && item.getId() != 0) {
                ToastUtil.show("最多选择5个标签");
                return;
            }
            item.setCheck(!item.isCheck());
            listener.onItemClick(item, getPosition(holder));
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTab;

        ViewHolder(View itemView) {
            super(itemView);
            tvTab = itemView.findViewById(R.id.tv_tab);
        }
    }
}
