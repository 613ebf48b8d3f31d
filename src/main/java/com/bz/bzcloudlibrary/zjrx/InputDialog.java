/*
 * Wraps a text-entry layout in a SizableDialog whose cancel and confirm buttons both report to an
 * InputDialogListener and then cancel the dialog. Callers create it, may preset the text, set the
 * listener and call show. Confirm passes the field's current text as a String.
 */
package com.bz.bzcloudlibrary.zjrx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.bz.bzcloudlibrary.R;

public class InputDialog extends SizableDialog implements View.OnClickListener {

    public interface InputDialogListener {

        void onInputCancelled();

        void onInputConfirmed(String arg_text);

    }

    private final EditText inputText;

    /**
     * Must be set before either button is tapped, because onClick calls it without a null check.
     */
    private InputDialogListener inputListener;

    Activity activity;

    public static InputDialog create(final Activity arg_activity) {
        return new InputDialog(arg_activity);
    }

    public InputDialog(final Activity arg_activity) {
        super(arg_activity);
        final View arg_contentView = View.inflate(arg_activity, R.layout.dialog_input, null);
        super.setupWindow(arg_contentView);

        activity = arg_activity;

        inputText = arg_contentView.findViewById(R.id.et_program_name);
        arg_contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        arg_contentView.findViewById(R.id.btn_sure).setOnClickListener(this);

        // A dim amount of 0 leaves the content behind the dialog undimmed despite the dialog
        // window.
        window.setDimAmount(0);
        setSquareWidth(0);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void cancel() {
        super.cancel();
        isInitializing();
    }

    public CharSequence getInputText() {
        return inputText.getText();
    }

    public void setInputListener(final InputDialogListener arg_listener) {
        inputListener = arg_listener;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(final View arg_view) {
        final int arg_viewId = arg_view.getId();
        if (arg_viewId == R.id.btn_cancel) {
            inputListener.onInputCancelled();
            // The listener is told first and the dialog cancels afterwards, so a listener reading
            // getInputText still sees the entered text.
            cancel();
        } else if (arg_viewId == R.id.btn_sure) {
            inputListener.onInputConfirmed(inputText.getText().toString());
            cancel();
        }
    }

    public void setInputText(final CharSequence arg_text) {
        inputText.setText(arg_text);
    }

    @Override
    public void show() {
        super.show();
        isInitializing();
    }

}
