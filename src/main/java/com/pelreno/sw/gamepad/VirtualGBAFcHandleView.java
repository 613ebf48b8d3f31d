/*
 * Provides a touch gamepad overlay with A and B, two shoulder keys, start, select and a
 * directional cross, and turns touches into Event objects for one listener. The face and shoulder
 * keys carry Android key codes as view tags, which the shared onTouch reads to send presses and
 * releases. The cross view is handed the same listener and reports by itself. saveLayout fixes
 * start and select at screen fractions, hides the shoulder keys unless the name is "mgba", and
 * stores every control's position as JSON under that name. setLemuroidViewConfig puts a bean's
 * positions back.
 */
package com.pelreno.sw.gamepad;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.pelreno.libretrodroid.R;
import com.pelreno.radialgamepad.library.event.Event;
import com.pelreno.sw.g.JsonConfigParser;
import com.pelreno.sw.g.ViewConfigStore;
import com.pelreno.sw.g.ScreenMetrics;
import com.pelreno.sw.g.ViewPositionHelper;

public class VirtualGBAFcHandleView extends FrameLayout implements View.OnTouchListener,LemuroidHandleView {

    final String className=getClass().getSimpleName();

    /**
     * Typed as VirtualFbHandleView's listener so one callback works across the handle views. While
     * it is null, button touches send nothing.
     */
    private VirtualFbHandleView.GamePadListener gamePadListener;



    private TextView buttonA;
    private TextView buttonB;
    private TextView buttonX;
    private TextView buttonY;
    private Button startButton;
    private Button selectButton;
    private View directionView;

    private BzJoystickCrossView crossJoystick;


    public VirtualGBAFcHandleView(@NonNull Context context) {
        this(context, null);
    }


    public VirtualGBAFcHandleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirtualGBAFcHandleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both shorter constructors chain here, so the layout is inflated and wired once.
        initView(context);


    }


    private void initView(Context context) {
        LayoutInflater from = LayoutInflater.from(context);
        View view = from.inflate(R.layout.layout_lemuroid_handle_mode_gba_fc, this, true);

        buttonA = view.findViewById(R.id.button_a);
        buttonA.setOnTouchListener(this);
        buttonB = view.findViewById(R.id.button_b);
        buttonB.setOnTouchListener(this);
        buttonX = view.findViewById(R.id.button_x);
        buttonX.setOnTouchListener(this);
        buttonY = view.findViewById(R.id.button_y);
        buttonY.setOnTouchListener(this);
        startButton = view.findViewById(R.id.start);
        startButton.setOnTouchListener(this);
        selectButton = view.findViewById(R.id.select);
        selectButton.setOnTouchListener(this);
        directionView=findViewById(R.id.fangxiang);

        // This is null if the layout has no view with this id, which is why setOnGamePadListener
        // checks it.
        crossJoystick =findViewById(R.id.view_cross);


        // This must follow the findViewById calls, because every button field is dereferenced
        // inside.
        setButtonTags();

    }

    /**
     * buttonX and buttonY carry the L1 and R1 key codes, and onTouch sends whatever code the tag
     * holds.
     */
    private void setButtonTags(){
        buttonA.setTag(KeyEvent.KEYCODE_BUTTON_A);
        buttonB.setTag(KeyEvent.KEYCODE_BUTTON_B);
        buttonX.setTag(KeyEvent.KEYCODE_BUTTON_L1);
        buttonY.setTag(KeyEvent.KEYCODE_BUTTON_R1);
        startButton.setTag(KeyEvent.KEYCODE_BUTTON_START);
        selectButton.setTag(KeyEvent.KEYCODE_BUTTON_SELECT);
    }


    @Override
    public void saveLayout(String name) {

        // Start and select are pinned at 42% and 52% across and 75% down before saving. On a
        // 1000x500 screen, select gets left 420, top 375 and start gets left 520, top 375.
        FrameLayout.LayoutParams buttonLayoutParams = (FrameLayout.LayoutParams) selectButton.getLayoutParams();
        buttonLayoutParams.leftMargin= (int) (ScreenMetrics.getScreenWidth(getContext())*0.42);
        buttonLayoutParams.topMargin=(int) (ScreenMetrics.getScreenHeight(getContext())*0.75);
        selectButton.setLayoutParams(buttonLayoutParams);

        FrameLayout.LayoutParams startParams = (FrameLayout.LayoutParams) startButton.getLayoutParams();
        startParams.leftMargin= (int) (ScreenMetrics.getScreenWidth(getContext())*0.52);
        startParams.topMargin=(int) (ScreenMetrics.getScreenHeight(getContext())*0.75);
        startButton.setLayoutParams(startParams);



        // The shoulder buttons are only shown for the mgba core
        if (!name.equals("mgba")){
            buttonX.setVisibility(View.GONE);
            buttonY.setVisibility(View.GONE);
        }

        // These seven saves mirror the seven applyPosition calls in setLemuroidViewConfig, so both
        // lists must change together.
        ViewPositionBean viewPositionBean = new ViewPositionBean();
        ViewPositionHelper.savePosition(buttonA,viewPositionBean);
        ViewPositionHelper.savePosition(buttonB,viewPositionBean);
        ViewPositionHelper.savePosition(buttonX,viewPositionBean);
        ViewPositionHelper.savePosition(buttonY,viewPositionBean);
        ViewPositionHelper.savePosition(selectButton,viewPositionBean);
        ViewPositionHelper.savePosition(startButton,viewPositionBean);
        ViewPositionHelper.savePosition(directionView,viewPositionBean);
        String s = new Gson().toJson(viewPositionBean);
        ViewConfigStore.saveConfig(getContext(),name,s);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getId();

        int keyCode=-1;
        // A missing or non-Integer tag keeps keyCode at -1, so no event is sent.
        if (v.getTag()!=null&&v.getTag() instanceof Integer) {
            keyCode = (int) v.getTag();
        }

        // Only ACTION_DOWN (action 0, haptic 2) and ACTION_UP or ACTION_CANCEL (action 1, haptic 1)
        // send an event; every other action sends nothing.
        if (gamePadListener!=null&&keyCode!=-1) {
            int action;
            int haptic;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                action=0;
                haptic=2;
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                action = 1;
                haptic = 1;
            } else {
                return false;
            }

            // For example, pressing buttonX sends Button(KEYCODE_BUTTON_L1, 0, 2), and lifting the
            // finger sends Button(KEYCODE_BUTTON_L1, 1, 1).
            gamePadListener.onEvent(new Event.Button(keyCode, action, haptic));
        }


        // Returning false does not consume the touch, so the view's own onTouchEvent still runs.
        return false;
    }

    @Override
    public void setLemuroidViewConfig(String json) {
        // Null and empty strings are both skipped, and the current positions stay.
        if (!TextUtils.isEmpty(json)) {
            ViewPositionBean viewPositionBean = JsonConfigParser.fromJson(json, ViewPositionBean.class);
            setLemuroidViewConfig(viewPositionBean);
        }
    }

    @Override
    public void setLemuroidViewConfig(ViewPositionBean bean) {
        // A null bean changes nothing.
        if (bean!=null) {
            ViewPositionHelper.applyPosition(buttonA,bean.getaBtn());
            ViewPositionHelper.applyPosition(buttonB,bean.getbBtn());
            ViewPositionHelper.applyPosition(buttonX,bean.getxBtn());
            ViewPositionHelper.applyPosition(buttonY,bean.getyBtn());
            ViewPositionHelper.applyPosition(selectButton,bean.getSelectBtn());
            ViewPositionHelper.applyPosition(startButton,bean.getStartBtn());
            ViewPositionHelper.applyPosition(directionView,bean.getFangxiang());

        }
    }


    @Override
    public void setOnGamePadListener(VirtualFbHandleView.GamePadListener gamePadListener) {
        this.gamePadListener = gamePadListener;
        // The cross view has its own event path, so it only gets events once the listener is
        // passed here. A later call replaces the listener in both places.
        if (crossJoystick!=null) {
            crossJoystick.setOnGamePadListener(gamePadListener);
        }

    }




}
