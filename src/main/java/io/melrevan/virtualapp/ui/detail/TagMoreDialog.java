/*
 * Bottom-anchored dialog that lists a game's tags, one row each. The constructor builds the rows,
 * sizes and places the window, and shows the dialog itself. Tapping a row opens the category game
 * screen for that tag, passing type 0, its id and its name, and then dismisses the dialog.
 */
package io.melrevan.virtualapp.ui.detail;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bz.bzcloudlibrary.utils.ScreenUtils;
import com.calromex.record.R;
import com.xmbz.base.utils.ActivityLauncher;

import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.ui.category.GameDetailCategoryGameActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagMoreDialog extends Dialog {

    private final Context context;
    private LinearLayout tagContainer;

    /**
     * The dialog is shown inside initTags, so callers do not call show.
     */
    public TagMoreDialog(@NonNull Context context, List<GameDetailBean.TagListBean> mList) {
        super(context, R.style.DialogTheme_dim);
        this.context = context;
        setContentView(com.calromex.yunyou.R.layout.dialog_tag_more);
        initTags(mList);
    }

    private void initTags(List<GameDetailBean.TagListBean> mList) {
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        tagContainer = findViewById(com.calromex.yunyou.R.id.ll_tag_content);
        // Each tag gets one inflated row, and an empty list leaves the container empty.
        for (int i = 0; i < mList.size(); i++) {
            View view = LayoutInflater.from(getContext()).inflate(com.calromex.yunyou.R.layout.item_tag_more_list, tagContainer, false);
            if (view != null) {
                GameDetailBean.TagListBean tagListBean = mList.get(i);
                TextView tvTagTitle = view.findViewById(com.calromex.yunyou.R.id.tv_tag_title);
                tvTagTitle.setText(tagListBean.getName());
                view.setOnClickListener(v -> onTagItemClick(tagListBean, v));
                tagContainer.addView(view);
            }
        }
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Uses the shorter real screen side, so the width is the same in portrait and landscape.
        int screenWidth = Math.min(ScreenUtils.getRealScreenHeight(), ScreenUtils.getRealScreenWidth());
        layoutParams.width = screenWidth;
        // More than five tags caps the height at 350dp; fewer wrap their content.
        layoutParams.height = mList.size() > 5 ? ScreenUtils.dp2px(350.0F) : WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(com.xmbz.base.R.style.Anim_bottomToTop300);
        show();
    }

    private void onTagItemClick(GameDetailBean.TagListBean tagListBean, View view) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 0);
        params.put("id", tagListBean.getId());
        params.put("name", tagListBean.getName());
        // The cast requires the constructor's context to be an AppCompatActivity.
        ActivityLauncher.startActivityWithParams((AppCompatActivity) context, GameDetailCategoryGameActivity.class, params);
        dismiss();
    }
}
