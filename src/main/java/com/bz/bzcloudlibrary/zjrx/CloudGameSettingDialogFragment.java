/*
 * Shows the in-game menu as a full-screen dialog whose content area swaps between setting pages.
 * newInstance stores score, icon and game parameters in the arguments and keeps the listener as a
 * field, and onCreate reads them back. onCreateView hides the strategy and archive tabs by the
 * game's flags and routes eight clickable views to onClick. onClick shows the matching page, if
 * any, and then passes the view to the listener. A remaining time set before the view exists is
 * kept and shown once the view is built.
 */
package com.bz.bzcloudlibrary.zjrx;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.bz.bzcloudlibrary.PadEventListener;
import com.bz.bzcloudlibrary.R;
import com.bz.bzcloudlibrary.archive.CloudGameArchiveFragment;
import com.bz.bzcloudlibrary.archive.CloudGameOperateSettingFragment;
import com.bz.bzcloudlibrary.archive.CloudGameScreenSettingFragment;
import com.bz.bzcloudlibrary.archive.CloudGameStrategyFragment;
import com.bz.bzcloudlibrary.entity.zjrx.GamePara;

/**
 * The game's menu: the operate, screen, strategy (when the game has guides) and archive (when it
 * keeps archives) pages, the play time left, and the add-time, refresh, share and exit actions.
 * Every click is told to the listener; a page's tab also shows that page.
 */
public class CloudGameSettingDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Set only through newInstance, and every click and page depends on it.
     */
    private PadEventListener listener;
    private GamePara gamePara;
    private String score;
    private String icon;
    /**
     * Kept so that a time set before the view exists is shown when the view is created.
     */
    private int remainSeconds;
    private TextView remainView;

    public static CloudGameSettingDialogFragment newInstance(String score, String icon, int timeStatus, GamePara gamePara, PadEventListener listener) {
        CloudGameSettingDialogFragment fragment = new CloudGameSettingDialogFragment();
        Bundle args = new Bundle();
        args.putString("score", score);
        args.putString("icon", icon);
        args.putInt("timeStatus", timeStatus);
        // GamePara travels in the bundle as a Parcelable and is read back in onCreate.
        args.putParcelable("gamePara", gamePara);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it is in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Cg_DialogTheme_dim);
        score = getArguments().getString("score");
        icon = getArguments().getString("icon");
        gamePara = getArguments().getParcelable("gamePara");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_cloud_game_setting, container, false);
        remainView = view.findViewById(R.id.remainingTime);
        // Shows any time set earlier; with none set it shows 0 minutes.
        updateRemainTime(remainSeconds);
        // Flag value 1 shows the tab and any other value hides it, which also leaves its page
        // unreachable by tap.
        view.findViewById(R.id.tv_strategy).setVisibility(gamePara.getIs_show_strategy() == 1 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.game_save_archive).setVisibility(gamePara.getSupport_archive() == 1 ? View.VISIBLE : View.GONE);
        for (int id : new int[]{R.id.tv_operate_setting, R.id.tv_screen_setting, R.id.tv_strategy, R.id.game_save_archive,
                R.id.tv_addTime, R.id.tv_refresh, R.id.tv_share, R.id.exit_game}) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The operate page is shown first whenever the view is built.
        showPage(R.id.tv_operate_setting);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Size and gravity are set in onStart because the dialog and its window exist only by
        // then.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.START;
        getDialog().getWindow().setAttributes(params);
    }

    /** Shows the play time left (seconds) in whole minutes. */
    public void updateRemainTime(int seconds) {
        remainSeconds = seconds;
        if (remainView != null) {
            // Integer division drops the seconds, so 119 shows 1 minute and 59 shows 0.
            remainView.setText("剩余时长：" + seconds / 60 + "分钟");
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that are not page tabs, such as refresh or exit, leave the current page and only
        // reach the listener.
        showPage(v.getId());
        listener.onViewClick(v);
    }

    private void showPage(int tabId) {
        Fragment page;
        String gameKey = gamePara.getGame_key();
        if (tabId == R.id.tv_operate_setting) {
            page = CloudGameOperateSettingFragment.newInstance(gameKey, gamePara.getControllMode(), gamePara.getHang(), listener);
        } else if (tabId == R.id.tv_screen_setting) {
            page = CloudGameScreenSettingFragment.newInstance(gameKey, listener);
        } else if (tabId == R.id.tv_strategy) {
            page = CloudGameStrategyFragment.newInstance(gamePara.getTitle(), gameKey);
        } else if (tabId == R.id.game_save_archive) {
            page = CloudGameArchiveFragment.newInstance(gamePara.getTitle(), icon, score, gameKey, listener);
        } else {
            return;
        }
        // replace drops the previous page, so each tab tap builds a fresh page instance.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_setting_content, page).commit();
    }
}
