package io.melrevan.virtualapp.ui.me;

import android.widget.RadioGroup;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.AppConstants;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.utils.PreferenceHelper;

/**
 * 视频设置: when the home feed's and the game pages' videos start by themselves, kept in the
 * "video_mode" setting they read: 0 on any network (the default), 1 on Wi-Fi only, 2 never.
 */
public class VideoSettingFragment extends BaseLogicFragment {
    public static final int VIDEO_MODE_ALWAYS = 0;
    public static final int VIDEO_MODE_WIFI = 1;
    public static final int VIDEO_MODE_OFF = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_setting;
    }

    @Override
    protected void initView() {
        RadioGroup group = getViewById(R.id.rg_video_mode);
        int mode = PreferenceHelper.getInstance().getInt(AppConstants.KEY_VIDEO_MODE);
        group.check(mode == VIDEO_MODE_ALWAYS ? R.id.rb_video_always
                : mode == VIDEO_MODE_WIFI ? R.id.rb_video_wifi : R.id.rb_video_off);
        group.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            int chosen = checkedId == R.id.rb_video_always ? VIDEO_MODE_ALWAYS
                    : checkedId == R.id.rb_video_wifi ? VIDEO_MODE_WIFI : VIDEO_MODE_OFF;
            PreferenceHelper.getInstance().putInt(AppConstants.KEY_VIDEO_MODE, chosen);
        });
    }
}
