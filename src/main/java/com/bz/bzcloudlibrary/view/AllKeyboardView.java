/*
 * Shows a keyboard and mouse picker whose buttons carry string tags as key ids, and reports tapped
 * keys to a KeyboardListener. Inflation attaches keyboardall_layout to this view, then registers
 * this view as click handler on every leaf except the three slot buttons and slot texts. In type
 * 2, each key fills the first free of three slots and is reported with that slot's index. A slot's
 * delete icon empties it and reports its id as removed. In other types a key is reported at once
 * with index 0. setKeyboardType picks the mode and clears the slots.
 */
package com.bz.bzcloudlibrary.view;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bz.bzcloudlibrary.R;
import com.bz.bzcloudlibrary.utils.SpUtils;

/**
 * 全键盘
 *
 */
public class AllKeyboardView extends FrameLayout implements View.OnClickListener {

    public interface KeyboardListener {
        //填入按键（type：1,单按键   2，多按键）
        void onKeyFilled(int type, int index, String keyCode, String keyName);

        //移除按键（type：1,单按键   2，多按键）
        void onKeyRemoved(int type, String keyCode);
    }

    /**
     * Stays 0 until setKeyboardType runs; clicks then take the non-type-2 path and are reported
     * with index 0.
     */
    private int keyboardType;//类型：1,单按键   2，多按键
    private View mouseLayout, miniKeyboardLayout, keyboardMultiLayout;
    private TextView keyText1, keyText2, keyText3;
    private ImageView deleteIcon1, deleteIcon2, deleteIcon3;
    private ImageButton keyButton1, keyButton2, keyButton3;

    private KeyboardListener listener;

    //三个槽的填充状态
    private boolean slot1Filled;
    private boolean slot2Filled;
    private boolean slot3Filled;
    private Vibrator vibrator;

    /**
     * Vibrates for 50 ms only when the shared vibrate setting is on, the device runs API 23 or
     * later, and a vibrator service was found.
     */
    private void vibrate() {//震动
        if (SpUtils.vibrateEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (vibrator != null) {
                vibrator.vibrate(50);
            }
        }
    }

    public AllKeyboardView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public AllKeyboardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AllKeyboardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public AllKeyboardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * setViewClickListener walks the inflated tree before the lookups, so the delete icons already
     * have this view as listener. They start hidden because every slot starts empty.
     */
    private void initViews(Context context) {
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        View rootView = LayoutInflater.from(context).inflate(R.layout.keyboardall_layout, this);
        setViewClickListener(rootView);

        keyboardMultiLayout = findViewById(R.id.keyboard_multi_ly);
        mouseLayout = findViewById(R.id.mouse_ly);
        miniKeyboardLayout = findViewById(R.id.mini_keyboard_ly);
        //初始化按键按钮
        keyText1 = findViewById(R.id.tv_keyboard1);
        keyText2 = findViewById(R.id.tv_keyboard2);
        keyText3 = findViewById(R.id.tv_keyboard3);

        keyButton1 = findViewById(R.id.img_keyboard1);
        keyButton2 = findViewById(R.id.img_keyboard2);
        keyButton3 = findViewById(R.id.img_keyboard3);

        deleteIcon1 = findViewById(R.id.img_delete);
        deleteIcon2 = findViewById(R.id.img_delete2);
        deleteIcon3 = findViewById(R.id.img_delete3);

        deleteIcon1.setVisibility(View.GONE);
        deleteIcon2.setVisibility(View.GONE);
        deleteIcon3.setVisibility(View.GONE);
    }

    /**
     * Clears every slot's image, text and delete icon without calling onKeyRemoved; the id tags on
     * the slot texts are left as they were.
     */
    private void resetSlots() {
        slot1Filled = false;
        slot2Filled = false;
        slot3Filled = false;
        keyButton1.setImageResource(0);
        keyButton2.setImageResource(0);
        keyButton3.setImageResource(0);
        keyText1.setText("");
        keyText2.setText("");
        keyText3.setText("");
        deleteIcon1.setVisibility(View.GONE);
        deleteIcon2.setVisibility(View.GONE);
        deleteIcon3.setVisibility(View.GONE);
    }


    /**
     * The five mouse ids and ids 37 to 40 get their icon; any other id is shown as its keyName
     * text. The id is always stored as the slot text's tag, even for icons, because the delete
     * handler reads it from there. The first false flag picks the slot: with slots 1 and 3 filled,
     * a new key goes to slot 2 and is reported with index 1. When all three are filled, the key is
     * dropped and the listener is not called.
     */
    private void fillSlot(String id, String keyName) {
        int imgResId = -1;
        switch (id) {
            case "left_mouse":
                imgResId = R.mipmap.cg_mouse_left;
                break;
            case "right_mouse":
                imgResId = R.mipmap.cg_mouse_right;
                break;
            case "middle_mouse":
                imgResId = R.mipmap.cg_mouse_middle;
                break;
            case "up_slide":
                imgResId = R.mipmap.cg_mouse_up_slide;
                break;
            case "down_slide":
                imgResId = R.mipmap.cg_mouse_down_slide;
                break;
            case "37":
                imgResId = R.mipmap.cg_kegboard_left;
                break;
            case "38":
                imgResId = R.mipmap.cg_kegboard_up;
                break;
            case "39":
                imgResId = R.mipmap.cg_kegboard_right;
                break;
            case "40":
                imgResId = R.mipmap.cg_kegboard_down;
                break;
        }
        if (!slot1Filled) {
            if (-1 != imgResId) {
                keyButton1.setImageResource(imgResId);
            } else {
                keyText1.setText(keyName);
            }
            keyText1.setTag(id);
            slot1Filled = true;
            deleteIcon1.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.onKeyFilled(keyboardType, 0, id, keyName);
            }
        } else if (!slot2Filled) {
            if (-1 != imgResId) {
                keyButton2.setImageResource(imgResId);
            } else {
                keyText2.setText(keyName);
            }
            keyText2.setTag(id);
            slot2Filled = true;
            deleteIcon2.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.onKeyFilled(keyboardType, 1, id, keyName);
            }
        } else if (!slot3Filled) {
            if (-1 != imgResId) {
                keyButton3.setImageResource(imgResId);
            } else {
                keyText3.setText(keyName);
            }
            keyText3.setTag(id);
            slot3Filled = true;
            deleteIcon3.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.onKeyFilled(keyboardType, 2, id, keyName);
            }
        }
    }


    /**
     * Recurses through nested groups and sets the listener only on non-group views. The slot
     * buttons and slot texts are skipped, so tapping a filled slot is not taken as a key press.
     */
    private void setViewClickListener(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof ViewGroup) {
                    setViewClickListener(child);
                } else {
                    int id = child.getId();
                    if (id != R.id.img_keyboard1 && id != R.id.img_keyboard2 && id != R.id.img_keyboard3
                    && id != R.id.tv_keyboard1 && id != R.id.tv_keyboard2 && id != R.id.tv_keyboard3) {
                        child.setOnClickListener(this);
                    }
                }
            }
        }
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public int getTye() {
        return keyboardType;
    }

    /**
     * Delete icons are matched by id and return early, so they need no tag. Any other view must
     * carry a non-empty String tag, or the click is ignored without vibrating. keyName is the
     * view's text if it is a TextView, else empty. The num_keyboard tag only toggles the mini
     * keyboard and is never reported.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_delete) {
            if (listener != null) {
                // The tag that fillSlot stored gives the id of the key this slot holds.
                String keyId = (String) keyText1.getTag();
                listener.onKeyRemoved(keyboardType, keyId);
            }
            deleteIcon1.setVisibility(View.GONE);
            keyButton1.setImageResource(0);
            keyText1.setText("");
            slot1Filled = false;
            return;
        }
        if (view.getId() == R.id.img_delete2) {
            if (listener != null) {
                String keyId = (String) keyText2.getTag();
                listener.onKeyRemoved(keyboardType, keyId);
            }
            deleteIcon2.setVisibility(View.GONE);
            keyButton2.setImageResource(0);
            keyText2.setText("");
            slot2Filled = false;
            return;
        }

        if (view.getId() == R.id.img_delete3) {
            if (listener != null) {
                String keyId = (String) keyText3.getTag();
                listener.onKeyRemoved(keyboardType, keyId);
            }
            deleteIcon3.setVisibility(View.GONE);
            keyButton3.setImageResource(0);
            keyText3.setText("");
            slot3Filled = false;
            return;
        }

        String id = (String) view.getTag();
        if (TextUtils.isEmpty(id)) {
            return;
        }
        vibrate();
        String keyName = "";
        if (view instanceof TextView) {
            keyName = ((TextView) view).getText().toString();
        }

        if (id.equals("num_keyboard")) {
            int visibility = miniKeyboardLayout.getVisibility();
            miniKeyboardLayout.setVisibility((visibility == VISIBLE) ? GONE : VISIBLE);
        } else {
            if (keyboardType == 2) {
                fillSlot(id, keyName);
            } else {
                if (listener != null) {
                    listener.onKeyFilled(keyboardType, 0, id, keyName);
                }
            }
        }
    }

    /**
     * Types 1 and 2 both hide the mini keyboard and show the mouse keys; only type 2 shows the
     * combination row. Other values clear the slots but leave every layout's visibility as it was.
     */
    public void setKeyboardType(int type) {
        this.keyboardType = type;
        resetSlots();
        switch (type) {
            case 1://仅鼠标设置
                miniKeyboardLayout.setVisibility(View.GONE);
                mouseLayout.setVisibility(View.VISIBLE);
                keyboardMultiLayout.setVisibility(View.GONE);
                break;
            case 2://组合键
                miniKeyboardLayout.setVisibility(View.GONE);
                keyboardMultiLayout.setVisibility(View.VISIBLE);
                mouseLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

}
