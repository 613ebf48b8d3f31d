package io.melrevan.virtualapp.manager;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.ImageLoader2;

import java.util.HashMap;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.event.MainHomeActiveBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.listener.ResultCallback;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.utils.PreferenceHelper;

/**
 * The home page's activities, as the server offers them (home/active): the one for the middle of
 * the home page pops up once a day, and a tap on an activity's picture leads where it says.
 */
public class HomeActiveManager {
    private static final String KEY_CENTER_SHOWN = "home_center_activity_shown_";

    private static volatile HomeActiveManager instance;

    public static HomeActiveManager getInstance() {
        if (instance == null) {
            synchronized (HomeActiveManager.class) {
                if (instance == null) {
                    instance = new HomeActiveManager();
                }
            }
        }
        return instance;
    }

    /** Asks the server for the current activities: the callback hears (bean, 200), or (null, 199) when none came. */
    public void requestHomeActive(Activity activity, ResultCallback<MainHomeActiveBean> callback) {
        OkhttpRequestUtil.getRequest(activity, ServiceInterface.homeActive, new HashMap<>(),
                new JsonResponseCallback<MainHomeActiveBean>(activity, MainHomeActiveBean.class) {
                    @Override
                    public void onSuccess(MainHomeActiveBean response, int id) {
                        callback.onResult(response, 200);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onResult(null, 199);
                    }

                    @Override
                    public void onNoData(int code, String msg) {
                        callback.onResult(null, 199);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        callback.onResult(null, 199);
                    }
                });
    }

    /** Pops the activity up over the home page, the first time today that it is asked to. */
    public void showCenterActivity(Activity activity, MainHomeActiveBean.CenterActivityBean bean) {
        String today = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd");
        String key = KEY_CENTER_SHOWN + bean.getId();
        if (!ActivityUtils.isActivityAlive(activity) || today.equals(PreferenceHelper.getInstance().getString(key))) {
            return;
        }
        PreferenceHelper.getInstance().putString(key, today);
        showActivityDialog(activity, bean);
    }

    /** The activity's picture and title in a dialog: a tap on the picture leads where it says. */
    public Dialog showActivityDialog(Activity activity, MainHomeActiveBean.CenterActivityBean bean) {
        Dialog dialog = new Dialog(activity, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_home_center_active);
        ImageView ivImage = dialog.findViewById(R.id.iv_active_image);
        TextView tvTitle = dialog.findViewById(R.id.tv_active_title);
        tvTitle.setText(bean.getTitle());
        ImageLoader2.loadImage(bean.getImage(), ivImage);
        ivImage.setOnClickListener(v -> {
            dialog.dismiss();
            open(activity, bean);
        });
        dialog.findViewById(R.id.iv_active_close).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        return dialog;
    }

    /** Leads where the activity says: jump_type 1 a game's detail page, 2 a web page. */
    public void open(Activity activity, MainHomeActiveBean.CenterActivityBean bean) {
        if (bean.getJump_type() == 1) {
            GameDetailActivity.start(activity, bean.getJump_id());
        } else if (bean.getJump_type() == 2 && !TextUtils.isEmpty(bean.getJump_url())) {
            Bundle bundle = new Bundle();
            bundle.putInt(FunctionActivity.EXTRA_TYPE, FunctionActivity.PAGE_WEB);
            bundle.putString(FunctionActivity.EXTRA_CONTENT, bean.getTitle());
            bundle.putString(FunctionActivity.EXTRA_URL, bean.getJump_url());
            ActivityLauncher.startWithBundle(activity, FunctionActivity.class, bundle);
        }
    }
}
