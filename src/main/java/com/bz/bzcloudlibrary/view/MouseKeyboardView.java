/*
 * Turns touches on a full-screen overlay into remote mouse and keyboard input sent through
 * WhaleCloud. loadKeyboardConfig rebuilds the overlay from a JSON list of LocationBean: first a
 * cursor layer, then one control per bean, placed by placeButton on a 13-column grid, with
 * computed margins saved back. Button touches go through buttonTouchListener to handleButtonEvent,
 * which sends key events or changes the shared MouseEvent. The cursor layer and the left and right
 * mouse buttons feed onMouseTouch, whose behaviour depends on mouseMode. Every mouse send carries
 * that single MouseEvent, so position, buttons and scroll build up across calls, and cursor
 * drawing is posted to the UI thread.
 */
package com.bz.bzcloudlibrary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bz.bzcloudlibrary.CloudLog;
import com.bz.bzcloudlibrary.R;
import com.bz.bzcloudlibrary.entity.LocationBean;
import com.bz.bzcloudlibrary.utils.FileUtils2;
import com.bz.bzcloudlibrary.utils.ScreenUtils;
import com.bz.bzcloudlibrary.utils.SpUtils;
import com.bz.bzcloudlibrary.widget.BzJoystickView;
import com.bz.bzcloudlibrary.widget.CustomRouletteView;
import com.bz.bzcloudlibrary.zjrx.KeyCodes;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zjrx.common.util.LogUtil;
import com.zjrx.jyengine.WhaleCloud;
import com.zjrx.jyengine.eventbus.MouseEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Controls are positioned by absolute margins inside this FrameLayout. Every direct child carries
 * a LocationBean tag, and the position lookups in addOrUpdateButton depend on that.
 */
public class MouseKeyboardView extends FrameLayout implements View.OnClickListener {
    /**
     * Distance in pixels from the touch-down point, on either axis, beyond which a mode-257
     * gesture counts as a drag. A lift that stays within it on the cursor layer produces a left
     * click.
     */
    private static final int TOUCH_SLOP = 20;
    private final String logTag = "MouseKeyboardView";
    private ImageView cursorView;
    /**
     * Integer cursor position last passed to moveCursor. Below API 24, setCursorIcon reads it to
     * shift the drawn cursor by the hotspot.
     */
    int cursorPixelX = 0;
    int cursorPixelY = 0;
    private Context context;
    /**
     * Read from preferences at construction with 257 as the default, and changed by setMode. In
     * onMouseTouch, 257 is the touchpad, 258 lets the touch pass through, and any other value is
     * direct pointing.
     */
    int mouseMode;
    /**
     * Its decor view receives the pointer icon that setCursorIcon builds on API 24 and above.
     */
    private final Window window;
    /**
     * Special of the left or right mouse button that currently steers the cursor. An empty string
     * means neither is held.
     */
    private String pressedSpecial = "";
    /**
     * Set during a load when any bean has no stored left margin, so the computed layout is written
     * to file once at the end.
     */
    private boolean needSave;
    /**
     * The button press is handled first for every action. Only left and right mouse buttons then
     * also drive the cursor. While one of them is held, the other's touches still press their
     * button but cannot steer the cursor. pressedSpecial is cleared only on ACTION_UP or
     * ACTION_CANCEL.
     */
    View.OnTouchListener buttonTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Each control built here is given its LocationBean as its tag, and this cast depends
            // on that.
            LocationBean key = (LocationBean) v.getTag();//获取注册时保存的信息
            handleButtonEvent(v, event.getAction(), key);
            if (key.getType() == 1) {
                if ("left_mouse".equals(key.getSpecial()) || "right_mouse".equals(key.getSpecial())) {
                    if (!TextUtils.isEmpty(pressedSpecial) && !pressedSpecial.equals(key.getSpecial())) {
                        return true;
                    }
                    // Claiming the cursor before calling onMouseTouch lets the DOWN, MOVE and UP
                    // of the same button form one touchpad gesture.
                    pressedSpecial = key.getSpecial();
                    onMouseTouch(event, false);
                    if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                        pressedSpecial = "";
                    }
                    return true;
                }

            }
            return false;
        }
    };
    /**
     * Held state of each joystick direction. With it, onPosition sends one key down when an axis
     * crosses ±0.5 and one key up when it comes back. These are fields of the view, so every
     * joystick it creates shares them.
     */
    private boolean upKeyPressed;
    private boolean downKeyPressed;
    private boolean rightKeyPressed;
    private boolean leftKeyPressed;
    private Vibrator vibrator;
    /**
     * Cursor position at the start of the current touchpad gesture, and the base that scaled drag
     * deltas are added to. On UP it takes cursorX/cursorY, so the next drag continues from where
     * the cursor stopped. sendCursorMove also sets it, so direct pointing hands its position to
     * the touchpad.
     */
    private float anchorX;
    private float anchorY;
    /**
     * Latest clamped cursor position computed by a mode-257 MOVE. It is copied into the anchor on
     * UP.
     */
    private float cursorX;
    private float cursorY;
    private final int screenWidth;
    private final int screenHeight;
    /**
     * Finger position at ACTION_DOWN. Both the slop test and the drag delta are measured from it,
     * not from the previous move.
     */
    private float touchDownX = 0;
    private float touchDownY = 0;
    /**
     * Finger position at the previous MOVE, used to compute relative motion. Zero means this
     * gesture has had no earlier move, and UP resets it to zero.
     */
    private float prevX = 0;
    private float prevY = 0;
    /**
     * Set once a drag leaves the slop square. It stays set until the next DOWN, which suppresses
     * the tap click on UP.
     */
    private boolean hasMoved;
    /**
     * The single mouse state shared by every sender in this view. Each send carries its current
     * position, relative motion, button flags and scroll byte, so a flag set on one path is still
     * set in sends from other paths until it is cleared.
     */
    MouseEvent mouseEvent = new MouseEvent();
    /**
     * Attached to the full-screen cursor layer. It passes mouseClick true, so taps click in mode
     * 257 and touches press the left button in direct mode.
     */
    View.OnTouchListener cursorTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return onMouseTouch(event, true);
        }
    };

    /**
     * Screen size is the real full display size. It is used both to clamp the cursor and to size
     * the key grid. initCursor runs last, so the cursor layer is the first child.
     */
    public MouseKeyboardView(@NonNull Context context, Window window) {
        super(context);
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        mouseMode = SpUtils.getIntWithDefault("mouse_model", 257);
        screenWidth = ScreenUtils.getRealScreenWidth();
        screenHeight = ScreenUtils.getRealScreenHeight();
        this.window = window;
        this.context = context;
        initCursor();
    }

    /**
     * 50 ms pulse used on every button DOWN. It fires only when the vibration preference is on,
     * the device runs API 23 or later, and a vibrator service exists.
     */
    private void vibrateShort() {
        if (SpUtils.vibrateEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (vibrator != null) {
                vibrator.vibrate(50);
            }
        }
    }

    /**
     * Same checks as vibrateShort, but with the duration passed in. The joystick asks for 60 ms.
     */
    private void vibrateFor(int duration) {
        if (SpUtils.vibrateEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (vibrator != null) {
                vibrator.vibrate(duration);
            }
        }
    }
    /**
     * Absolute pointing for direct mode. The cursor goes to the finger position moved 50 px up and
     * left, clamped at 0; for example, a touch at (30, 200) gives (0, 150). The anchor is updated
     * as well, so switching to touchpad mode continues from here.
     */
    private void sendCursorMove(MotionEvent event) {
        float x = event.getX(0);
        float y = event.getY(0);

        CloudLog.logError(logTag, " onTouch mouse move: " + x + "," + y);
        CloudLog.logError(logTag, " onTouch mouse move raw: " + event.getRawX() + "," + event.getRawY());
        x = x - 50;
        if (x < 0) {
            x = 0;
        }
        y = y - 50;
        if (y < 0) {
            y = 0;
        }

        // Only x and y change here. x_rel and y_rel keep whatever a touchpad gesture last set.
        mouseEvent.x = x;
        mouseEvent.y = y;
        anchorX = x;
        anchorY = y;
        moveCursor(x, y);
        WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
    }

    /**
     * Scales both axes by the same factor through a Matrix, without filtering. A null source
     * throws inside the try, and the method then returns null, which setCursorIcon treats as no
     * image.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        try {
            Matrix matrix = new Matrix();
            // 设置缩放比例
            matrix.postScale(scale, scale);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps a special name to the mouseEvent field it drives. DOWN sets a button flag, or sets
     * scroll to 0x01 for up_slide and 0xff for down_slide. UP clears the flag or sets scroll to
     * 0x00. An unknown name or another action changes nothing, but the current state is still
     * sent. Only sendKeyCombo uses it.
     */
    private void sendMouseButton(int keyAction, String special) {
        if (keyAction == MotionEvent.ACTION_DOWN) {
            if ("left_mouse".equals(special)) {
                mouseEvent.set_leftButton(true);
            } else if ("right_mouse".equals(special)) {
                mouseEvent.set_RightButton(true);
            } else if ("up_slide".equals(special)) {
                mouseEvent.set_scroll((byte) 0x01);
            } else if ("down_slide".equals(special)) {
                mouseEvent.set_scroll((byte) 0xff);
            } else if ("middle_mouse".equals(special)) {
                mouseEvent.set_ScrollButton(true);
            }
        } else if (keyAction == MotionEvent.ACTION_UP) {
            if ("left_mouse".equals(special)) {
                mouseEvent.set_leftButton(false);
            } else if ("right_mouse".equals(special)) {
                mouseEvent.set_RightButton(false);
            } else if ("up_slide".equals(special)) {
                mouseEvent.set_scroll((byte) 0x00);
            } else if ("down_slide".equals(special)) {
                mouseEvent.set_scroll((byte) 0x00);
            } else if ("middle_mouse".equals(special)) {
                mouseEvent.set_ScrollButton(false);
            }
        }
        WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
    }

    /**
     * Down time and event time are both the current uptime, with repeat count 0. sendKeyUp builds
     * its event the same way.
     */
    private void sendKeyDown(int keyValue) {
        long actionTime = SystemClock.uptimeMillis();
        KeyEvent event = new KeyEvent(actionTime, actionTime, KeyEvent.ACTION_DOWN, keyValue, 0);
        WhaleCloud.getInstance().sendKeyBoardStatus(event);
    }

    private void sendKeyUp(int keyValue) {
        long actionTime = SystemClock.uptimeMillis();
        KeyEvent event = new KeyEvent(actionTime, actionTime, KeyEvent.ACTION_UP, keyValue, 0);
        WhaleCloud.getInstance().sendKeyBoardStatus(event);
    }

    /**
     * An entry of -1 in key_code means a mouse special, named in keyStr at the same index, so
     * keyStr must reach every such index. clickModel 1 taps each entry, press and release, in
     * array order with no delay. clickModel values other than 1 and 2 send nothing.
     */
    private void sendKeyCombo(int clickModel, int[] key_code,String [] keyStr) {
        if (clickModel == 1) {
            for (int i = 0; i < key_code.length; i++) {
                int value = key_code[i];
                if (value == -1) {
                    sendMouseButton(MotionEvent.ACTION_DOWN,keyStr[i]);
                    LogUtil.d("cursorLayout btnEvent keyboard:" + keyStr[i] + "---down");
                    sendMouseButton(MotionEvent.ACTION_UP,keyStr[i]);
                    LogUtil.d("cursorLayout btnEvent keyboard:" + keyStr[i] + "---up");

                } else {
                    sendKeyDown(value);
                    LogUtil.d("cursorLayout btnEvent keyboard:" + value + "---down");
                    sendKeyUp(value);
                    LogUtil.d("cursorLayout btnEvent keyboard:" + value + "---up");

                }
            }
        } else if (clickModel == 2) {
            // clickModel 2 holds the whole chord. Each key down is appended and the whole list is
            // sent again, so the receiver sees the state build up. Mouse entries are tapped with a
            // 50 ms hold in sequence and never join the list.
            ArrayList<KeyEvent> keyEventList = new ArrayList<>();
            for (int i = 0; i < key_code.length; i++) {
                int value = key_code[i];
                if (value == -1) {
                    sendMouseButton(MotionEvent.ACTION_DOWN,keyStr[i]);
                    LogUtil.d("cursorLayout btnEvent keyboard:" + keyStr[i] + "---down");
                    pauseBetweenKeys();
                    sendMouseButton(MotionEvent.ACTION_UP,keyStr[i]);
                    LogUtil.d("cursorLayout btnEvent keyboard:" + keyStr[i] + "---up");

                } else {
                    KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN, value);
                    keyEventList.add(keyDown);
                    WhaleCloud.getInstance().sendKeyBoardStatus(keyEventList);
                    LogUtil.d("cursorLayout btnEvent keyboard:" + value + "---down");
                    pauseBetweenKeys();
                }
            }
            //长按取反 进行keyUp
            for (int i = keyEventList.size() - 1; i >= 0; i--) {
                KeyEvent keyEvent = keyEventList.remove(i);
                KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP, keyEvent.getKeyCode());
                keyEventList.add(keyUp);
                WhaleCloud.getInstance().sendKeyBoardStatus(keyEventList);
                LogUtil.d("cursorLayout btnEvent keyboard:" + keyEvent.getKeyCode() + "---up");
                pauseBetweenKeys();
            }

        }
    }

    /**
     * The grid has 13 square keys across the width, inside 20 dp side margins and twelve 6 dp
     * gaps. It has 5 rows down the height, inside 14 dp margins, with the rest of the height split
     * into 4 gaps. Example: at 3 px per dp on a 2400×1080 screen, the margins are 60 and 42 and
     * the gap is 18. keySize = (2400−120−216)/13 = 158 and the row gap = (1080−84−790)/4 = 51.
     */
    private void placeButton(View child, LocationBean keyCode, int position) {
        int marginLeftRight = ScreenUtils.dp2px(20);
        int marginTopBottom = ScreenUtils.dp2px(14);
        int horizontalPadding = ScreenUtils.dp2px(6);  // 13列之间的间距
        int keySize = (screenWidth-marginLeftRight*2 - horizontalPadding * 12) / 13;
        int realVerticalSpacing = (screenHeight-marginTopBottom*2 - 5 * keySize) / 4;

        FrameLayout.LayoutParams lp;
        // Positions 0–12 fill row 0 from left to right, with the column equal to the position; in
        // both branches the formula is the same. In the example, position 5 sits at 60 + 176·5 =
        // 940.
        if (position>=0&&position<10){
            // 第一行：0-9（13列中的0-9列）
            lp = new FrameLayout.LayoutParams(keySize, keySize);
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            int col = position;
            lp.leftMargin = position == 0 ? marginLeftRight : marginLeftRight + (keySize + horizontalPadding) * col;
            lp.topMargin = marginTopBottom;
            addView(child, lp);

        } else if (position >= 10 && position < 13) {
            // 第一行：10-12（13列中的10-12列）
            lp = new FrameLayout.LayoutParams(keySize, keySize);
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            lp.leftMargin = marginLeftRight + (keySize + horizontalPadding) * position;
            lp.topMargin = marginTopBottom;
            addView(child, lp);

        } else if (position >= 13 && position < 17) {
            // 最右列：13-16（第12列的第2-5行）
            lp = new FrameLayout.LayoutParams(keySize, keySize);
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            lp.leftMargin = marginLeftRight + (keySize + horizontalPadding) * 12;
            // The row index is position − 12, so positions 13–16 fill rows 1–4 of column 12. In
            // the example, 16 lands on the bottom row at 42 + 209·4 = 878.
            lp.topMargin = marginTopBottom + (keySize + realVerticalSpacing) * (position - 12);
            addView(child, lp);
        } else if (position >= 17 && position < 22) {
            // 最后一行：17-21（13列中的11-7列）
            lp = new FrameLayout.LayoutParams(keySize, keySize);
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            // The column is 28 − position, so the bottom row runs right to left: 17 is column 11
            // and 21 is column 7.
            lp.leftMargin = marginLeftRight + (keySize + horizontalPadding) * (28 - position);
            lp.topMargin = marginTopBottom + (keySize + realVerticalSpacing) * 4;
            addView(child, lp);
        } else if (position == 22 || position == 23) {
            // 最后一行：22-23（错开半个按键）
            lp = new FrameLayout.LayoutParams(keySize, keySize);
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            // Positions 22 and 23 take columns 4 and 3, moved right by half a key. In the example,
            // 22 sits at 60 + 176·4 + 79 = 843.
            lp.leftMargin = marginLeftRight + (keySize + horizontalPadding) * (26 - position) + keySize / 2;
            lp.topMargin = marginTopBottom + (keySize + realVerticalSpacing) * 4;
            addView(child, lp);
        } else if (position == 24) {
            // 第4行：24
            lp = new FrameLayout.LayoutParams(keySize, keySize);
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            // Row 3, one key to the right of column 2. In the example, left = 60 + 352 + 158 =
            // 570.
            lp.leftMargin = marginLeftRight + (keySize + horizontalPadding) * 2 + keySize;
            lp.topMargin = marginTopBottom + (keySize + realVerticalSpacing) * 3;
            addView(child, lp);
        } else if (position == 25) {
            // 第3、4行之间：25
            lp = new FrameLayout.LayoutParams(keySize, keySize);
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            // Two gaps and two keys in from the margin, and vertically halfway between rows 2 and
            // 3. In the example, this is (412, 42 + 418 + 79 = 539).
            lp.leftMargin = marginLeftRight + (horizontalPadding * 2 + keySize) + keySize;
            lp.topMargin = marginTopBottom + (realVerticalSpacing + keySize) * 2 + keySize / 2;
            addView(child, lp);
        } else if (position == 26) {
            // 第0列：26
            lp = new FrameLayout.LayoutParams(keySize, keySize);
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            lp.leftMargin = marginLeftRight;
            // Positions 26 and 27 stack under position 0 in column 0. They are spaced by
            // horizontalPadding rather than the row gap, so in the example their tops are 218 and
            // 394.
            lp.topMargin = marginTopBottom + keySize + horizontalPadding;
            addView(child, lp);
        } else if (position == 27) {
            // 第0列：27
            lp = new FrameLayout.LayoutParams(keySize, keySize);
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            lp.leftMargin = marginLeftRight;
            lp.topMargin = marginTopBottom + (keySize + horizontalPadding) * 2;
            addView(child, lp);
        } else if (position > 27 && position < 31) {
            // 第11列：28-30
            lp = new FrameLayout.LayoutParams(keySize, keySize);
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            lp.leftMargin = marginLeftRight + (keySize + horizontalPadding) * 11;
            // Positions 28–30 fill rows 1–3 of column 11, with the row equal to position − 27.
            lp.topMargin = marginTopBottom + (keySize + realVerticalSpacing) * (position - 27);
            addView(child, lp);
        } else if (position >= 31 && position < 37) {
            // 31-36：两行，每行3个
            int joyY = ScreenUtils.dp2px(110);
            int jotX = ScreenUtils.dp2px(440);
            lp = new FrameLayout.LayoutParams(keySize, keySize);
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            // Positions 31–36 form two rows of three, starting half a key right of column 7.
            // (position − 31) % 3 picks the column within a row. The first row's top is a fixed
            // 110 dp. Positions 34–36 sit below it by one key plus marginTopBottom.
            lp.leftMargin = marginLeftRight + (keySize + horizontalPadding) * 7 + (keySize / 2) + (keySize + horizontalPadding) * ((position - 31) % 3);
            lp.topMargin = position > 33 ? joyY + keySize + marginTopBottom : joyY;
            addView(child, lp);
        }else if (position == 37||position==38||position==39){
            // Positions 37–39 build their own control here instead of using child. special picks a
            // WASD pad, an arrow pad, or for any other value a 104 dp joystick, and must not be
            // null because a string switch on null throws. Non-zero stored margins win; otherwise
            // each position uses its own default.
            String special = keyCode.getSpecial();

            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            if (position==37){
                lp.leftMargin = keyCode.getLeftMargin() != 0 ? keyCode.getLeftMargin() : marginLeftRight * 2;
                lp.topMargin = keyCode.getTopMargin() != 0 ? keyCode.getTopMargin() : ScreenUtils.dp2px(230);
            } else if (position==38) {
                lp.leftMargin = keyCode.getLeftMargin() != 0 ? keyCode.getLeftMargin() : (keySize + horizontalPadding) + marginLeftRight;
                lp.topMargin = keyCode.getTopMargin() != 0 ? keyCode.getTopMargin() : (keySize + horizontalPadding) + marginTopBottom;
            }else if (position==39){
                int localX = ScreenUtils.dp2px(110);
                lp.leftMargin = keyCode.getLeftMargin() != 0 ? keyCode.getLeftMargin() : (keySize + horizontalPadding) * 7 + keySize + marginLeftRight;
                lp.topMargin = keyCode.getTopMargin() != 0 ? keyCode.getTopMargin() : localX + (keySize+ marginTopBottom);
            }
            View view;
            switch (special) {
                case "letter_move":
                    view = createWasdPad(keySize);
                    break;
                case "arrow_move":
                    view = createArrowPad(keySize);
                    break;
                default:
                    view = createJoystick();
                    lp.width = ScreenUtils.dp2px(104);
                    lp.height = ScreenUtils.dp2px(104);
                    break;
            }
            // The tag lets addOrUpdateButton find this control by position when it looks again.
            view.setTag(keyCode);
            addView(view, lp);
        } else {
            // 其他按钮
            lp = new FrameLayout.LayoutParams(keySize, keySize);
            // Any other position, including a negative one, gets only size and gravity. It
            // therefore sits at the top-left unless the bean supplies margins. Merge roulettes are
            // 140 dp square.
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            // 合并按钮使用更大的尺寸
            if ("merge".equals(keyCode.getStyle())) {
                lp.width = ScreenUtils.dp2px(140);
                lp.height = ScreenUtils.dp2px(140);
            }
            addView(child, lp);
        }
        // A non-zero stored left margin replaces the computed placement with both stored margins,
        // even when the top is 0. Otherwise the computed margins are written into the bean for
        // loadKeyboardConfig to save. Direction controls pass a null child and always take the
        // second branch.
        if (keyCode.getLeftMargin() != 0 && child != null) {
            FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) child.getLayoutParams();
            lp1.leftMargin = keyCode.getLeftMargin();
            lp1.topMargin = keyCode.getTopMargin();
            child.setLayoutParams(lp1);
        } else {

            keyCode.setLeftMargin(lp.leftMargin);
            keyCode.setTopMargin(lp.topMargin);
        }
    }

    /**
     * Blocks the calling thread for 50 ms. An interrupt is only printed, so the pause just ends
     * early.
     */
    private void pauseBetweenKeys(){
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * If a direct child already has this position, only its margins are updated from the bean.
     * Otherwise a control is built by style: "1" is a round button, "2" is a round button with a
     * key label, and "merge" is a roulette. Other styles add nothing for ordinary positions.
     * Within one load, a second bean with the same position moves the first control rather than
     * adding another. Merge beans skip the lookup and are always added.
     */
    private void addOrUpdateButton(LocationBean keyCode) {
        View child = null;
        boolean exists = false;
        int count = getChildCount();
        boolean isDirection = false;
        int position = keyCode.getPosition();
        if (position == 37||position==38||position==39) {
            isDirection = true;
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    child = getChildAt(i);
                    // Every direct child carries a LocationBean tag, including the cursor layer,
                    // and this cast and getPosition depend on that.
                    LocationBean now = (LocationBean) child.getTag();

                    if (now.getPosition() == position) {
                        LayoutParams lp = (LayoutParams) child.getLayoutParams();
                        lp.leftMargin = keyCode.getLeftMargin();
                        lp.topMargin = keyCode.getTopMargin();
                        child.setLayoutParams(lp);
                        exists = true;
                        break;
                    }
                }
            }
        }else {

            String style = keyCode.getStyle();
            if ("1".equals(style)) {
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        View v = getChildAt(i);
                        LocationBean now = (LocationBean) v.getTag();

                        if (now.getPosition() == position) {
                            LayoutParams lp = (LayoutParams) v.getLayoutParams();
                            lp.leftMargin = keyCode.getLeftMargin();
                            lp.topMargin = keyCode.getTopMargin();
                            v.setLayoutParams(lp);
                            exists = true;
                            break;
                        }
                    }
                }
                if (!exists) {
                    child = new ButtonCircleStyleView(context);
                    // Type-1 beans show an icon chosen by special. A special not listed here
                    // leaves the button without an image; other types show the name as text.
                    if (1 == keyCode.getType()) {
                        switch (keyCode.getSpecial()) {
                            case "left_mouse":
                                ((ButtonCircleStyleView) child).setImageResource(R.mipmap.cg_mouse_left);
                                break;
                            case "right_mouse":
                                ((ButtonCircleStyleView) child).setImageResource(R.mipmap.cg_mouse_right);
                                break;
                            case "middle_mouse":
                                ((ButtonCircleStyleView) child).setImageResource(R.mipmap.cg_mouse_middle);
                                break;
                            case "up_slide":
                                ((ButtonCircleStyleView) child).setImageResource(R.mipmap.cg_mouse_up_slide);
                                break;
                            case "down_slide":
                                ((ButtonCircleStyleView) child).setImageResource(R.mipmap.cg_mouse_down_slide);
                                break;
                            case "37":
                                ((ButtonCircleStyleView) child).setImageResource(R.mipmap.cg_kegboard_left);
                                break;
                            case "38":
                                ((ButtonCircleStyleView) child).setImageResource(R.mipmap.cg_kegboard_up);
                                break;
                            case "39":
                                ((ButtonCircleStyleView) child).setImageResource(R.mipmap.cg_kegboard_right);
                                break;
                            case "40":
                                ((ButtonCircleStyleView) child).setImageResource(R.mipmap.cg_kegboard_down);
                                break;


                        }
                    } else {
                        ((ButtonCircleStyleView) child).setText(keyCode.getName());
                    }

                    child.setTag(keyCode);
                    // The touch listener sends input through handleButtonEvent. The tag is set
                    // before placeButton, which reads and writes the bean's margins.
                    child.setOnTouchListener(buttonTouchListener);

                    placeButton(child, keyCode, position);
                }
            } else if ("2".equals(style)) {
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        View v = getChildAt(i);
                        LocationBean now = (LocationBean) v.getTag();

                        if (now.getPosition() == position) {
                            LayoutParams lp = (LayoutParams) v.getLayoutParams();
                            lp.leftMargin = keyCode.getLeftMargin();
                            lp.topMargin = keyCode.getTopMargin();
                            v.setLayoutParams(lp);
                            exists = true;
                            break;
                        }
                    }
                }
                if (!exists) {
                    child = new ButtonCircleTextStyle2View(context);
                    // Style 2 with type 1 shows the icon and uses the name as the key label. Other
                    // types show the name as the main text and the key as the label.
                    if (1 == keyCode.getType()) {
                        switch (keyCode.getSpecial()) {
                            case "left_mouse":
                                ((ButtonCircleTextStyle2View) child).setImageResource(R.mipmap.cg_mouse_left);
                                break;
                            case "right_mouse":
                                ((ButtonCircleTextStyle2View) child).setImageResource(R.mipmap.cg_mouse_right);
                                break;
                            case "middle_mouse":
                                ((ButtonCircleTextStyle2View) child).setImageResource(R.mipmap.cg_mouse_middle);
                                break;
                            case "up_slide":
                                ((ButtonCircleTextStyle2View) child).setImageResource(R.mipmap.cg_mouse_up_slide);
                                break;
                            case "down_slide":
                                ((ButtonCircleTextStyle2View) child).setImageResource(R.mipmap.cg_mouse_down_slide);
                                break;
                            case "37":
                                ((ButtonCircleTextStyle2View) child).setImageResource(R.mipmap.cg_kegboard_left);
                                break;
                            case "38":
                                ((ButtonCircleTextStyle2View) child).setImageResource(R.mipmap.cg_kegboard_up);
                                break;
                            case "39":
                                ((ButtonCircleTextStyle2View) child).setImageResource(R.mipmap.cg_kegboard_right);
                                break;
                            case "40":
                                ((ButtonCircleTextStyle2View) child).setImageResource(R.mipmap.cg_kegboard_down);
                                break;


                        }
                        ((ButtonCircleTextStyle2View) child).setKeyText(keyCode.getName());
                    } else {
                        ((ButtonCircleTextStyle2View) child).setText(keyCode.getName());
                        ((ButtonCircleTextStyle2View) child).setKeyText(keyCode.getKey());
                    }

                    child.setTag(keyCode);
                    child.setOnTouchListener(buttonTouchListener);

                    placeButton(child, keyCode, position);
                }
            } else if ("merge".equals(keyCode.getStyle())) {
                // Slice labels are the names of the nested buttonList beans, in list order, so
                // slice index i maps back to buttonList.get(i).
                String[] strings = new String[keyCode.getButtonList().size()];
                for (int i = 0; i < keyCode.getButtonList().size(); i++) {
                    LocationBean s = keyCode.getButtonList().get(i);
                    String style1 = s.getStyle();
                    if ("1".equals(style1)) {

                    } else {

                    }
                    strings[i] = s.getName();
                }
                CustomRouletteView  customRouletteView = new CustomRouletteView(context);
                child = customRouletteView;
                child.setTag(keyCode);
                customRouletteView.setCenterText(keyCode.getName())
                        .setSliceTexts(strings)
                        .setSliceColor(0x996B617E)
                        .setSelSliceColor(0x4400AAFA)
                        .setCenterTextColor(0x60FFFFFF)
                        .setSliceTextColor(0x88FFFFFF)
                        .setCenterSrc(R.mipmap.cg_key_btn_normal)
                        .setSelCenterSrc(R.mipmap.cg_key_btn_press)
                        .setCenterTextColor(0x60FFFFFF)
                        .setStrokeWidth(6)
                        .refresh();
                placeButton(child, keyCode, position);
                // Choosing a slice replays a full press of that nested bean through
                // handleButtonEvent: DOWN, a 50 ms pause, then UP. A throwaway view receives the
                // pressed-state changes.
                customRouletteView.setOnSelectedSliceListener(new CustomRouletteView.SliceSelectedListener() {
                    @Override
                    public void onSliceSelected(int sliceIndex) {
                        View sliceView = new View(context);
                        sliceView.setTag(keyCode.getButtonList().get(sliceIndex));
                        handleButtonEvent(sliceView, MotionEvent.ACTION_DOWN, keyCode.getButtonList().get(sliceIndex));
                        pauseBetweenKeys();
                        handleButtonEvent(sliceView, MotionEvent.ACTION_UP, keyCode.getButtonList().get(sliceIndex));
                    }
                });
            }
        }

        // Direction controls not found by the lookup above are created by placeButton itself.
        if (!exists&&isDirection) {
            // 方向控件由 placeButton 自行创建
            placeButton(null, keyCode, position);
        }

    }

    @NonNull
    private View createWasdPad(int keySize) {
        RelativeLayout direRl = new RelativeLayout(context);
        ButtonCircleStyleView child;
        RelativeLayout.LayoutParams layoutParam;
        child = new ButtonCircleStyleView(context);
        layoutParam = new RelativeLayout.LayoutParams(keySize, keySize);
        child.setText("W");
        LocationBean keyCode = new LocationBean(-1, 0, 0);
        keyCode.setKey_code(new int[]{KeyCodes.KEY_W});
        child.setTag(keyCode);
        child.setOnTouchListener(buttonTouchListener);
        int direction_padding = ScreenUtils.dp2px(4);
        layoutParam.leftMargin = direction_padding + keySize;
        layoutParam.topMargin = 0;

        ButtonCircleStyleView child2 = new ButtonCircleStyleView(context);
        RelativeLayout.LayoutParams layoutParam2 = new RelativeLayout.LayoutParams(keySize, keySize);
        child2.setText("S");
        LocationBean keyCode2 = new LocationBean(-1, 0, 0);
        keyCode2.setKey_code(new int[]{KeyCodes.KEY_S});
        child2.setTag(keyCode2);
        child2.setOnTouchListener(buttonTouchListener);
        layoutParam2.leftMargin = direction_padding + keySize;
        layoutParam2.topMargin = direction_padding + keySize;

        ButtonCircleStyleView child3 = new ButtonCircleStyleView(context);
        RelativeLayout.LayoutParams layoutParam3 = new RelativeLayout.LayoutParams(keySize, keySize);
        child3.setText("A");
        LocationBean keyCode3 = new LocationBean(-1, 0, 0);
        keyCode3.setKey_code(new int[]{KeyCodes.KEY_A});
        child3.setTag(keyCode3);
        child3.setOnTouchListener(buttonTouchListener);
        layoutParam3.leftMargin = 0;
        layoutParam3.topMargin = direction_padding + keySize;

        ButtonCircleStyleView child4 = new ButtonCircleStyleView(context);
        RelativeLayout.LayoutParams layoutParam4 = new RelativeLayout.LayoutParams(keySize, keySize);
        child4.setText("D");
        LocationBean keyCode4 = new LocationBean(-1, 0, 0);
        keyCode4.setKey_code(new int[]{KeyCodes.KEY_D});
        child4.setTag(keyCode4);
        child4.setOnTouchListener(buttonTouchListener);
        layoutParam4.leftMargin = (direction_padding + keySize) * 2;
        layoutParam4.topMargin = keySize + direction_padding;
        direRl.addView(child, layoutParam);
        direRl.addView(child2, layoutParam2);
        direRl.addView(child3, layoutParam3);
        direRl.addView(child4, layoutParam4);
        return direRl;
    }

    @NonNull
    private View createArrowPad(int keySize) {
        RelativeLayout direRl = new RelativeLayout(context);
        ButtonCircleStyleView child;
        RelativeLayout.LayoutParams layoutParam;
        child = new ButtonCircleStyleView(context);
        layoutParam = new RelativeLayout.LayoutParams(keySize, keySize);
        child.setText("↑");
        LocationBean keyCode = new LocationBean(-1, 0, 0);
        keyCode.setKey_code(new int[]{KeyCodes.KEY_UP});
        child.setTag(keyCode);
        child.setOnTouchListener(buttonTouchListener);
        int direction_padding = ScreenUtils.dp2px(4);
        layoutParam.leftMargin = direction_padding + keySize;
        layoutParam.topMargin = 0;

        ButtonCircleStyleView child2 = new ButtonCircleStyleView(context);
        RelativeLayout.LayoutParams layoutParam2 = new RelativeLayout.LayoutParams(keySize, keySize);
        child2.setText("↓");
        LocationBean keyCode2 = new LocationBean(-1, 0, 0);
        keyCode2.setKey_code(new int[]{KeyCodes.KEY_DOWN});
        child2.setTag(keyCode2);
        child2.setOnTouchListener(buttonTouchListener);
        layoutParam2.leftMargin = direction_padding + keySize;
        layoutParam2.topMargin = direction_padding + keySize;

        ButtonCircleStyleView child3 = new ButtonCircleStyleView(context);
        RelativeLayout.LayoutParams layoutParam3 = new RelativeLayout.LayoutParams(keySize, keySize);
        child3.setText("←");
        LocationBean keyCode3 = new LocationBean(-1, 0, 0);
        keyCode3.setKey_code(new int[]{KeyCodes.KEY_LEFT});
        child3.setTag(keyCode3);
        child3.setOnTouchListener(buttonTouchListener);
        layoutParam3.leftMargin = 0;
        layoutParam3.topMargin = direction_padding + keySize;

        ButtonCircleStyleView child4 = new ButtonCircleStyleView(context);
        RelativeLayout.LayoutParams layoutParam4 = new RelativeLayout.LayoutParams(keySize, keySize);
        child4.setText("→");
        LocationBean keyCode4 = new LocationBean(-1, 0, 0);
        keyCode4.setKey_code(new int[]{KeyCodes.KEY_RIGHT});
        child4.setTag(keyCode4);
        child4.setOnTouchListener(buttonTouchListener);
        layoutParam4.leftMargin = (direction_padding + keySize) * 2;
        layoutParam4.topMargin = keySize + direction_padding;
        direRl.addView(child, layoutParam);
        direRl.addView(child2, layoutParam2);
        direRl.addView(child3, layoutParam3);
        direRl.addView(child4, layoutParam4);
        return direRl;

    }


    /**
     * Full-screen layer that holds the drawn cursor. It is added as a child, so controls added
     * later are drawn above it and receive touches before it. Touches that no control takes reach
     * cursorTouchListener. The cursor image is 22×20 dp, pinned top-left, and moved only by
     * translation.
     */
    private void initCursor() {
        // 鼠标光标
        cursorView = new ImageView(context);
        cursorView.setImageResource(R.drawable.cursor);
        cursorView.setTag(new LocationBean(-1, 0, 0));
        cursorView.setFocusableInTouchMode(false);
        LayoutParams lp1 = new LayoutParams(ScreenUtils.dp2px(22), ScreenUtils.dp2px(20));
        lp1.gravity = Gravity.TOP | Gravity.LEFT;
        FrameLayout mouseLayout = new FrameLayout(context);
        // addOrUpdateButton reads the tag of every direct child, so this layer needs one too.
        mouseLayout.setTag(new LocationBean(-1, 0, 0));
        mouseLayout.setBackgroundColor(0x101010);
        mouseLayout.addView(cursorView, lp1);
        addView(mouseLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mouseLayout.setOnTouchListener(cursorTouchListener);
    }


    /**
     * Only DOWN, UP and CANCEL act, with CANCEL handled as UP; every other action is ignored.
     * For non-type-1 keys, key_code must be
     * non-null and non-empty. Multi-key combos run completely on DOWN, including their own
     * releases, so UP does nothing for them.
     */
    private void handleButtonEvent(View v, int action, LocationBean key) {
        // Read up front. Mouse specials never index it, but specials "37" to "40" and every
        // non-type-1 key use key_code[0].
        int[] key_code = key.getKey_code();
        if (action == MotionEvent.ACTION_DOWN) {
            // Every DOWN vibrates and marks the view pressed, whatever kind of key it is.
            vibrateShort();
            v.setPressed(true);
            if (key.getType() == 1) {
                String special = key.getSpecial();
                switch (special) {
                    case "left_mouse":
                        mouseEvent.set_leftButton(true);
                        LogUtil.d("cursorLayout btnEvent mouseEvent:" + special + "--down");
                        WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                        break;
                    case "right_mouse":
                        mouseEvent.set_RightButton(true);
                        LogUtil.d("cursorLayout btnEvent mouseEvent:" + special + "--down");
                        WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                        break;
                    case "middle_mouse":
                        mouseEvent.set_ScrollButton(true);
                        LogUtil.d("cursorLayout btnEvent mouseEvent:" + special + "--down");
                        WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                        break;
                    case "up_slide":
                        mouseEvent.set_scroll((byte) 0x01);
                        LogUtil.d("cursorLayout btnEvent mouseEvent:" + special + "--down");
                        WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                        break;
                    case "down_slide":
                        mouseEvent.set_scroll((byte) 0xff);
                        LogUtil.d("cursorLayout btnEvent mouseEvent:" + special + "--down");
                        WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                        break;
                    case "37":
                    case "38":
                    case "39":
                    case "40":
                        LogUtil.d("cursorLayout btnEvent keyboard:" + key_code[0] + "---down");
                        sendKeyDown(key_code[0]);
                        break;
                }
            } else {
                //只有一个按键 则为 单一键盘事件
                if (key_code.length == 1) {
                    LogUtil.d("cursorLayout btnEvent keyboard:" + key_code[0] + "---down");
                    sendKeyDown(key_code[0]);
                } else {
                    // More than one code is passed to sendKeyCombo with the bean's click mode and
                    // key strings. The combo's whole sequence runs on DOWN.
                    LogUtil.d("cursorLayout btnEvent 组合键:");
                    //大于一个按钮 则为组合键
                    sendKeyCombo(key.getClick_mod(), key_code,key.getKey_str());
                }
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // UP and CANCEL clear the pressed state. Both scroll specials reset scroll to 0x00.
            v.setPressed(false);
            if (key.getType() == 1) {
                String special = key.getSpecial();
                switch (special) {
                    case "left_mouse":
                        mouseEvent.set_leftButton(false);
                        LogUtil.d("cursorLayout btnEvent mouseEvent:" + special + "--up");
                        WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                        break;
                    case "right_mouse":
                        mouseEvent.set_RightButton(false);
                        LogUtil.d("cursorLayout btnEvent mouseEvent:" + special + "--up");
                        WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                        break;
                    case "middle_mouse":
                        mouseEvent.set_ScrollButton(false);
                        LogUtil.d("cursorLayout btnEvent mouseEvent:" + special + "--up");
                        WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                        break;
                    case "up_slide":
                    case "down_slide":
                        mouseEvent.set_scroll((byte) 0x00);
                        LogUtil.d("cursorLayout btnEvent mouseEvent:" + special + "--up");
                        WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                        break;
                    case "37":
                    case "38":
                    case "39":
                    case "40":
                        LogUtil.d("cursorLayout btnEvent keyboard:" + key_code[0] + "---down");
                        sendKeyUp(key_code[0]);
                        break;
                }
            } else {
                // Only single-code keys send a release here.
                if (key_code.length == 1) {
                    LogUtil.d("cursorLayout btnEvent keyboard:" + key_code[0] + "---up");
                    sendKeyUp(key_code[0]);
                }
            }

        }
    }

    @NonNull
    private View createJoystick() {
        // Turns stick offsets into held W, A, S and D keys. Each axis beyond ±0.5 presses one key,
        // and coming back inside releases it; exactly 0.5 counts as released. For example, (0.7,
        // −0.6) holds D and W, then (0.2, −0.6) releases only D. The flags make this
        // edge-triggered, so repeated callbacks send nothing new.
        BzJoystickView child;
        child = new BzJoystickView(context);
        child.setImageResource(R.mipmap.cg_yaogan_insize);
        child.setBackgroundResource(R.mipmap.cg_yaogan_outsize);
        child.setOnJoystickListener(new BzJoystickView.JoystickListener() {
            @Override
            public void onPosition(final float x_offset, final float y_offset) {
                LogUtil.d("cursorLayout moveCursor (x_offset：" + x_offset + " ," + "y_offset： " + y_offset + ")");
                if (x_offset > 0.5) {
                    if (!rightKeyPressed) {
                        rightKeyPressed = true;
                        LogUtil.d("cursorLayout position right down var1:" + x_offset);
                        sendKeyDown(KeyCodes.KEY_D);
                    }
                } else {
                    if (rightKeyPressed) {
                        rightKeyPressed = false;
                        LogUtil.d("cursorLayout position right up var1:" + x_offset);
                        sendKeyUp(KeyCodes.KEY_D);
                    }
                }

                if (x_offset < -0.5) {
                    if (!leftKeyPressed) {
                        leftKeyPressed = true;
                        LogUtil.d("cursorLayout position left down var1:" + x_offset);
                        sendKeyDown(KeyCodes.KEY_A);
                    }
                } else {
                    if (leftKeyPressed) {
                        leftKeyPressed = false;
                        LogUtil.d("cursorLayout position left up var1:" + x_offset);
                        sendKeyUp(KeyCodes.KEY_A);
                    }
                }

                if (y_offset > 0.5) {
                    if (!downKeyPressed) {
                        downKeyPressed = true;
                        LogUtil.d("cursorLayout position down touchDown var2:" + y_offset);
                        sendKeyDown(KeyCodes.KEY_S);
                    }
                } else {
                    if (downKeyPressed) {
                        downKeyPressed = false;
                        LogUtil.d("cursorLayout position down touchUp var2:" + y_offset);
                        sendKeyUp(KeyCodes.KEY_S);
                    }

                }

                if (y_offset < -0.5) {
                    if (!upKeyPressed) {
                        upKeyPressed = true;
                        LogUtil.d("cursorLayout position up touchDown var2:" + y_offset);
                        sendKeyDown(KeyCodes.KEY_W);
                    }
                } else {
                    if (upKeyPressed) {
                        upKeyPressed = false;
                        LogUtil.d("cursorLayout position up touchUp var2:" + y_offset);
                        sendKeyUp(KeyCodes.KEY_W);
                    }

                }

            }

            @Override
            public void onVibrator() {
                vibrateFor(60);
            }
        });
        return child;
    }
    /**
     * Shared by the cursor layer (mouseClick true) and the left/right mouse buttons (mouseClick
     * false). In mode 257 a finger on a mouse button also steers the cursor, but its click comes only from
     * handleButtonEvent. Always consumes the event except in mode 258.
     */
    private boolean onMouseTouch(MotionEvent event, boolean mouseClick) {
        //如果不是手指触摸事件 则屏蔽
        if (event.getToolType(0) != MotionEvent.TOOL_TYPE_FINGER) {
            // Touches from a tool other than a finger on pointer 0, such as a stylus or a physical
            // mouse, are consumed with no effect.
            return true;
        }
        //关闭虚拟鼠标
        else if (mouseMode == 258) {
            return false;
        } else if (mouseMode == 257) {
            //虚拟鼠标
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // DOWN records the start point and resets tap detection. The cursor does not
                    // move yet.
                    touchDownX = event.getX(0);
                    touchDownY = event.getY(0);
                    hasMoved = false;
                    break;
                case MotionEvent.ACTION_UP:
                    // The cursor's resting place becomes the next anchor, and relative motion is
                    // zeroed so the send below carries none. Resetting prevX/prevY marks the next
                    // move as the first of a gesture.
                    anchorX = cursorX;
                    anchorY = cursorY;
                    prevX = 0;
                    prevY = 0;
                    mouseEvent.x_rel = 0;
                    mouseEvent.y_rel = 0;
                    // 未移动且需要处理点击时，发送一次左键点击
                    if (!hasMoved&&mouseClick) {
                        mouseEvent.set_leftButton(true);
                        WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                        mouseEvent.set_leftButton(false);
                        WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float touchMoveX = event.getX(0);
                    float touchMoveY = event.getY(0);

                    // 计算移动距离（降噪处理）
                    if (Math.abs(touchDownX - touchMoveX) > TOUCH_SLOP || Math.abs(touchDownY - touchMoveY) > TOUCH_SLOP) {
                        hasMoved = true;
                    }
                    // 使用SpUtils中的触摸板灵敏度设置
                    float deltaX = (touchMoveX - touchDownX);
                    float deltaY = (touchMoveY - touchDownY);

                    // Example: anchor (500, 300), down at (100, 100), move to (140, 90), scale
                    // 1.5. The delta is (60, −15), so the cursor goes to (560, 285).
                    float touchpadScale = SpUtils.scaleFactor;
                    deltaX *= touchpadScale;
                    deltaY *= touchpadScale;

                    // 计算新位置
                    float newX = anchorX + deltaX;
                    float newY = anchorY + deltaY;

                    // 边界限制
                    if (newX <= 0) {
                        newX = 0;
                    } else if (newX >= screenWidth) {
                        newX = screenWidth;
                    }
                    cursorX = newX;

                    if (newY <= 0) {
                        newY = 0;
                    } else if (newY >= screenHeight) {
                        newY = screenHeight;
                    }
                    cursorY = newY;

                    // 更新鼠标事件的相对位置
                    if (prevX != 0) {
                        // Relative motion is the raw finger step between moves, not scaled; moves
                        // at x 140 then 152 report x_rel 12. A move whose previous x was exactly 0
                        // also reports zero.
                        mouseEvent.x_rel = touchMoveX - prevX;
                        mouseEvent.y_rel = touchMoveY - prevY;
                    } else {
                        // 第一次移动时，相对位移为0
                        mouseEvent.x_rel = 0;
                        mouseEvent.y_rel = 0;
                    }

                    mouseEvent.x = newX;
                    mouseEvent.y = newY;

                    // 更新上一个触摸位置
                    prevX = touchMoveX;
                    prevY = touchMoveY;

                    // 移动光标视图
                    moveCursor(newX, newY);

            }
            // In mode 257 every action sends the current state, including DOWN and CANCEL, which
            // change nothing above.
            WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
        } else {
            // Direct pointing, for any mode other than 257 and 258. Only the cursor layer acts:
            // DOWN moves the cursor to the finger and then presses left, MOVE drags, and UP or
            // CANCEL releases. Touches from the mouse buttons are consumed here without effect.
            if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                if (mouseClick) {
                    mouseEvent.set_leftButton(false);
                    WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                if (mouseClick) {
                    sendCursorMove(event);
                    mouseEvent.set_leftButton(true);
                    WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mouseClick) {
                sendCursorMove(event);
            }

        }
        return true;
    }
    public void loadKeyboardConfig(String keyboardJson, String GameKey) {
        // removeAllViews also drops the cursor layer, so initCursor must run again before any
        // button to keep that layer at the bottom.
        removeAllViews();
        initCursor();
        // keyboardJson must parse to a list, since the loop below reads it directly.
        List<LocationBean> keyboardList = new Gson().fromJson(keyboardJson, new TypeToken<List<LocationBean>>() {
        }.getType());
        for (LocationBean bean : keyboardList) {
            if (bean.getLeftMargin() == 0) {
                // A zero left margin means placeButton will compute the grid position and write it
                // into this bean.
                needSave = true;
            }
            addOrUpdateButton(bean);
        }
        if (needSave) {
            needSave = false;
            // The whole list is saved, including the margins just filled in, under GameKey +
            // "_official_keyboard". Later loads then find non-zero margins and keep them.
            String json = new Gson().toJson(keyboardList);
            FileUtils2.writeFile(context, GameKey + "_official_keyboard", json);
        }
    }
    /**
     * Decodes the image and doubles its size. On API 24+ it becomes the window's pointer icon, with
     * the hotspot doubled too. A doubled hotspot outside the doubled bitmap, including any negative
     * byte value, leaves the icon
     * unchanged. Undecodable bytes make scaleBitmap return null, which installs the cursor_null
     * icon instead. Either way the drawn cursor view also shows the bitmap, and a null bitmap
     * clears it.
     */
    public void setCursorIcon(final byte[] bmpBuf, final byte hotspotX, final byte hotspotY) {
        try {
            final Bitmap bitmap = scaleBitmap(BitmapFactory.decodeByteArray(bmpBuf, 0, bmpBuf.length), 2f);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            LogUtil.d("cursorLayout moveCursor bmp!=null (x_offset：" + hotspotX + " ," + "y_offset： " + hotspotY + ")");
                            if (hotspotX < 0 || hotspotX * 2 >= bitmap.getWidth() || hotspotY < 0 || hotspotY * 2 >= bitmap.getHeight()) {
                                return;
                            }
                            PointerIcon pointerIcon = PointerIcon.create(bitmap, hotspotX * 2, hotspotY * 2);
                            window.getDecorView().setPointerIcon(pointerIcon);
                        } else {
                            LogUtil.d("bmp==null");
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cursor_null, null);
                            PointerIcon icon = PointerIcon.create(bitmap, 0, 0);
                            window.getDecorView().setPointerIcon(icon);
                        }
                    }
                });
            } else {
                // Below API 24 no pointer icon is set. Instead, the drawn cursor is moved back by
                // the hotspot, not doubled, from the last moveCursor position. A cursor at (400,
                // 300) with hotspot (5, 3) is drawn at (395, 297), and the next moveCursor
                // overwrites this.
                final int offsetX = cursorPixelX - hotspotX;
                final int offsetY = cursorPixelY - hotspotY;

                post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d("cursorLayout moveCursor: (" + offsetX + " , " + offsetY + ")");
                        cursorView.setTranslationX(offsetX);
                        cursorView.setTranslationY(offsetY);
                    }
                });
            }
            // Posted after the icon or offset Runnable, so it runs after it on the UI thread, at
            // every API level.
            post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("cursorLayout setImageBitmap bmp==null  " + (bitmap == null));
                    cursorView.setImageBitmap(bitmap);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Stores truncated integer coordinates at once, so setCursorIcon sees the latest position, for
     * example (120.9, 45.2) becomes (120, 45). The translation is applied through post, so it runs
     * on the UI thread whichever thread calls this.
     */
    public void moveCursor(float x, float y) {
        cursorPixelX = (int) x;
        cursorPixelY = (int) y;
        final int pixelX = (int) x;
        final int pixelY = (int) y;
        post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("cursorLayout moveCursor: (" + pixelX + " , " + pixelY + ")");
                cursorView.setTranslationX(pixelX);
                cursorView.setTranslationY(pixelY);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Mode 258 hides the drawn cursor and any other mode shows it. onMouseTouch reads the new mode
     * on the next touch. Anchor, button flags and held keys are not reset.
     */
    public void setMode(int mode) {
        this.mouseMode = mode;
        cursorView.setVisibility(mode == 258 ? View.GONE : View.VISIBLE);
    }
}
