package com.xmbz.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * A dialog whose content is its layout, with the ButterKnife bindings made, on a clear window that
 * the subclass places and sizes in setupWindowParams.
 */
public abstract class AbsDialogFragment extends DialogFragment {
    protected Context mContext;
    protected Activity mAttachedActivity;
    private Unbinder unbinder;
    private DialogInterface.OnDismissListener dismissCallback;

    protected abstract int getLayoutId();

    /** callback hears each time the dialog goes away. */
    public void setDismissCallback(DialogInterface.OnDismissListener callback) {
        dismissCallback = callback;
    }

    /** Places and sizes the dialog's window, once it exists. */
    protected void setupWindowParams(Window window) {
    }

    /** Whether back dismisses the dialog. */
    protected boolean isCancelableOnBack() {
        return true;
    }

    /** Whether a tap outside dismisses the dialog (only where back does too). */
    protected boolean isCancelableOnTouchOutside() {
        return true;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mAttachedActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(isCancelableOnBack());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(isCancelableOnTouchOutside());
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setupWindowParams(window);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissCallback != null) {
            dismissCallback.onDismiss(dialog);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
