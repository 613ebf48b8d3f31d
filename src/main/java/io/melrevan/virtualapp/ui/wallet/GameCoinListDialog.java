/*
 * Shows a bottom-anchored dialog that lists card beans in a four-column grid. The constructor sets
 * the layout, fills the grid through a MultiTypeAdapter and shows the dialog itself, so callers
 * never call show(). The list passed in must be non-null, because its size decides the window
 * height.
 */
package io.melrevan.virtualapp.ui.wallet;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bz.bzcloudlibrary.utils.ScreenUtils;
import com.calromex.record.R;

import io.melrevan.virtualapp.adapter.ItemViewDelegate.GameCoinVildeGridItemDelegate;
import io.melrevan.virtualapp.bean.HomeGameCardBean;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class GameCoinListDialog extends Dialog {
    public GameCoinListDialog(@NonNull Context context, List<HomeGameCardBean>mList) {
        super(context, R.style.DialogTheme_dim);
        setContentView(com.calromex.yunyou.R.layout.dialog_game_coin_vilde_list);
        // setupViews ends with show(), so creating the dialog also displays it.
        setupViews(mList);
    }

    private void setupViews(List<HomeGameCardBean>mList) {
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // The cancel button only dismisses; picking a grid item is handled by the item delegate.
        findViewById(com.calromex.yunyou.R.id.tv_cancel).setOnClickListener(this::onCancelClick);
        RecyclerView inviteIdType = (RecyclerView) findViewById(com.calromex.yunyou.R.id.rv_list);
        // Four columns per row is what the size check below relies on when it counts rows.
        inviteIdType.setLayoutManager(new GridLayoutManager(getContext(), 4));
        MultiTypeAdapter typeAdaper = new MultiTypeAdapter();
        typeAdaper.register(HomeGameCardBean.class,new GameCoinVildeGridItemDelegate());
        inviteIdType.setAdapter(typeAdaper);
        // The adapter is given the caller's list directly, so the grid shows exactly those beans
        // in their order.
        typeAdaper.setItems(mList);
        typeAdaper.notifyDataSetChanged();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Taking the smaller screen dimension gives the shorter side in either orientation, e.g.
        // 1080x2340 yields a width of 1080 pixels.
        params.width = Math.min(ScreenUtils.getRealScreenHeight(), ScreenUtils.getRealScreenWidth());
        // more than one row of four items gets a fixed height
        if (mList.size()>4){
            // With 5 items there are two rows, so the height becomes 334 dp converted to pixels;
            // with 4 or fewer it wraps the content.
            params.height=ScreenUtils.dp2px(334.0F);
        }else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
        // Window attributes and animation are applied before show() so the first appearance
        // already uses them.
        getWindow().setWindowAnimations(com.xmbz.base.R.style.Anim_bottomToTop300);
        show();
    }

    private void onCancelClick(View view) {
        dismiss();
    }
}
