package io.melrevan.virtualapp.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.DensityUtils;

import io.melrevan.virtualapp.PrefKeys;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.utils.PreferenceHelper;

/**
 * A tip over a game's download button: when a game fails to install or open, the install way can
 * be switched. "去切换" opens that setting; the close button hides the tip for good. Its host
 * shows it where shouldShow allows.
 */
public class InstallWayTipView extends LinearLayout {

    public InstallWayTipView(Context context) {
        this(context, null);
    }

    public InstallWayTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFFFFF6E5);
        setPadding(DensityUtils.dp2px(16.0F), DensityUtils.dp2px(6.0F), DensityUtils.dp2px(10.0F), DensityUtils.dp2px(6.0F));
        LayoutInflater.from(context).inflate(R.layout.view_install_way_tip, this, true);
        findViewById(R.id.tv_install_way_switch).setOnClickListener(v -> openInstallWay());
        findViewById(R.id.iv_install_way_close).setOnClickListener(v -> close());
    }

    /** Whether the tip may show: not once the user has closed it. */
    public boolean shouldShow() {
        return PreferenceHelper.getInstance().getBoolean(PrefKeys.KEY_INSTALL_WAY_TIP_VIEW, true);
    }

    private void openInstallWay() {
        Bundle bundle = new Bundle();
        bundle.putInt(FunctionActivity.EXTRA_TYPE, FunctionActivity.PAGE_INSTALL_WAY);
        ActivityLauncher.startWithBundle(getContext(), FunctionActivity.class, bundle);
    }

    private void close() {
        PreferenceHelper.getInstance().putBoolean(PrefKeys.KEY_INSTALL_WAY_TIP_VIEW, false);
        setVisibility(View.GONE);
    }
}
