/*
 * Builds an on-screen game controller and turns touches into controller and mouse input sent
 * through WhaleCloud. loadLayout parses a JSON list of LocationBean entries, and addLocationView
 * maps each bean's position to a joystick, D-pad, plain button or styled button, placed by
 * built-in defaults or saved margins. Every control writes into one shared tController and sends
 * the whole state on each change, so held buttons stay set while a stick moves. Drags on a
 * full-size background layer move a clamped absolute cursor, sent with relative motion. Children
 * are found again through the LocationBean stored in their tag.
 */
package com.bz.bzcloudlibrary.view;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bz.bzcloudlibrary.CloudLog;
import com.bz.bzcloudlibrary.R;
import com.bz.bzcloudlibrary.entity.LocationBean;
import com.bz.bzcloudlibrary.utils.FileUtils2;
import com.bz.bzcloudlibrary.utils.ScreenUtils;
import com.bz.bzcloudlibrary.utils.SpUtils;
import com.bz.bzcloudlibrary.widget.BzJoystickView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zjrx.jyengine.WhaleCloud;
import com.zjrx.jyengine.eventbus.MouseEvent;
import com.zjrx.jyengine.input.tController;

import java.util.HashMap;
import java.util.List;

public class VirtualGamePadView extends FrameLayout {

    final String logTag = this.getClass().getSimpleName();

    // Presses a single key or a key combination on touch down and releases it on touch up;
    // LT/RT are sent as trigger values instead of button bits.
    class KeyTouchListener implements OnTouchListener {
        /**
         * Only one of keyCode and comboCodes is set, depending on which constructor ran. onTouch
         * checks comboCodes for null to choose between them.
         */
        private short keyCode;
        private boolean consume;
        private String[] comboCodes;

        public KeyTouchListener(short _keyCode, boolean _consume) {
            this.keyCode = _keyCode;
            this.consume = _consume;
        }

        /**
         * Each entry is a key name looked up in keyCodeMap on every event. Unknown names resolve
         * to 0 and so add no button bit to the combined mask.
         */
        public KeyTouchListener(String[] _comboCode, boolean _consume) {
            this.comboCodes = _comboCode;
            this.consume = _consume;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Codes 1024 and 2048 equal the lt and rt entries 0x0400 and 0x0800, so they set the
            // trigger fields instead of button bits. For the combo {"a","lt"}, keyValue ends as
            // 0x1000 and bLeftTrigger as -1 before one status is sent.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (comboCodes != null) {
                    short keyValue = 0;
                    for (String code : comboCodes) {
                        if (getKeyCode(code) == 1024) {
                            gamepadState.bLeftTrigger = -1;
                        } else if (getKeyCode(code) == 2048) {
                            gamepadState.bRightTrigger = -1;
                        } else {
                            keyValue |= getKeyCode(code);
                            CloudLog.logError(logTag, "key down" + code);
                        }
                    }
                    // All combo buttons go into a single setButton call and one send, so they
                    // appear together in the same sent state.
                    gamepadState.setButton(keyValue, true);
                    WhaleCloud.getInstance().sendGamepadStatus(gamepadState);
                } else {
                    if (keyCode == 1024) {
                        gamepadState.bLeftTrigger = -1;
                    } else if (keyCode == 2048) {
                        gamepadState.bRightTrigger = -1;
                    } else {
                        CloudLog.logError(logTag, "key down" + keyCode);
                        gamepadState.setButton(keyCode, true);
                    }
                    WhaleCloud.getInstance().sendGamepadStatus(gamepadState);
                }

                // Every press path vibrates once here; release paths never vibrate.
                vibrateDefault();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Release rebuilds the same OR mask as the press and clears those bits. Because
                // the state is shared, this also clears a bit that another control is still
                // holding.
                if (comboCodes != null) {
                    short keyValue = 0;
                    for (String code : comboCodes) {
                        if (getKeyCode(code) == 1024) {
                            gamepadState.bLeftTrigger = 0;
                        } else if (getKeyCode(code) == 2048) {
                            gamepadState.bRightTrigger = 0;
                        } else {
                            keyValue |= getKeyCode(code);
                            CloudLog.logError(logTag, "key down" + code + "---" + keyValue);
                        }
                    }
                    gamepadState.setButton(keyValue, false);
                    WhaleCloud.getInstance().sendGamepadStatus(gamepadState);
                } else {
                    if (keyCode == 1024) {
                        gamepadState.bLeftTrigger = 0;
                    } else if (keyCode == 2048) {
                        gamepadState.bRightTrigger = 0;
                    } else {
                        gamepadState.setButton(keyCode, false);
                    }
                    WhaleCloud.getInstance().sendGamepadStatus(gamepadState);
                }
            }
            // Returning false lets the view's own onTouchEvent run on the event as well.
            return false;
        }
    }

    /**
     * One controller state shared by every key listener and both sticks. Each send carries the
     * whole state, so a held button stays set while a stick is moved.
     */
    tController gamepadState = new tController((byte) 0);

    /**
     * Maps lowercase key names from layout beans to button bit masks; filled once in init.
     */
    HashMap<String, Short> keyCodeMap = new HashMap<>();
    /**
     * Placeholder size, replaced in init by the real screen size before any control is placed.
     */
    int screenWidth = 1280;
    int screenHeight = 720;

    /**
     * Single directions use bits 0x0001 up, 0x0002 down, 0x0004 left and 0x0008 right. Each
     * diagonal ORs two of them, so up-left sends 0x0005 and down-right sends 0x000A.
     */
    private void bindDpadButtons(View directView) {
        // directView must come from the direct_view layout with all eight ids present. Otherwise
        // findViewById returns null and setOnTouchListener throws.
        ImageView dpadUp = directView.findViewById(R.id.dpad_up);
        dpadUp.setOnTouchListener(new KeyTouchListener ((short) 0x0001, true));
        ImageView dpadDown = directView.findViewById(R.id.dpad_down);
        dpadDown.setOnTouchListener(new KeyTouchListener((short) 0x0002, true));
        ImageView dpadLeft = directView.findViewById(R.id.dpad_left);
        dpadLeft.setOnTouchListener(new KeyTouchListener((short) 0x0004, true));
        ImageView dpadRight = directView.findViewById(R.id.dpad_right);
        dpadRight.setOnTouchListener(new KeyTouchListener((short) 0x0008, true));

        // Diagonals also forward the touch to both neighbouring direction views
        ImageView dirView_upleft = directView.findViewById(R.id.dpad_up_left);
        dirView_upleft.setOnTouchListener(new DpadUpLeftTouchListener(this, (short) (0x0001 | 0x0004), true, dpadUp, dpadLeft));
        ImageView dirView_upright = directView.findViewById(R.id.dpad_up_right);
        dirView_upright.setOnTouchListener(new DpadUpRightTouchListener(this, (short) (0x0001 | 0x0008), true, dpadUp, dpadRight));

        ImageView dirView_downleft = directView.findViewById(R.id.dpad_down_left);
        dirView_downleft.setOnTouchListener(new DpadDownLeftTouchListener(this, (short) (0x0002 | 0x0004), true, dpadDown, dpadLeft));
        ImageView dirView_downright = directView.findViewById(R.id.dpad_down_right);
        dirView_downright.setOnTouchListener(new DpadDownRightTouchListener(this, (short) (0x0002 | 0x0008), true, dpadDown, dpadRight));
    }

    /**
     * Every constructor runs init, which fills the key map, adds the background layer and
     * reads the screen size.
     */
    public VirtualGamePadView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public VirtualGamePadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VirtualGamePadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public VirtualGamePadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Returns 0 for names not in the map, including null, since HashMap accepts a null key lookup.
     * In a combo mask this adds no bit.
     */
    private short getKeyCode(String keyName) {
        Short result = keyCodeMap.get(keyName);
        if (result == null) {
            return 0;
        }
        return result;
    }

    /**
     * Held from init because addBackgroundLayer and the view builders create children with it.
     */
    private Context context;
    /**
     * Null when no vibrator service is available; both vibrate helpers check for that before use.
     */
    private Vibrator vibrator;

    /**
     * context must be assigned before addBackgroundLayer, which reads it. The layer is added first
     * so it is the bottom child, and controls added later draw above it and get touches before it.
     */
    private void init(Context _context) {
        context = _context;
        fillKeyCodeMap();
        addBackgroundLayer();

        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

        // Read after the layer is added. Later placement defaults and the cursor clamp in
        // rootTouchListener depend on these values.
        screenWidth = ScreenUtils.getRealScreenWidth();
        screenHeight = ScreenUtils.getRealScreenHeight();
    }

    /**
     * lt and rt hold 0x0400 and 0x0800, which KeyTouchListener tests as 1024 and 2048 to drive the
     * triggers instead. The cast turns 0x8000 into -32768, which still sets only the top bit when
     * ORed.
     */
    private void fillKeyCodeMap() {
        keyCodeMap.put("a", (short) 0x1000);
        keyCodeMap.put("b", (short) 0x2000);
        keyCodeMap.put("x", (short) 0x4000);
        keyCodeMap.put("y", (short) 0x8000);

        keyCodeMap.put("ls", (short) 0x0040);
        keyCodeMap.put("rs", (short) 0x0080);

        keyCodeMap.put("lt", (short) 0x0400);
        keyCodeMap.put("rt", (short) 0x0800);

        keyCodeMap.put("lb", (short) 0x0100);
        keyCodeMap.put("rb", (short) 0x0200);

        keyCodeMap.put("start", (short) 0x0010);
        keyCodeMap.put("back", (short) 0x0020);
    }

    /**
     * Finger position at the start of the current background drag, from pointer 0.
     */
    private float touchDownX;
    private float touchDownY;

    /**
     * Cursor position at the end of the previous drag; each move adds the scaled finger offset to
     * it.
     */
    private float baseX;
    private float baseY;
    /**
     * Latest cursor position, kept within 0..screenWidth and 0..screenHeight and copied to the
     * base on ACTION_UP.
     */
    private float clampedX;
    private float clampedY;

    /**
     * Adds button at a default spot for the bean's position. With idInternal false it then
     * overwrites the margins with the bean's saved ones; with idInternal true it writes the
     * defaults back into the bean, which loadLayout can then save.
     */
    private void placeView(View button, LocationBean locationBean, boolean idInternal) {
        // Square size in pixels used by the round positions; cases 8, 9, 11 and 12 use a 70x64 dp
        // view instead.
        int realSize = ScreenUtils.dp2px(60);

        button.setVisibility(locationBean.getVisible());
        FrameLayout.LayoutParams layoutParams = null;
        // Margins count from the top-left corner, so placement near the right or bottom subtracts
        // from screenWidth or screenHeight. For position 0, with dp2px giving 60, 95 and 30 px on
        // a 1280x720 screen, leftMargin is 1280-60-95=1125 and topMargin is 720-60-30=630.
        switch (locationBean.getPosition()) {
            case 7:
                layoutParams = new FrameLayout.LayoutParams(realSize, realSize);
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                layoutParams.leftMargin = ScreenUtils.dp2px(25);
                layoutParams.topMargin = screenHeight - realSize - ScreenUtils.dp2px(135);
                this.addView(button, layoutParams);
                break;
            case 17:
                layoutParams = new FrameLayout.LayoutParams(realSize, realSize);
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                layoutParams.leftMargin = ScreenUtils.dp2px(165);
                layoutParams.topMargin = screenHeight - realSize - ScreenUtils.dp2px(130);
                this.addView(button, layoutParams);
                break;
            case 16:
                layoutParams = new FrameLayout.LayoutParams(realSize, realSize);
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                layoutParams.leftMargin = screenWidth - realSize - ScreenUtils.dp2px(170);
                layoutParams.topMargin = screenHeight - realSize * 2 - ScreenUtils.dp2px(100);
                this.addView(button, layoutParams);
                break;
            case 15:
                layoutParams = new FrameLayout.LayoutParams(realSize, realSize);
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                layoutParams.leftMargin = screenWidth - realSize - ScreenUtils.dp2px(170);
                layoutParams.topMargin = screenHeight - realSize * 2 - ScreenUtils.dp2px(175);
                this.addView(button, layoutParams);
                break;
            case 3:
                layoutParams = new FrameLayout.LayoutParams(realSize, realSize);
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                layoutParams.leftMargin = screenWidth - realSize - ScreenUtils.dp2px(95);
                layoutParams.topMargin = screenHeight - realSize * 2 - ScreenUtils.dp2px(65);
                this.addView(button, layoutParams);
                break;
            case 1:
                layoutParams = new FrameLayout.LayoutParams(realSize, realSize);
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                layoutParams.leftMargin = screenWidth - realSize - ScreenUtils.dp2px(50);
                layoutParams.topMargin = screenHeight - realSize - ScreenUtils.dp2px(75);
                this.addView(button, layoutParams);
                break;
            case 10:
                layoutParams = new FrameLayout.LayoutParams(realSize, realSize);
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                layoutParams.leftMargin = screenWidth - realSize - ScreenUtils.dp2px(20);
                layoutParams.topMargin = screenHeight - realSize - ScreenUtils.dp2px(150);
                this.addView(button, layoutParams);
                break;
            case 0:
                layoutParams = new FrameLayout.LayoutParams(realSize, realSize);
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                layoutParams.leftMargin = screenWidth - realSize - ScreenUtils.dp2px(95);
                layoutParams.topMargin = screenHeight - realSize - ScreenUtils.dp2px(30);
                this.addView(button, layoutParams);
                break;
            case 2:
                layoutParams = new FrameLayout.LayoutParams(realSize, realSize);
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                layoutParams.leftMargin = screenWidth - realSize * 2 - ScreenUtils.dp2px(80);
                layoutParams.topMargin = screenHeight - realSize - ScreenUtils.dp2px(75);
                this.addView(button, layoutParams);
                break;

            case 11:
                // Positions 8, 9, 11 and 12 sit near the top corners as 70x64 dp views rotated by
                // 135, -45, -135 or 45 degrees.
                layoutParams = new FrameLayout.LayoutParams(ScreenUtils.dp2px(70), ScreenUtils.dp2px(64));
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                layoutParams.leftMargin = screenWidth - ScreenUtils.dp2px(160);
                layoutParams.topMargin = ScreenUtils.dp2px(80);
                // The rotation is stored in the bean as well, and the reuse path in
                // addStyledButton reapplies bean.getRotation for styles 3 and 4.
                button.setRotation(-135f);
                locationBean.setRotation(-135f);
                this.addView(button, layoutParams);
                break;
            case 12:
                layoutParams = new FrameLayout.LayoutParams(ScreenUtils.dp2px(70), ScreenUtils.dp2px(64));
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                layoutParams.leftMargin = screenWidth - ScreenUtils.dp2px(120);
                layoutParams.topMargin = ScreenUtils.dp2px(40);
                button.setRotation(45f);
                locationBean.setRotation(45f);
                this.addView(button, layoutParams);
                break;
            case 9:
                layoutParams = new FrameLayout.LayoutParams(ScreenUtils.dp2px(70), ScreenUtils.dp2px(64));
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                layoutParams.leftMargin = ScreenUtils.dp2px(40);
                layoutParams.topMargin = ScreenUtils.dp2px(40);
                button.setRotation(-45f);
                locationBean.setRotation(-45f);
                this.addView(button, layoutParams);
                break;
            case 8:
                layoutParams = new FrameLayout.LayoutParams(ScreenUtils.dp2px(70), ScreenUtils.dp2px(64));
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

                layoutParams.leftMargin = ScreenUtils.dp2px(80);
                layoutParams.topMargin = ScreenUtils.dp2px(80);
                button.setRotation(135f);
                locationBean.setRotation(135f);
                this.addView(button, layoutParams);
                break;
            // Unlisted positions get the default square at the top-left with zero margins, which
            // saved margins may then replace.
            default:
                layoutParams = new FrameLayout.LayoutParams(realSize, realSize);
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                this.addView(button, layoutParams);
                break;
        }
        // For saved layouts the bean's margins are applied as they are, zero included. In
        // addLocationView's fixed-control cases, a zero margin selects the default instead.
        if (!idInternal) {
            layoutParams = ((FrameLayout.LayoutParams) button.getLayoutParams());
            layoutParams.leftMargin = locationBean.getLeftMargin();
            layoutParams.topMargin = locationBean.getTopMargin();
            button.setLayoutParams(layoutParams);
        } else {
            // layoutParams here is the instance built in the switch; every case, default included,
            // assigns it before this point.
            locationBean.setLeftMargin(layoutParams.leftMargin);
            locationBean.setTopMargin(layoutParams.topMargin);
        }
    }

    /**
     * Blocks the calling thread for 20 ms. Only the right-stick handler calls it, once after each
     * send. An interruption is only printed.
     */
    private void pauseBriefly() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Vibrates for 40 ms only when SpUtils.vibrateEnabled is true, the API level is at least M and
     * a vibrator exists; otherwise it does nothing.
     */
    private void vibrateDefault() {
        if (SpUtils.vibrateEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (vibrator != null) {
                    vibrator.vibrate(40);
                }
            }
        }
    }

    /**
     * Finger position from the previous move event. A value of 0 means none yet, so the first move
     * of a drag sends zero relative motion.
     */
    private float lastTouchX = 0;
    private float lastTouchY = 0;
    /**
     * Reused for every mouse send. x and y carry the clamped absolute cursor, while x_rel and
     * y_rel carry the unscaled finger motion since the last move.
     */
    private MouseEvent mouseEvent = new MouseEvent();

    /**
     * Same checks as vibrateDefault with a caller-chosen length; both sticks call it with 60 ms.
     */
    private void vibrate(int msec) {
        if (SpUtils.vibrateEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (vibrator != null) {
                    vibrator.vibrate(msec);
                }
            }
        }
    }

    // Dragging on the background layer moves the remote mouse cursor, scaled by the view sensitivity
    private View.OnTouchListener rootTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns true for every action so this layer keeps getting the rest of each gesture
            // after ACTION_DOWN.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Only pointer index 0 is read, so extra fingers do not steer the cursor.
                    touchDownX = event.getX(0);
                    touchDownY = event.getY(0);
                    break;
                }
                // The cursor reached by this drag becomes the base for the next one. The
                // previous-position and relative values reset so the next drag starts without a
                // jump.
                case MotionEvent.ACTION_UP: {
                    baseX = clampedX;
                    baseY = clampedY;

                    lastTouchX = 0;
                    lastTouchY = 0;

                    mouseEvent.x_rel = 0f;
                    mouseEvent.y_rel = 0f;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    float touchCurrentX0 = event.getX(0);
                    float touchCurrentY0 = event.getY(0);

                    String msg = "ACTION_MOVE View_Sensitivity：" + SpUtils.scaleFactor;
                    float baseFactor = SpUtils.scaleFactor;

                    // Example: with scaleFactor 2 and baseX 300, a finger down at 100 and now at
                    // 150 gives deltaX 100 and a cursor at 400. A result below 0 or above
                    // screenWidth is pinned to that edge.
                    float deltaX = (touchCurrentX0 - touchDownX) * baseFactor;
                    float deltaY = (touchCurrentY0 - touchDownY) * baseFactor;
                    float currentClampedX = deltaX + baseX;
                    float currentClampedY = deltaY + baseY;

                    // The clamp uses the stored screen size, not this view's measured size.
                    clampedX = currentClampedX <= 0 ? 0 : currentClampedX >= screenWidth ? screenWidth : currentClampedX;
                    clampedY = currentClampedY <= 0 ? 0 : currentClampedY >= screenHeight ? screenHeight : currentClampedY;

                    // Relative motion uses the raw finger change since the previous move, not the
                    // scaled delta, so x_rel can differ from the cursor's change by the scale
                    // factor.
                    if (lastTouchX != 0) {
                        mouseEvent.x_rel = touchCurrentX0 - lastTouchX;
                        mouseEvent.y_rel = touchCurrentY0 - lastTouchY;
                    } else {
                        mouseEvent.x_rel = 0f;
                        mouseEvent.y_rel = 0f;
                    }
                    mouseEvent.x = clampedX;
                    mouseEvent.y = clampedY;
                    lastTouchX = touchCurrentX0;
                    lastTouchY = touchCurrentY0;

                    // A mouse status goes out on each move event only; DOWN and UP send nothing.
                    WhaleCloud.getInstance().sendMouseStatus(mouseEvent);

                    break;
                }
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Finds the child whose tagged bean has the same position, moves it to the bean's margins and
     * returns it, or returns null when none matches. Every child must carry a LocationBean tag for
     * the cast; the background layer's tag has position -1.
     */
    private View findExistingView(LocationBean bean) {
        View view = null;
        int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View childAt = getChildAt(i);
                LocationBean tag = (LocationBean) childAt.getTag();
                if (tag.getPosition() == bean.getPosition()) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) childAt.getLayoutParams();
                    layoutParams.leftMargin = bean.getLeftMargin();
                    layoutParams.topMargin = bean.getTopMargin();

                    childAt.setLayoutParams(layoutParams);
                    view = childAt;
                    break;
                }
            }
        }
        return view;
    }

    /**
     * Creates or updates one bean's view in the shape chosen by style: "1" circle, "2" circle with
     * key text, "3" square with key text, "4" square. A child already at the same position is
     * updated in place and must be of this style's view class, or the cast throws. Any other style
     * string adds nothing.
     */
    private void addStyledButton(LocationBean bean, boolean idInternal) {
        FrameLayout.LayoutParams layoutParams = null;
        final String style = bean.getStyle();
        boolean findExist = false;

        final int childCount = getChildCount();
        int position = bean.getPosition();
        if ("1".equals(style)) {//circle
            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    View childAt = getChildAt(i);
                    LocationBean tag = (LocationBean) childAt.getTag();
                    if (tag.getPosition() == position) {
                        ButtonCircleStyleView buttonStyle = (ButtonCircleStyleView) (childAt);
                        layoutParams = (FrameLayout.LayoutParams) buttonStyle.getLayoutParams();
                        layoutParams.leftMargin = bean.getLeftMargin();
                        layoutParams.topMargin = bean.getTopMargin();

                        buttonStyle.setLayoutParams(layoutParams);
                        buttonStyle.setVisibility(bean.getVisible());
                        // With an empty name the label falls back to the uppercased special key,
                        // which must then be non-null.
                        buttonStyle.setText(!TextUtils.isEmpty(bean.getName()) ? bean.getName() : bean.getSpecial().toUpperCase());
                        findExist = true;
                        break;
                    }
                }
            }
            if (!findExist) {
                ButtonCircleStyleView buttonStyle = new ButtonCircleStyleView(context);
                buttonStyle.setText(!TextUtils.isEmpty(bean.getName()) ? bean.getName() : bean.getSpecial().toUpperCase());
                buttonStyle.setTag(bean);
                // Type 1 maps the special key name to one code, and type 2 passes the combination
                // names. Any other type leaves the view with no key listener.
                if (bean.getType() == 1) {
                    buttonStyle.setOnTouchListener(new KeyTouchListener(getKeyCode(bean.getSpecial()), true));
                } else if (bean.getType() == 2) {
                    buttonStyle.setOnTouchListener(new KeyTouchListener(bean.getComb(), true));
                }
                placeView(buttonStyle, bean, idInternal);
            }
        } else if ("2".equals(style)) {//circle with text
            final int length = childCount;
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    View childAt = getChildAt(i);
                    LocationBean tag = (LocationBean) childAt.getTag();
                    if (tag.getPosition() == position) {
                        ButtonCircleTextStyle2View buttonStyle = (ButtonCircleTextStyle2View) (childAt);
                        layoutParams = (FrameLayout.LayoutParams) buttonStyle.getLayoutParams();
                        layoutParams.leftMargin = bean.getLeftMargin();
                        layoutParams.topMargin = bean.getTopMargin();

                        buttonStyle.setLayoutParams(layoutParams);
                        buttonStyle.setVisibility(bean.getVisible());
                        buttonStyle.setText(bean.getName());
                        findExist = true;
                        break;
                    }
                }
            }
            if (!findExist) {
                ButtonCircleTextStyle2View buttonStyle = new ButtonCircleTextStyle2View(context);
                buttonStyle.setText(bean.getName());
                buttonStyle.setTag(bean);

                if (bean.getType() == 1) {
                    buttonStyle.setKeyText(bean.getSpecial().toUpperCase());
                    buttonStyle.setOnTouchListener(new KeyTouchListener(getKeyCode(bean.getSpecial()), true));
                } else if (bean.getType() == 2) {
                    buttonStyle.setOnTouchListener(new KeyTouchListener(bean.getComb(), true));
                    String[] comb = bean.getComb();
                    // The key text shows only the first two combination entries, so comb needs at
                    // least two.
                    buttonStyle.setKeyText(comb[0].toUpperCase() + " + " + comb[1].toUpperCase());
                }
                placeView(buttonStyle, bean, idInternal);
            }
        } else if ("3".equals(style)) {
            final int length = childCount;
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    View childAt = getChildAt(i);
                    LocationBean tag = (LocationBean) childAt.getTag();
                    if (tag.getPosition() == position) {

                        ButtonSquareTextStyleView buttonStyle = (ButtonSquareTextStyleView) (childAt);
                        // Reapplies the rotation that placeView stored in the bean when this view
                        // was first added.
                        buttonStyle.setRotation(bean.getRotation());

                        layoutParams = (FrameLayout.LayoutParams) buttonStyle.getLayoutParams();
                        layoutParams.leftMargin = bean.getLeftMargin();
                        layoutParams.topMargin = bean.getTopMargin();

                        buttonStyle.setLayoutParams(layoutParams);
                        buttonStyle.setVisibility(bean.getVisible());
                        buttonStyle.setText(bean.getName());

                        findExist = true;
                        break;
                    }
                }
                // For styles 3 and 4, new views are created inside the childCount check. The
                // background layer added by init and loadLayout keeps that count above zero.
                if (!findExist) {
                    ButtonSquareTextStyleView buttonStyle2 = new ButtonSquareTextStyleView(context);
                    buttonStyle2.setText(bean.getName());
                    buttonStyle2.setTag(bean);

                    if (bean.getType() == 1) {
                        buttonStyle2.setKeyText(bean.getSpecial().toUpperCase());
                        buttonStyle2.setOnTouchListener(new KeyTouchListener(getKeyCode(bean.getSpecial()), true));
                    } else if (bean.getType() == 2) {
                        String[] comb = bean.getComb();
                        buttonStyle2.setKeyText(comb[0].toUpperCase() + " + " + comb[1].toUpperCase());
                        buttonStyle2.setOnTouchListener(new KeyTouchListener(bean.getComb(), true));
                    }
                    placeView(buttonStyle2, bean, idInternal);
                }
            }
        } else if ("4".equals(style)) {
            final int length = childCount;
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    View childAt = getChildAt(i);
                    LocationBean tag = (LocationBean) childAt.getTag();
                    if (tag.getPosition() == position) {
                        ButtonSquareStyleView buttonStyle = (ButtonSquareStyleView) (childAt);
                        buttonStyle.setRotation(bean.getRotation());
                        layoutParams = (FrameLayout.LayoutParams) buttonStyle.getLayoutParams();
                        layoutParams.leftMargin = bean.getLeftMargin();
                        layoutParams.topMargin = bean.getTopMargin();

                        buttonStyle.setLayoutParams(layoutParams);
                        buttonStyle.setVisibility(bean.getVisible());
                        buttonStyle.setText(!TextUtils.isEmpty(bean.getName()) ? bean.getName() : bean.getSpecial().toUpperCase());

                        findExist = true;
                        break;
                    }
                }
                if (!findExist) {
                    ButtonSquareStyleView buttonStyle = new ButtonSquareStyleView(context);
                    buttonStyle.setText(!TextUtils.isEmpty(bean.getName()) ? bean.getName() : bean.getSpecial().toUpperCase());
                    buttonStyle.setTag(bean);

                    if (bean.getType() == 1) {
                        buttonStyle.setOnTouchListener(new KeyTouchListener(getKeyCode(bean.getSpecial()), true));
                    } else if (bean.getType() == 2) {
                        buttonStyle.setOnTouchListener(new KeyTouchListener(bean.getComb(), true));
                    }
                    placeView(buttonStyle, bean, idInternal);
                }
            }
        }
    }

    /**
     * Dispatches on the bean's position: 4 and 6 are sticks, 5 is the D-pad, 13 and 14 are plain
     * buttons, and every other position is a styled button. Only the fixed-control cases set
     * layoutParams, and only when they create a new view.
     */
    private void addLocationView(LocationBean locationBean, boolean idInternal) {
        final int locationShow = locationBean.getPosition();
        FrameLayout.LayoutParams layoutParams = null;
        switch (locationShow) {
            case 0: {
                addStyledButton(locationBean, idInternal);
                break;
            }
            case 1: {
                addStyledButton(locationBean, idInternal);
                break;
            }
            case 2: {
                addStyledButton(locationBean, idInternal);
                break;
            }
            case 3: {
                addStyledButton(locationBean, idInternal);
                break;
            }
            case 4: {//rs
                View existView = findExistingView(locationBean);
                if (existView == null) {
                    BzJoystickView iv2 = new BzJoystickView(context);
                    iv2.setImageResource(R.mipmap.ic_game_keyboard_rocker_right);
                    iv2.setBackgroundResource(R.mipmap.bg_game_direction_rocker);
                    iv2.setTag(locationBean);
                    iv2.setVisibility(locationBean.getVisible());
                    layoutParams = new FrameLayout.LayoutParams(ScreenUtils.dp2px(120), ScreenUtils.dp2px(120));
                    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

                    // A nonzero saved margin wins, and zero selects the default. Here the default
                    // left margin is screenWidth minus 330 dp.
                    layoutParams.leftMargin = (locationBean.getLeftMargin() != 0 ? locationBean.getLeftMargin() : screenWidth - ScreenUtils.dp2px(330));
                    layoutParams.topMargin = (locationBean.getTopMargin() != 0 ? locationBean.getTopMargin() : screenHeight - ScreenUtils.dp2px(140));

                    this.addView(iv2, layoutParams);

                    iv2.setOnJoystickListener(new BzJoystickView.JoystickListener() {
                        @Override
                        public void onVibrator() {
                            vibrate(60);
                        }

                        @Override
                        public void onPosition(float direction, float distance) {
                            // Dead zone around the stick centre
                            float ajustDir = direction;
                            // Each axis is zeroed separately when its magnitude is under 0.45, so
                            // (0.3, -0.6) becomes (0, -0.6) and (-0.45, 0.2) becomes (-0.45, 0).
                            if (direction >= 0 && direction < 0.45f) {
                                ajustDir = 0;
                            }
                            if (direction < 0 && direction > -0.45f) {
                                ajustDir = 0;
                            }

                            float ajustDis = distance;
                            if (distance >= 0 && distance < 0.45f) {
                                ajustDis = 0;
                            }
                            if (distance < 0 && distance > -0.45f) {
                                ajustDis = 0;
                            }

                            // The last argument is false here, while the left-stick handler passes
                            // true.
                            gamepadState.setXY(ajustDir, ajustDis, false);
                            WhaleCloud.getInstance().sendGamepadStatus(gamepadState);
                            // Pauses the calling thread 20 ms after each right-stick send; the
                            // left-stick handler has no pause.
                            pauseBriefly();
                        }
                    });

                }
                // When the stick already exists, findExistingView has moved it to the bean's
                // margins; its visibility and listener stay as they were.
                break;
            }
            case 6: {//ls
                View existView = findExistingView(locationBean);
                if (existView == null) {
                    BzJoystickView iv2 = new BzJoystickView(context);
                    iv2.setImageResource(R.mipmap.ic_game_keyboard_rocker_left);
                    iv2.setBackgroundResource(R.mipmap.bg_game_direction_rocker);
                    iv2.setTag(locationBean);
                    iv2.setVisibility(locationBean.getVisible());
                    layoutParams = new FrameLayout.LayoutParams(ScreenUtils.dp2px(120), ScreenUtils.dp2px(120));
                    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                    // Default left-stick spot is 55 dp from the left edge and 150 dp above the
                    // bottom, used only for zero saved margins.
                    layoutParams.leftMargin = (locationBean.getLeftMargin() != 0 ? locationBean.getLeftMargin() : ScreenUtils.dp2px(55));
                    layoutParams.topMargin = (locationBean.getTopMargin() != 0 ? locationBean.getTopMargin() : screenHeight - ScreenUtils.dp2px(150));
                    this.addView(iv2, layoutParams);

                    iv2.setOnJoystickListener(new BzJoystickView.JoystickListener() {
                        @Override
                        public void onVibrator() {
                            vibrate(60);
                        }

                        @Override
                        public void onPosition(float direction, float distance) {
                            // Dead zone around the stick centre
                            float ajustDir = direction;
                            if (direction >= 0 && direction < 0.45f) {
                                ajustDir = 0;
                            }
                            if (direction < 0 && direction > -0.45f) {
                                ajustDir = 0;
                            }

                            float ajustDis = distance;
                            if (distance >= 0 && distance < 0.45f) {
                                ajustDis = 0;
                            }
                            if (distance < 0 && distance > -0.45f) {
                                ajustDis = 0;
                            }

                            // Same dead zone and send as the right stick, but with true as the
                            // last argument and no pause.
                            gamepadState.setXY(ajustDir, ajustDis, true);
                            WhaleCloud.getInstance().sendGamepadStatus(gamepadState);
                        }
                    });
                }
                break;
            }
            case 7: {
                addStyledButton(locationBean, idInternal);
                break;
            }
            case 8: {
                addStyledButton(locationBean, idInternal);
                break;
            }
            case 9: {
                addStyledButton(locationBean, idInternal);
                break;
            }
            case 10: {
                addStyledButton(locationBean, idInternal);
                break;
            }
            case 11: {
                addStyledButton(locationBean, idInternal);
                break;
            }
            case 12: {
                addStyledButton(locationBean, idInternal);
                break;
            }
            // A plain 78x44 dp text button that sends one key through getKeyCode; by default it
            // sits 25 dp from the top and 30 dp right of the screen's middle.
            case 13: {
                View existView = findExistingView(locationBean);
                if (existView == null) {
                    Button btn = new Button(context);
                    btn.setTextSize(12);
                    btn.setText(!TextUtils.isEmpty(locationBean.getName()) ? locationBean.getName() : locationBean.getSpecial().toUpperCase());
                    btn.setGravity(Gravity.CENTER);
                    btn.setVisibility(locationBean.getVisible());
                    btn.setBackground(ContextCompat.getDrawable(context, R.drawable.handle_btn_sel));
                    btn.setTextColor(ContextCompat.getColor(context, R.color.text_fff));
                    btn.setTag(locationBean);

                    btn.setOnTouchListener(new KeyTouchListener(getKeyCode(locationBean.getSpecial()), true));
                    layoutParams = new FrameLayout.LayoutParams(ScreenUtils.dp2px(78), ScreenUtils.dp2px(44));
                    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

                    // Integer division halves screenWidth, so 1280 gives 640 before the dp offset
                    // is added.
                    layoutParams.leftMargin = locationBean.getLeftMargin() != 0 ? locationBean.getLeftMargin() : ((screenWidth / 2) + ScreenUtils.dp2px(30));
                    layoutParams.topMargin = locationBean.getTopMargin() != 0 ? locationBean.getTopMargin() : (ScreenUtils.dp2px(25));

                    this.addView(btn, layoutParams);
                } else {
                    Button button = (Button) existView;
                    button.setText(!TextUtils.isEmpty(locationBean.getName()) ? locationBean.getName() : locationBean.getSpecial());
                    existView.setVisibility(locationBean.getVisible());
                }
                break;
            }
            case 14: {

                View existView = findExistingView(locationBean);
                if (existView == null) {

                    Button btn = new Button(context);
                    btn.setTextSize(12);
                    btn.setText(!TextUtils.isEmpty(locationBean.getName()) ? locationBean.getName() : locationBean.getSpecial().toUpperCase());
                    btn.setGravity(Gravity.CENTER);
                    btn.setVisibility(locationBean.getVisible());
                    btn.setBackground(ContextCompat.getDrawable(context, R.drawable.handle_btn_sel));
                    btn.setTextColor(ContextCompat.getColor(context, R.color.text_fff));
                    btn.setTag(locationBean);
                    btn.setOnTouchListener(new KeyTouchListener(getKeyCode(locationBean.getSpecial()), true));

                    layoutParams = new FrameLayout.LayoutParams(ScreenUtils.dp2px(78), ScreenUtils.dp2px(44));
                    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

                    // Position 14 defaults to 104 dp left of the screen's middle, on the same row
                    // as position 13.
                    layoutParams.leftMargin = locationBean.getLeftMargin() != 0 ? locationBean.getLeftMargin() : ((screenWidth / 2) - ScreenUtils.dp2px(104));
                    layoutParams.topMargin = locationBean.getTopMargin() != 0 ? locationBean.getTopMargin() : (ScreenUtils.dp2px(25));

                    this.addView(btn, layoutParams);
                } else {
                    Button button = (Button) existView;
                    button.setText(!TextUtils.isEmpty(locationBean.getName()) ? locationBean.getName() : locationBean.getSpecial());
                    existView.setVisibility(locationBean.getVisible());
                }
                break;
            }
            case 15: {
                addStyledButton(locationBean, idInternal);
                break;
            }
            case 16: {
                addStyledButton(locationBean, idInternal);
                break;
            }
            case 17: {
                addStyledButton(locationBean, idInternal);
                break;
            }
            // Inflated with no parent, so the layout params passed to addView below decide its
            // size and place.
            case 5: {//dpad
                View existView = findExistingView(locationBean);
                if (existView == null) {
                    View directView = LayoutInflater.from(context).inflate(R.layout.direct_view, null);
                    directView.setTag(locationBean);
                    bindDpadButtons(directView);

                    layoutParams = new FrameLayout.LayoutParams(ScreenUtils.dp2px(100), ScreenUtils.dp2px(100));
                    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

                    layoutParams.leftMargin = locationBean.getLeftMargin() != 0 ? locationBean.getLeftMargin() : (ScreenUtils.dp2px(190));
                    layoutParams.topMargin = locationBean.getTopMargin() != 0 ? locationBean.getTopMargin() : (screenHeight - ScreenUtils.dp2px(120));

                    this.addView(directView, layoutParams);
                    directView.setVisibility(locationBean.getVisible());
                }
                break;
            }
            default: {
                addStyledButton(locationBean, idInternal);
                break;
            }
        }

        // Writes the margins actually used back into the bean, so JSON saved by loadLayout holds
        // resolved positions. Views built by addStyledButton record theirs in placeView instead,
        // and only when idInternal is true.
        if (layoutParams != null) {
            locationBean.setLeftMargin(layoutParams.leftMargin);
            locationBean.setTopMargin(layoutParams.topMargin);
        }
    }

    /**
     * Full-size layer that acts as the mouse touchpad. 0x101010 has a zero alpha byte, so the
     * color is fully transparent.
     */
    private void addBackgroundLayer() {
        FrameLayout backLayer = new FrameLayout(context);
        // Tagged so every child's tag can be cast to LocationBean in the lookup loops; position -1
        // matches only a bean with that same position.
        backLayer.setTag(new LocationBean(-1, 0, 0));
        backLayer.setBackgroundColor(0x101010);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.addView(backLayer, layoutParams);

        backLayer.setOnTouchListener(rootTouchListener);
    }

    /**
     * Replaces every child with the background layer and the views described by layoutjson. isOfficial picks built-in
     * default positions, and false applies the margins saved in each bean.
     */
    public void loadLayout(String layoutjson, String GameKey, boolean isOfficial) {
        // Clearing all children also removes the background layer, so it is added back first to
        // stay the bottom child.
        removeAllViews();
        addBackgroundLayer();
        Gson gson = new Gson();
        // Gson returns null for a null or empty string, and the loop below would then throw a
        // NullPointerException.
        List<LocationBean> locationBeanList = gson.fromJson(layoutjson, new TypeToken<List<LocationBean>>() {
        }.getType());
        for (LocationBean locationBean : locationBeanList) {
            // isOfficial becomes idInternal. Official layouts use built-in positions and record
            // them in the beans; other layouts apply the beans' saved margins.
            addLocationView(locationBean, isOfficial);
        }

        // Keep the first official layout of a game as its default
        String str = FileUtils2.readFile(context, GameKey + "_officialPad");
        // The file is read on every load but written only for an official layout when nothing is
        // stored yet. By then the beans carry the resolved margins.
        if (isOfficial && TextUtils.isEmpty(str)) {
            String jonStr = gson.toJson(locationBeanList);
            FileUtils2.writeFile(context, GameKey + "_officialPad", jonStr);
        }
    }

}
