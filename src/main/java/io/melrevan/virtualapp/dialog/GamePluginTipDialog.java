package io.melrevan.virtualapp.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.blankj.utilcode.util.ScreenUtils;
import com.calromex.yunyou.R;
import com.xmbz.base.view.AbsDialogFragment;

import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.manager.GamePluginConfigManager;

/**
 * Shown before a local game starts (from the local games' page, the teenager home and the net
 * disk): the game's icon, name, version and size, and the in-game plugin's switches for it
 * (speed and value search, as far as the caller offers them), which are kept for the game
 * (GamePluginConfigManager). "启动游戏" keeps the switches, closes the dialog and runs the start;
 * closing it any other way starts nothing. Set the icon and data before each show.
 */
public class GamePluginTipDialog extends AbsDialogFragment {
    private Drawable icon;
    private GameDetailBean gameDetailBean;
    private Runnable startAction;
    private boolean speedOffered;
    private boolean valueOffered;

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /** The same as setIcon. */
    public void setGameIcon(Drawable icon) {
        setIcon(icon);
    }

    /**
     * @param bean         the game: name, version (llBbh), size in MB and package (apk_name)
     * @param startAction  what "启动游戏" starts
     * @param speedOffered whether the speed switch is shown
     * @param valueOffered whether the value-search switch is shown
     */
    public void setData(GameDetailBean bean, Runnable startAction, boolean speedOffered, boolean valueOffered) {
        this.gameDetailBean = bean;
        this.startAction = startAction;
        this.speedOffered = speedOffered;
        this.valueOffered = valueOffered;
    }

    /** The same as setData. */
    public void setGameInfo(GameDetailBean bean, Runnable startAction, boolean speedOffered, boolean valueOffered) {
        setData(bean, startAction, speedOffered, valueOffered);
    }

    /** The same as setData. */
    public void setup(GameDetailBean bean, Runnable startAction, boolean speedOffered, boolean valueOffered) {
        setData(bean, startAction, speedOffered, valueOffered);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_game_plugin_tip;
    }

    @Override
    protected void setupWindowParams(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ScreenUtils.getScreenWidth();
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
        window.setWindowAnimations(com.xmbz.base.R.style.Anim_bottomToTop300);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (gameDetailBean == null) {
            dismissAllowingStateLoss();
            return;
        }
        String packageName = gameDetailBean.getApk_name();
        ImageView ivIcon = view.findViewById(R.id.iv_plugin_tip_icon);
        ivIcon.setImageDrawable(icon);
        TextView tvName = view.findViewById(R.id.tv_plugin_tip_name);
        tvName.setText(gameDetailBean.getName());
        TextView tvInfo = view.findViewById(R.id.tv_plugin_tip_info);
        tvInfo.setText(getString(R.string.local_game_plugin_tip_info, gameDetailBean.getLlBbh(), gameDetailBean.getSize()));

        SwitchCompat swSpeed = view.findViewById(R.id.sw_plugin_tip_speed);
        swSpeed.setVisibility(speedOffered ? View.VISIBLE : View.GONE);
        swSpeed.setChecked(GamePluginConfigManager.getInstance().getSpeedState(packageName) == 1);
        SwitchCompat swValue = view.findViewById(R.id.sw_plugin_tip_value);
        swValue.setVisibility(valueOffered ? View.VISIBLE : View.GONE);
        swValue.setChecked(GamePluginConfigManager.getInstance().getValueState(packageName) == 1);

        view.findViewById(R.id.iv_plugin_tip_close).setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.tv_plugin_tip_start).setOnClickListener(v -> {
            if (speedOffered) {
                GamePluginConfigManager.getInstance().setSpeedState(packageName, swSpeed.isChecked() ? 1 : 0);
            }
            if (valueOffered) {
                GamePluginConfigManager.getInstance().setValueState(packageName, swValue.isChecked() ? 1 : 0);
            }
            dismissAllowingStateLoss();
            if (startAction != null) {
                startAction.run();
            }
        });
    }
}
