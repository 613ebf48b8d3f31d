package io.melrevan.virtualapp.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.view.AbsDialogFragment;

import io.melrevan.virtualapp.adapter.ItemViewDelegate.CommonGameTabDelegate;
import io.melrevan.virtualapp.bean.AllCategoryBean;
import io.melrevan.virtualapp.bean.CategoryTabBean;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 全部标签: every tag of the list at once, from the bottom of the screen. The tags checked in the
 * list come checked; up to five can be checked. "重置" unchecks them all and "确定" hands the
 * checked tags (none for all games) to the result listener and closes. The list's own tags only
 * change through that result.
 */
public class AllCategoryDialog extends AbsDialogFragment {
    private static final int MAX_CHECKED = 5;

    public interface OnResultListener {
        void onResult(List<CategoryTabBean> checked);
    }

    private final List<CategoryTabBean> tabs = new ArrayList<>();
    private final MultiTypeAdapter adapter = new MultiTypeAdapter();
    private CommonGameTabDelegate tabDelegate;
    private OnResultListener onResultListener;

    /** Takes the list's tags as they are checked now; "全部" (id 0) is not one to pick here. */
    public void setCategoryData(AllCategoryBean category) {
        tabs.clear();
        for (CategoryTabBean tab : category.getAll()) {
            if (tab.getId() != 0) {
                CategoryTabBean copy = new CategoryTabBean(tab.getId(), tab.getName(), tab.getType());
                copy.setCheck(tab.isCheck());
                tabs.add(copy);
            }
        }
        if (tabDelegate != null) {
            onTabChanged();
        }
    }

    public void setOnResultListener(OnResultListener listener) {
        onResultListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_all_category;
    }

    @Override
    protected void setupWindowParams(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
        window.setWindowAnimations(com.xmbz.base.R.style.Anim_bottomToTop300);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rvTags = view.findViewById(R.id.rv_tags);
        rvTags.setLayoutManager(new GridLayoutManager(mContext, 4));
        tabDelegate = new CommonGameTabDelegate((tab, position) -> onTabChanged());
        adapter.register(CategoryTabBean.class, tabDelegate);
        adapter.setItems(tabs);
        rvTags.setAdapter(adapter);
        onTabChanged();
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_reset).setOnClickListener(v -> {
            for (CategoryTabBean tab : tabs) {
                tab.setCheck(false);
            }
            onTabChanged();
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            List<CategoryTabBean> checked = new ArrayList<>();
            for (CategoryTabBean tab : tabs) {
                if (tab.isCheck()) {
                    checked.add(tab);
                }
            }
            if (onResultListener != null) {
                onResultListener.onResult(checked);
            }
            dismiss();
        });
    }

    /** No more tags can be checked once five are. */
    private void onTabChanged() {
        int checked = 0;
        for (CategoryTabBean tab : tabs) {
            if (tab.isCheck()) {
                checked++;
            }
        }
        tabDelegate.setCheckable(checked < MAX_CHECKED);
        adapter.notifyDataSetChanged();
    }
}
