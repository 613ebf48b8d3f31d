/*
 * Builds the in-game control settings panel from the operate_view layout and ties each widget to
 * static state in SpUtils. The creation arguments supply the game key, a mouse type that picks the
 * default mouse mode, and the list of idle wait times; the listener is handed in directly.
 * setupViews first restores the controls from SpUtils, then attaches change handlers. Those
 * handlers write the new value back to SpUtils and report keyboard, hide, mouse-mode, edit and
 * layout-slot changes to the PadEventListener. The control-mode handlers also share the mouseView
 * field to show mouse settings only in control mode 1.
 */
package com.bz.bzcloudlibrary.archive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bz.bzcloudlibrary.PadEventListener;
import com.bz.bzcloudlibrary.R;
import com.bz.bzcloudlibrary.entity.WaitTime;
import com.bz.bzcloudlibrary.utils.SpUtils;
import com.bz.bzcloudlibrary.view.StandbyTimeView;
import com.bz.bzcloudlibrary.zjrx.GameEventNotifier;

import java.util.ArrayList;

public class CloudGameOperateSettingFragment extends Fragment {

    /**
     * Keys for the arguments bundle; newInstance writes the game key, mouse type and wait list
     * under them and onCreate reads them back.
     */
    private static final String KEY_GAMEKEY = "param1";
    private static final String KEY_VIP_FLAG = "vipFlag";
    private static final String KEY_WAIT_LIST = "wList";
    private static final String KEY_MOUSE_TYPE = "mouseType";

    private String gameKey;
    /**
     * Mouse type from the arguments. When no mouse mode is stored, a value of 1 makes 257 the
     * default mode and any other value makes it 256.
     */
    private int mouseType;
    /**
     * Idle wait choices from the arguments. This may be null, in which case setupStandbyTimes adds
     * no options.
     */
    private ArrayList<WaitTime> waitTimes;
    /**
     * Mouse settings block, kept as a field so the control-mode handlers can show it only while
     * controlMode is 1.
     */
    private View mouseView;
    private PadEventListener listener;

    /**
     * Only gameKey, mouseType and waitTimes travel in the arguments bundle; the listener is set on
     * the instance directly.
     */
    public static CloudGameOperateSettingFragment newInstance(String gameKey, int mouseType, ArrayList<WaitTime> waitTimes, PadEventListener listener) {
        CloudGameOperateSettingFragment fragment = new CloudGameOperateSettingFragment();
        fragment.setListener(listener);
        Bundle args = new Bundle();
        args.putString(KEY_GAMEKEY, gameKey);
        args.putInt(KEY_MOUSE_TYPE, mouseType);
        args.putParcelableArrayList(KEY_WAIT_LIST, waitTimes);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(PadEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If there are no arguments, the fields keep their defaults: a null game key, mouse type 0
        // (so default mode 256) and a null wait list.
        if (getArguments() != null) {
            gameKey = getArguments().getString(KEY_GAMEKEY);
            mouseType = getArguments().getInt(KEY_MOUSE_TYPE);
            waitTimes = getArguments().getParcelableArrayList(KEY_WAIT_LIST);
        }
    }

    /**
     * 控制设置界面
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.operate_view, container, false);
        setupViews(view);
        return view;
    }

    /**
     * Most controls are restored before their handlers are registered, so restoring saved state
     * does not echo back through the handlers. The sensitivity bar and the vibrate box are the
     * exceptions, because their handlers are set first.
     */
    private void setupViews(View view) {

        // Both sections are looked up only so they can be hidden below.
        View custom_layout = view.findViewById(R.id.custom_layout);
        View title_layout = view.findViewById(R.id.title_layout);

        // When controlMode is 2, the custom and title sections are hidden.
        if (2 == SpUtils.controlMode) {
            custom_layout.setVisibility(View.GONE);
            title_layout.setVisibility(View.GONE);
        }

        TextView tvPercent = view.findViewById(R.id.tv_percent);
        CheckBox keyboardState = view.findViewById(R.id.keyboard_state);
        CheckBox vibrator = view.findViewById(R.id.vibrator);
        RadioGroup mouseModelSet = view.findViewById(R.id.mouse_model_set);
        SeekBar seekBar = view.findViewById(R.id.mouse_Sensitivity);
        mouseView = view.findViewById(R.id.ly_mouse_view);


        // The keyboard hint and the keyboard switch appear only when SpUtils.keyboardSupported is
        // true.
        view.findViewById(R.id.keyboard_point).setVisibility(SpUtils.keyboardSupported ? View.VISIBLE : View.GONE);
        //键盘开关
        boolean isKeyboardOn = SpUtils.getBoolean("keyboard_on", true);
        keyboardState.setVisibility(SpUtils.keyboardSupported ? View.VISIBLE : View.GONE);
        if (SpUtils.keyboardSupported) {
            // The saved state defaults to on. It is copied into the view's tag because the
            // listener receives only the view, and the listener is told once here so it can apply
            // the restored state.
            keyboardState.setChecked(isKeyboardOn);
            keyboardState.setTag(isKeyboardOn);
            if (null != listener)
                listener.onViewClick(keyboardState);
        }
        // Registered after setChecked, so the restore above does not write keyboard_on again.
        keyboardState.setOnCheckedChangeListener((buttonView, isChecked) -> onKeyboardCheckChanged(buttonView, isChecked));

        //虚拟按键操作
        setupVirtualOperate(view);
        //不操作等待时长
        setupStandbyTimes(view, waitTimes);
        // A stored mode wins; otherwise mouseType 1 gives 257 and any other type gives 256. Modes
        // 257, 256 and 258 check the group's first, second and third button, and any other stored
        // value leaves none checked.
        int mouseMode = SpUtils.getIntWithDefault("mouse_model", mouseType == 1 ? 257 : 256);
        if (mouseMode == 257) {
            ((RadioButton) mouseModelSet.getChildAt(0)).setChecked(true);
        } else if (mouseMode == 256) {
            ((RadioButton) mouseModelSet.getChildAt(1)).setChecked(true);
        } else if (mouseMode == 258) {
            ((RadioButton) mouseModelSet.getChildAt(2)).setChecked(true);
        }
        // Set after the restore, so the initial check does not resend or re-save the mode.
        mouseModelSet.setOnCheckedChangeListener((group, checkedId) -> onMouseModelChanged(group,checkedId) );

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBars, int i, boolean b) {
                // Progress is stored as a percentage and mapped linearly to a scale of 0.5 plus
                // 0.02 per point, so 0 gives 0.5, 25 gives 1.0 and 50 gives 1.5.
                SpUtils.putInt("mouse_sensitivity", i);
                tvPercent.setText(i + "%");
                SpUtils.scaleFactor = 0.5f + 0.02f * i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The listener is already attached, so when the restored value differs from the bar's
        // current progress it also refreshes the label and SpUtils.scaleFactor. The default of 25
        // means a factor of 1.0.
        seekBar.setProgress(SpUtils.getIntWithDefault("mouse_sensitivity", 25));

        vibrator.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The vibrate choice is saved per game, under the game key followed by vibrator.
                SpUtils.putCachedVibrate(gameKey + "vibrator", isChecked);
            }
        });
        // The listener is already attached, so a restored value that changes the box is written
        // back through putCachedVibrate.
        vibrator.setChecked(SpUtils.vibrateEnabled);

        CheckBox btnHide = view.findViewById(R.id.hide_button);
        // Restored before the listener is set, so only the user's toggles reach the listener.
        btnHide.setChecked(SpUtils.hideControls);
        btnHide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (null != listener)
                    listener.onViewClick(buttonView);
            }
        });
    }

    /**
     * 执行键盘开关操作
     */
    private void onKeyboardCheckChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag carries the new state for the listener, which receives only the view; the value
        // is then persisted under keyboard_on.
        buttonView.setTag(isChecked);
        listener.onViewClick(buttonView);
        SpUtils.putBoolean("keyboard_on", isChecked);
    }

    /**
     * 执行鼠标模式切换
     */
    private void onMouseModelChanged(RadioGroup group, int checkedId) {
        // Maps the checked button id to a mode: the touch-cursor button gives 256, the scroll
        // button 257 and the disable button 258. Any other id falls back to 257. The mode is
        // reported to the listener before it is persisted under mouse_model.
        int msg;
        if (checkedId == R.id.mouse_touch_curse) {
            msg = 256;
        } else if (checkedId == R.id.scroll_touch_curse) {
            msg = 257;
        } else if (checkedId == R.id.forbidden_mouse) {
            msg = 258;
        } else {
            msg = 257;

        }
        listener.onMouseModeChanged(msg);
        SpUtils.putInt("mouse_model", msg);
    }

    /**
     * 切换控制模式
     */
    private void onControlModeZeroChecked(RadioButton myVirtual, RadioButton vritualTwo, ImageView ivVirtual, CompoundButton buttonView, boolean isChecked) {
        // Only the check event acts. The uncheck events fired when another option clears this one
        // are ignored.
        if (isChecked) {

            SpUtils.controlMode = 0;
            // Persisted per game under the game key followed by control_mode, and mirrored in
            // SpUtils.controlMode.
            SpUtils.putInt(gameKey + "control_mode", 0);

            // Clearing the other two options calls their handlers with isChecked false, and those
            // handlers return without doing anything.
            myVirtual.setChecked(false);
            vritualTwo.setChecked(false);
            ivVirtual.setVisibility(View.GONE);
            // Both preset modes select slot 1; the custom option selects slot 2.
            listener.onSlotSelected(1);

            // controlMode was just set to 0, so the mouse view is hidden.
            mouseView.setVisibility(SpUtils.controlMode == 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 切换控制模式
     */
    private void onControlModeOneChecked(RadioButton myVirtual, RadioButton vritualOne, ImageView ivVirtual, CompoundButton buttonView, boolean isChecked) {
        // Same steps as the mode 0 handler, but it stores control mode 1, which makes the mouse
        // settings visible.
        if (isChecked) {
            SpUtils.controlMode = 1;
            SpUtils.putInt(gameKey + "control_mode", 1);

            myVirtual.setChecked(false);
            vritualOne.setChecked(false);
            ivVirtual.setVisibility(View.GONE);
            listener.onSlotSelected(1);

            // controlMode was just set to 1, so the mouse view is shown.
            mouseView.setVisibility(SpUtils.controlMode == 1 ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * 编辑控制键
     *
     * @param vritualOne 添加的虚拟键配置1
     * @param vritualTwo 添加的虚拟键配置2
     * @param ivVirtual 编辑按钮
     */
    private void onCustomOperateChecked(RadioButton vritualOne, RadioButton vritualTwo, ImageView ivVirtual, CompoundButton buttonView, boolean isChecked) {
        // Picks the custom layout: it clears both presets, shows the edit button and selects slot
        // 2. SpUtils.controlMode is left unchanged.
        if (isChecked) {
            vritualOne.setChecked(false);
            vritualTwo.setChecked(false);
            ivVirtual.setVisibility(View.VISIBLE);
            listener.onSlotSelected(2);
        }
    }

    /**
     * 虚拟按键设置
     */
    private void setupVirtualOperate(View view) {
        //虚拟按键自定义添加
        ImageView ivVirtual = view.findViewById(R.id.custom_virtual_handle_enter);
        // The three options act as one exclusive choice. Each handler keeps them in step by
        // unchecking the other two.
        RadioButton vritualOne = view.findViewById(R.id.virtual_operate_type1);
        RadioButton vritualTwo = view.findViewById(R.id.virtual_operate_type2);
        RadioButton myVritual = view.findViewById(R.id.my_virtual_operate);

        // With switchOp at 0, only the preset matching controlMode is shown. Otherwise both are
        // shown and the non-matching one is cleared.
        if (SpUtils.switchOp == 0){
            // A controlMode other than 0 or 1 leaves both presets visible and unchanged here.
            if (SpUtils.controlMode == 0){
                vritualTwo.setVisibility(View.GONE);
                // When lastBooleanValue is true, the preset matching the control mode starts
                // checked. When it is false, that preset is unchecked and the custom option below
                // starts checked instead.
                vritualOne.setChecked(SpUtils.lastBooleanValue);
            }else if (1 == SpUtils.controlMode){
                vritualOne.setVisibility(View.GONE);
                vritualTwo.setChecked(SpUtils.lastBooleanValue);
            }
        }else {
            if (SpUtils.controlMode == 0){
                vritualTwo.setChecked(false);
                vritualOne.setChecked(SpUtils.lastBooleanValue);
            }else if (1 == SpUtils.controlMode){
                vritualOne.setChecked(false);
                vritualTwo.setChecked(SpUtils.lastBooleanValue);
            }
        }

        // Mouse settings apply only to control mode 1.
        mouseView.setVisibility(SpUtils.controlMode == 1 ? View.VISIBLE : View.GONE);

        // The custom option starts checked, and its edit button visible, only when
        // lastBooleanValue is false.
        myVritual.setChecked(!SpUtils.lastBooleanValue);
        ivVirtual.setVisibility(SpUtils.lastBooleanValue ? View.GONE : View.VISIBLE);

        ivVirtual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the edit button go straight to the listener.
                listener.onViewClick(v);
            }
        });

        //切换控制模式
        vritualOne.setOnCheckedChangeListener((buttonView, isChecked) -> onControlModeZeroChecked(myVritual, vritualTwo, ivVirtual, buttonView, isChecked));
        // Handlers are attached after the initial checks, so restoring state does not rewrite
        // control_mode or reselect a slot.
        vritualTwo.setOnCheckedChangeListener((buttonView, isChecked) -> onControlModeOneChecked(myVritual, vritualOne, ivVirtual, buttonView, isChecked));
        myVritual.setOnCheckedChangeListener((buttonView, isChecked) -> onCustomOperateChecked(vritualOne, vritualTwo, ivVirtual, buttonView, isChecked));
    }

    /**
     * 不操作等待时长
     */
    private StandbyTimeView selectedStandbyView;

    /**
     * Adds one StandbyTimeView per WaitTime to the group in list order. For a VIP, the initial
     * choice is the entry whose duration equals the stored time_limit, which defaults to the first
     * entry's duration. For other users it is any entry of type 1. A later check stores the chosen
     * duration, unless a non-VIP picks a VIP-only entry.
     */
    private void setupStandbyTimes(View view, ArrayList<WaitTime> standbyList) {
        RadioGroup group = view.findViewById(R.id.standby_time_setting);
        if (null != standbyList) {
            for (int i = 0; i < standbyList.size(); i++) {
                WaitTime standby = standbyList.get(i);
                StandbyTimeView timeView = new StandbyTimeView(getContext());
                timeView.setData(standby);
                timeView.setCheckedChangerListener(new StandbyTimeView.OnStandbyCheckedListener() {
                    @Override
                    public void onCheckedChanged(StandbyTimeView view, boolean isChecked) {
                        if (isChecked) {
                            // A non-VIP user chose a VIP-only entry. The check is undone, the last
                            // valid entry is checked again and game event 1 is raised; nothing is
                            // stored.
                            if (!SpUtils.isVip && view.isVipOnly()) {
                                view.setChecked(false);
                                selectedStandbyView.setChecked(true);

                                GameEventNotifier.notifyGameEvent(1, null);
                            } else {
                                selectedStandbyView = view;
                                // Unchecks every other child. The child index j is used to look up
                                // standbyList, so the group must hold exactly these views in list
                                // order.
                                int n = group.getChildCount();
                                for (int j = 0; j < n; j++) {
                                    View v = group.getChildAt(j);
                                    if (!v.equals(view)) {
                                        StandbyTimeView newView = (StandbyTimeView) v;
                                        newView.setChecked(false);
                                    } else {
                                        WaitTime waitTime = standbyList.get(j);
                                        int duration = waitTime.getDuration();
                                        // Assigns idleLimitMinutes and stores the same duration under
                                        // "time_limit" in one step.
                                        SpUtils.putInt("time_limit", SpUtils.idleLimitMinutes = duration);
                                    }
                                }
                            }
                        }
                    }
                });
                group.addView(timeView);

                // Computed for each entry, but the value is the same every time. Example:
                // durations 30 and 60 with nothing stored give 30, so a VIP starts on the first
                // entry.
                int defaultDuration = SpUtils.getIntWithDefault("time_limit", standbyList.get(0).getDuration());
                if (SpUtils.isVip) {
                    if (defaultDuration == standby.getDuration()) {
                        timeView.setChecked(true);
                        selectedStandbyView = timeView;
                        SpUtils.idleLimitMinutes = standby.getDuration();
                    }
                } else if (standby.getType() == 1) {
                    timeView.setChecked(true);
                    selectedStandbyView = timeView;
                    SpUtils.idleLimitMinutes = standby.getDuration();
                }
            }
        }
    }
}
