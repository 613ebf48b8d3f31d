/*
 * Builds a touch gamepad with A, B, X, Y, start, select, two shoulder keys and a directional
 * cross, and sends Event objects to one listener. Each key's view tag carries an Android key code
 * that the shared onTouch sends as a press or release. The cross view is given the same listener
 * and sends its own events. saveLayout moves start and select to fixed fractions of the screen
 * width and height, then stores nine control positions as JSON under a name. setLemuroidViewConfig
 * applies a saved bean back to the same nine controls.
 */
package com.pelreno.sw.gamepad;

import android.content.Context;
import android.os.Vibrator;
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

public class VirtualNdsHandleView extends FrameLayout implements View.OnTouchListener, LemuroidHandleView {

    final String className=getClass().getSimpleName();

    /**
     * Shared event target for the keys and the cross. While it is null, key touches are dropped.
     */
    private VirtualFbHandleView.GamePadListener gamePadListener;

    private TextView buttonA;
    private TextView buttonB;
    private TextView buttonX;
    private TextView buttonY;
    private Button startButton;
    private Button selectButton;
    private TextView leftBumperView;
    private TextView spareTextG;
    private View directionView;
    private View spareViewB;
    private View spareViewC;
    private View spareViewE;
    private TextView spareTextI;
    private TextView spareTextM;
    private TextView spareTextN;


    private boolean enabled;

    private Vibrator vibrator;

    public VirtualNdsHandleView(@NonNull Context context) {
        this(context, null);
    }


    public VirtualNdsHandleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirtualNdsHandleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both shorter constructors chain here, so inflation and wiring happen once.
        initView(context);
    }

    private BzJoystickCrossView crossJoystick;


    private void initView(Context context) {
        LayoutInflater from = LayoutInflater.from(context);
        View view = from.inflate(R.layout.layout_lemuroid_handle_mode_nds, this, true);

        // The direction area is only positioned by save and load. It gets no touch listener or tag
        // here.
        directionView=view.findViewById(R.id.fangxiang);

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
        // spareTextG holds the view with id rb and serves as the right shoulder key next to
        // leftBumperView for id lb.
        leftBumperView = view.findViewById(R.id.lb);
        spareTextG = view.findViewById(R.id.rb);
        leftBumperView.setOnTouchListener(this);
        spareTextG.setOnTouchListener(this);
        // This is null if the layout has no view with this id; setOnGamePadListener checks before
        // using it.
        crossJoystick =findViewById(R.id.view_cross);



        // This must run after every field above is assigned, since each one is dereferenced.
        setButtonTags();


    }



    /**
     * Each tag is the key code onTouch sends: lb sends L1, the rb view sends R1, and the rest send
     * their own button codes.
     */
    private void setButtonTags(){


        buttonA.setTag(KeyEvent.KEYCODE_BUTTON_A);
        buttonB.setTag(KeyEvent.KEYCODE_BUTTON_B);
        buttonX.setTag(KeyEvent.KEYCODE_BUTTON_X);
        buttonY.setTag(KeyEvent.KEYCODE_BUTTON_Y);
        startButton.setTag(KeyEvent.KEYCODE_BUTTON_START);
        selectButton.setTag(KeyEvent.KEYCODE_BUTTON_SELECT);
        leftBumperView.setTag(KeyEvent.KEYCODE_BUTTON_L1);
        spareTextG.setTag(KeyEvent.KEYCODE_BUTTON_R1);


    }

    @Override
    public void saveLayout(String name) {

        // Start goes to 42% across and select to 52% across, both 77% down, overwriting any
        // earlier drag. On a 2400x1080 screen, start sits at left 1008, top 831 and select at left
        // 1248, top 831 (831.6 truncated).
        FrameLayout.LayoutParams buttonLayoutParams = (FrameLayout.LayoutParams) startButton.getLayoutParams();
        buttonLayoutParams.leftMargin= (int) (ScreenMetrics.getScreenWidth(getContext())*0.42);
        buttonLayoutParams.topMargin=(int) (ScreenMetrics.getScreenHeight(getContext())*0.77);
        startButton.setLayoutParams(buttonLayoutParams);

        FrameLayout.LayoutParams selectParams = (FrameLayout.LayoutParams) selectButton.getLayoutParams();
        selectParams.leftMargin= (int) (ScreenMetrics.getScreenWidth(getContext())*0.52);
        selectParams.topMargin=(int) (ScreenMetrics.getScreenHeight(getContext())*0.77);
        selectButton.setLayoutParams(selectParams);

        // The nine saved controls match the nine applyPosition calls in setLemuroidViewConfig, so
        // both lists must stay in step.
        ViewPositionBean viewPositionBean = new ViewPositionBean();
        ViewPositionHelper.savePosition(buttonA,viewPositionBean);
        ViewPositionHelper.savePosition(buttonB,viewPositionBean);
        ViewPositionHelper.savePosition(buttonX,viewPositionBean);
        ViewPositionHelper.savePosition(buttonY,viewPositionBean);
        ViewPositionHelper.savePosition(selectButton,viewPositionBean);
        ViewPositionHelper.savePosition(startButton,viewPositionBean);
        ViewPositionHelper.savePosition(directionView,viewPositionBean);
        ViewPositionHelper.savePosition(leftBumperView,viewPositionBean);
        ViewPositionHelper.savePosition(spareTextG,viewPositionBean);
        // The bean becomes JSON through Gson and is stored with name as the key.
        String s = new Gson().toJson(viewPositionBean);
        ViewConfigStore.saveConfig(getContext(),name,s);


    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getId();

        int keyCode=-1;
        // A missing or non-Integer tag leaves keyCode at -1, which skips the event.
        if (v.getTag()!=null&&v.getTag() instanceof Integer) {
            keyCode = (int) v.getTag();
        }

        // Only ACTION_DOWN (action 0, haptic 2) and ACTION_UP or ACTION_CANCEL (action 1, haptic 1)
        // send an event; other actions send nothing.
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

            // For example, pressing the rb view sends Button(KEYCODE_BUTTON_R1, 0, 2), and lifting
            // it sends Button(KEYCODE_BUTTON_R1, 1, 1). Moves send nothing.
            gamePadListener.onEvent(new Event.Button(keyCode, action, haptic));
        }


        // Returning false keeps the touch unconsumed, so the view's own onTouchEvent still handles
        // it.
        return false;
    }

    @Override
    public void setLemuroidViewConfig(String json) {
        // Null or empty JSON is skipped before parsing, and the current positions remain.
        if (!TextUtils.isEmpty(json)) {
            ViewPositionBean viewPositionBean = JsonConfigParser.fromJson(json, ViewPositionBean.class);
            setLemuroidViewConfig(viewPositionBean);
        }
    }

    @Override
    public void setLemuroidViewConfig(ViewPositionBean bean) {
        // A null bean leaves every control where it is.
        if (bean!=null) {
            ViewPositionHelper.applyPosition(buttonA,bean.getaBtn());
            ViewPositionHelper.applyPosition(buttonB,bean.getbBtn());
            ViewPositionHelper.applyPosition(buttonX,bean.getxBtn());
            ViewPositionHelper.applyPosition(buttonY,bean.getyBtn());
            ViewPositionHelper.applyPosition(selectButton,bean.getSelectBtn());
            ViewPositionHelper.applyPosition(startButton,bean.getStartBtn());
            ViewPositionHelper.applyPosition(directionView,bean.getFangxiang());
            ViewPositionHelper.applyPosition(leftBumperView,bean.getLbBtn());
            ViewPositionHelper.applyPosition(spareTextG,bean.getRbBtn());
        }
    }



    @Override
    public void setOnGamePadListener(VirtualFbHandleView.GamePadListener gamePadListener) {
        this.gamePadListener = gamePadListener;
        // The cross view gets events only through this forwarded listener. Calling again replaces
        // the listener here and in the cross view.
        if (crossJoystick!=null) {
            crossJoystick.setOnGamePadListener(gamePadListener);
        }

    }
}
