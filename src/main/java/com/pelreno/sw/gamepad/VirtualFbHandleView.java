/*
 * Builds a touch gamepad overlay with four face buttons, start, select, a direction area and an
 * analog joystick, and turns touches into gamepad events for one listener. Each button's view tag
 * holds an Android key code, which the shared onTouch reads to send a press or a release. The
 * joystick sends direction events through its own callback. Positions travel both ways as JSON:
 * saveLayout pins start and select to fixed screen fractions, collects each control's position
 * into a ViewPositionBean and stores it under a name, and setLemuroidViewConfig applies such a
 * bean back to the same controls. Events flow only after setOnGamePadListener has supplied a
 * listener.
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

public class VirtualFbHandleView extends FrameLayout implements View.OnTouchListener,LemuroidHandleView {

    final String className=getClass().getSimpleName();

    /**
     * Receives every button and joystick event. It stays null until setOnGamePadListener is
     * called, and while it is null all touches and joystick moves are dropped.
     */
    private GamePadListener gamePadListener;



    private TextView buttonA;
    private TextView buttonB;
    private TextView buttonX;
    private TextView buttonY;
    private Button startButton;
    private Button selectButton;
    private View directionView;

    private BzJoystickView leftJoystick;


    public VirtualFbHandleView(@NonNull Context context) {
        this(context, null);
    }


    public VirtualFbHandleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirtualFbHandleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The two shorter constructors chain here, so initView runs exactly once whichever
        // constructor is used.
        initView(context);


    }


    private void initView(Context context) {
        LayoutInflater from = LayoutInflater.from(context);
        // With attachToRoot true the layout's children go straight under this FrameLayout, so
        // findViewById on either view or this finds the same controls.
        View view = from.inflate(R.layout.layout_lemuroid_handle_mode_fb, this, true);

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
        leftJoystick=findViewById(R.id.joystick_left);

        // The joystick reports through this callback rather than onTouch, so it needs no key-code
        // tag.
        leftJoystick.setOnJoystickListener(new BzJoystickView.OnJoystickListener() {
            @Override
            public void onMove(float x, float y, int mActionCode) {
                if (gamePadListener!=null) {
                    // A joystick action code of 0 becomes 2, and any other code becomes 1. For
                    // example, onMove(0.5, -1, 0) sends Direction(0, 0.5, -1, 2).
                    int action = 1;
                    if (mActionCode==0){
                        action=2;
                    }
                    gamePadListener.onEvent(new Event.Direction(0, x, y, action));
                }
            }

            @Override
            public void onVibrator() {
            }
        });

        // This must come after all the findViewById calls, since setButtonTags dereferences every
        // button field.
        setButtonTags();


    }

    /**
     * Each tag is the key code that onTouch sends for that control. A view without an Integer tag
     * produces no button events.
     */
    private void setButtonTags(){
        buttonA.setTag(KeyEvent.KEYCODE_BUTTON_B);
        buttonB.setTag(KeyEvent.KEYCODE_BUTTON_A);
        buttonX.setTag(KeyEvent.KEYCODE_BUTTON_Y);
        buttonY.setTag(KeyEvent.KEYCODE_BUTTON_X);
        startButton.setTag(KeyEvent.KEYCODE_BUTTON_START);
        selectButton.setTag(KeyEvent.KEYCODE_BUTTON_SELECT);
    }

    @Override
    public void saveLayout(String name) {
        // Start and select are moved to fixed screen fractions before their positions are saved,
        // which overwrites any earlier drag of these two. On a 2000x1000 screen, select lands at
        // left 800, top 770 and start at left 1060, top 770; the int cast truncates.
        FrameLayout.LayoutParams buttonLayoutParams = (FrameLayout.LayoutParams) selectButton.getLayoutParams();
        buttonLayoutParams.leftMargin= (int) (ScreenMetrics.getScreenWidth(getContext())*0.4);
        buttonLayoutParams.topMargin=(int) (ScreenMetrics.getScreenHeight(getContext())*0.77);
        selectButton.setLayoutParams(buttonLayoutParams);

        FrameLayout.LayoutParams startParams = (FrameLayout.LayoutParams) startButton.getLayoutParams();
        startParams.leftMargin= (int) (ScreenMetrics.getScreenWidth(getContext())*0.53);
        startParams.topMargin=(int) (ScreenMetrics.getScreenHeight(getContext())*0.77);
        startButton.setLayoutParams(startParams);

        // One bean collects seven controls, and setLemuroidViewConfig applies the same seven. A
        // control added to one list needs adding to the other.
        ViewPositionBean viewPositionBean = new ViewPositionBean();
        ViewPositionHelper.savePosition(buttonA,viewPositionBean);
        ViewPositionHelper.savePosition(buttonB,viewPositionBean);
        ViewPositionHelper.savePosition(buttonX,viewPositionBean);
        ViewPositionHelper.savePosition(buttonY,viewPositionBean);
        ViewPositionHelper.savePosition(selectButton,viewPositionBean);
        ViewPositionHelper.savePosition(startButton,viewPositionBean);
        ViewPositionHelper.savePosition(directionView,viewPositionBean);
        String s = new Gson().toJson(viewPositionBean);
        // The Gson JSON of the bean is stored with name as its key.
        ViewConfigStore.saveConfig(getContext(),name,s);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getId();

        int keyCode=-1;
        // A missing or non-Integer tag leaves keyCode at -1, which skips sending.
        if (v.getTag()!=null&&v.getTag() instanceof Integer) {
            keyCode = (int) v.getTag();
        }

        // Only ACTION_DOWN (action 0, haptic 2) and ACTION_UP or ACTION_CANCEL (action 1, haptic 1)
        // send an event; moves and other actions send nothing.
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

            gamePadListener.onEvent(new Event.Button(keyCode, action, haptic));
        }


        // Returning false leaves the touch unconsumed, so the view's own onTouchEvent still runs.
        return false;
    }

    @Override
    public void setLemuroidViewConfig(String json) {

        // TextUtils.isEmpty is true for both null and "", so neither reaches the parser.
        if (!TextUtils.isEmpty(json)) {
            ViewPositionBean params = JsonConfigParser.fromJson(json,ViewPositionBean.class);
            setLemuroidViewConfig(params);
        }
    }

    @Override
    public void setLemuroidViewConfig(ViewPositionBean bean) {
        // A null bean, such as one the parser returns as null, leaves every position unchanged.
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
    public void setOnGamePadListener(GamePadListener gamePadListener) {
        this.gamePadListener = gamePadListener;
    }

    /**
     * A single-method callback that all four handle views use. Each call carries one Event built
     * from a touch or joystick move.
     */
    public interface GamePadListener {
        void onEvent(Event event);
    }




}
