/*
 * Builds the display settings panel from screen_view: two overlay toggles, an image quality level
 * and a screen stretch mode. Each control is restored from static SpUtils fields and then given a
 * handler that updates that field. Quality and stretch-mode changes are also reported to the
 * PadEventListener, and the stretch mode is saved per game.
 */
package com.bz.bzcloudlibrary.archive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.bz.bzcloudlibrary.PadEventListener;
import com.bz.bzcloudlibrary.R;
import com.bz.bzcloudlibrary.utils.SpUtils;

public class CloudGameScreenSettingFragment extends Fragment {
    private static final String KEY_PARAM1 = "param1";
    private static final String KEY_PARAM2 = "param2";


    /**
     * Game key from the arguments, used only to build the per-game screen mode key.
     */
    private String gameKey;
    private PadEventListener listener;

    public CloudGameScreenSettingFragment() {
    }

    /**
     * The game key goes into the arguments under param1; the listener is set on the instance
     * directly.
     */
    public static CloudGameScreenSettingFragment newInstance(String gameKey, PadEventListener listener) {
        CloudGameScreenSettingFragment fragment = new CloudGameScreenSettingFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PARAM1, gameKey);
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }

    public void setListener(PadEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gameKey = getArguments().getString(KEY_PARAM1);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screen_view, container, false);
        setupViews(view);
        return view;
    }

    private void setupViews(View view) {

        CheckBox networkInfo = view.findViewById(R.id.network_info);
        CheckBox screen_quality = view.findViewById(R.id.screen_quality);

        // Initial states are set before the handlers are attached, so restoring them does not fire
        // the handlers.
        networkInfo.setChecked(SpUtils.showNetworkInfo);
        screen_quality.setChecked(SpUtils.showVideoInfo);

        // These toggles change only the in-memory SpUtils flags; nothing is written to storage
        // here.
        networkInfo.setOnCheckedChangeListener((buttonView, isChecked) -> SpUtils.showNetworkInfo = isChecked);
        screen_quality.setOnCheckedChangeListener((buttonView, isChecked) -> SpUtils.showVideoInfo = isChecked);

        // SpUtils.lastIntValue must be 0 to 4 to index one of the quality buttons.
        RadioGroup group = view.findViewById(R.id.display_grade_set);
        ((RadioButton) group.getChildAt(SpUtils.lastIntValue)).setChecked(true);

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Quality level n is stored as the button index and reported as mode n plus 6, so
                // level 0 sends 6 and level 4 sends 10. An unknown id changes nothing.
                if (i == R.id.display_grade_level) {
                    SpUtils.lastIntValue = 0;
                    listener.onModeChanged(6);
                } else if (i == R.id.display_grade_level1) {
                    SpUtils.lastIntValue = 1;
                    listener.onModeChanged(7);
                } else if (i == R.id.display_grade_level2) {
                    SpUtils.lastIntValue = 2;
                    listener.onModeChanged(8);
                } else if (i == R.id.display_grade_level3) {
                    SpUtils.lastIntValue = 3;
                    listener.onModeChanged(9);
                } else if (i == R.id.display_grade_level4) {
                    SpUtils.lastIntValue = 4;
                    listener.onModeChanged(10);
                }
            }
        });

        // screenMode must be 0–2 to index a child.
        RadioGroup mouse = view.findViewById(R.id.display_mode_set);
        ((RadioButton) mouse.getChildAt(SpUtils.screenMode)).setChecked(true);
        mouse.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.display_origin_ratio) {//原始比例
                    SpUtils.screenMode = 0;
                } else if (i == R.id.display_center_extend) {//中央扩展
                    SpUtils.screenMode = 1;
                } else if (i == R.id.display_fullscreen_extend) {//全屏扩展
                    SpUtils.screenMode = 2;
                }
                // The mode is saved under screen_model_ followed by the game key, then reported.
                // An unknown id re-saves and re-reports the current mode.
                SpUtils.putInt("screen_model_" + gameKey, SpUtils.screenMode);
                listener.onScreenModeChanged(SpUtils.screenMode);
            }
        });
    }
}
