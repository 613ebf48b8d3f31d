/*
 * Shows a centered rename dialog for a custom key, previewing the key's bindings above a name
 * field and passing the typed name to the caller. Type 2 previews the key_str entries through
 * showKeyIcons, where arrows and mouse actions become icons. Any other type previews up to three
 * comb entries as upper-case text. Confirm puts the typed text on the confirm view's tag, calls
 * the listener and then dismisses; exit only dismisses.
 */
package com.bz.bzcloudlibrary.zjrx;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bz.bzcloudlibrary.R;
import com.bz.bzcloudlibrary.entity.LocationBean;
import com.bz.bzcloudlibrary.view.ButtonCircleStyleView;

public class RenameDialog extends Dialog {

    /**
     * Preview slots filled in order; the third slot and the symbol view are hidden when fewer than
     * three keys are present.
     */
    private ButtonCircleStyleView keyView1, keyView2, keyView3;

    private final View.OnClickListener clickListener;

    private final LocationBean bean;
    private View keyNameLayout;
    private final int type;
    /**
     * Taken from the bean's name for every type, and used as the field's hint only when non-empty.
     */
    private final String hintText;

    public RenameDialog(@NonNull Context context, LocationBean bean, int type, View.OnClickListener listener) {
        super(context, R.style.Cg_DialogTheme_dim);
        this.clickListener = listener;
        this.bean = bean;
        this.type = type;
        if (type == 2) {
            hintText = bean.getName();
        } else {
            hintText = bean.getName();
        }
        setContentView(R.layout.rename_edit_dialog);
        initViews(context);
    }

    // Mouse buttons and arrow keys are shown as icons, any other key as text.
    private void showKeyIcons(String[] keys) {
        // Indexes 0 to 2 map to the three slots; for an index of 3 or more keyView stays on the
        // third slot, so later entries overwrite it.
        ButtonCircleStyleView keyView = null;
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            if (i == 0) {
                keyView = keyView1;
            } else if (i == 1) {
                keyView = keyView2;
            } else if (i == 2) {
                keyView = keyView3;
            }
            // Arrow keys arrive as decimal code strings matching KEY_LEFT, KEY_RIGHT, KEY_UP and
            // KEY_DOWN; e.g. "38" shows the up icon while "65" falls to the default and shows as
            // text.
            switch (key) {
                case "37":
                    keyView.setImageResource(R.mipmap.cg_kegboard_left);
                    break;
                case "39":
                    keyView.setImageResource(R.mipmap.cg_kegboard_right);
                    break;
                case "38":
                    keyView.setImageResource(R.mipmap.cg_kegboard_up);
                    break;
                case "40":
                    keyView.setImageResource(R.mipmap.cg_kegboard_down);
                    break;
                case KeyCodes.LEFT_MOUSE_KEY:
                    keyView.setImageResource(R.mipmap.cg_mouse_left);
                    break;
                case KeyCodes.RIGHT_MOUSE_KEY:
                    keyView.setImageResource(R.mipmap.cg_mouse_right);
                    break;
                case KeyCodes.MIDDLE_MOUSE_KEY:
                    keyView.setImageResource(R.mipmap.cg_mouse_middle);
                    break;
                case KeyCodes.UP_SLIDE_KEY:
                    keyView.setImageResource(R.mipmap.cg_mouse_up_slide);
                    break;
                case KeyCodes.DOWN_SLIDE_KEY:
                    keyView.setImageResource(R.mipmap.cg_mouse_down_slide);
                    break;
                default:
                    // Any other entry, including numeric codes not listed above, is shown as its
                    // raw string.
                    keyView.setText(key);
                    break;
            }
        }
    }

    private void initViews(Context context) {
        keyNameLayout = findViewById(R.id.keyname_ly);
        keyView1 = (ButtonCircleStyleView) findViewById(R.id.tv_keyboard1);
        keyView2 = (ButtonCircleStyleView) findViewById(R.id.tv_keyboard2);
        keyView3 = (ButtonCircleStyleView) findViewById(R.id.tv_keyboard3);
        TextView tvSymbol = findViewById(R.id.tv_add_symbol);
        if (type == 2) {
            String[] keyStrings = bean.getKey_str();
            // A null or empty array leaves the preview layout at its layout-defined visibility.
            if (keyStrings != null && keyStrings.length > 0) {
                keyNameLayout.setVisibility(View.VISIBLE);
                // With one or two keys the third slot and the symbol between slots are hidden, and
                // showKeyIcons fills only the slots it reaches.
                if (keyStrings.length < 3) {
                    tvSymbol.setVisibility(View.GONE);
                    keyView3.setVisibility(View.GONE);
                    showKeyIcons(keyStrings);
                } else {
                    showKeyIcons(keyStrings);
                }
            }
        } else {
            String[] keusStrings = bean.getComb();
            if (keusStrings != null && keusStrings.length > 0) {
                keyNameLayout.setVisibility(View.VISIBLE);
                if (keusStrings.length < 3) {
                    tvSymbol.setVisibility(View.GONE);
                    keyView3.setVisibility(View.GONE);
                    // Comb entries are upper-cased, e.g. {"ctrl", "a"} shows CTRL and A; a single
                    // entry leaves slot two with its layout text.
                    if (keusStrings.length == 2) {
                        keyView2.setText(keusStrings[1].toUpperCase());
                        keyView1.setText(keusStrings[0].toUpperCase());
                    } else {
                        keyView1.setText(keusStrings[0].toUpperCase());
                    }
                } else {
                    // Three or more entries show only the first three.
                    keyView3.setText(keusStrings[2].toUpperCase());
                    keyView2.setText(keusStrings[1].toUpperCase());
                    keyView1.setText(keusStrings[0].toUpperCase());
                }
            }
        }
        View btnContinue = findViewById(R.id.dialog_alert_continue);
        EditText editText = findViewById(R.id.edit_name);
        if (!TextUtils.isEmpty(hintText)) {
            editText.setHint(hintText);
        }
        // The listener must be non-null, because onConfirm calls it without a check.
        btnContinue.setOnClickListener(v -> onConfirm(editText, v));
        TextView tvExit = findViewById(R.id.dialog_alert_exit);
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        show();
    }

    private void onConfirm(EditText editText, View v) {
        // View.OnClickListener passes only the view, so the text rides on its tag; an empty field
        // yields an empty string, not the hint.
        v.setTag(editText.getText().toString());
        clickListener.onClick(v);
        dismiss();
    }
}
