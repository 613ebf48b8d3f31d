package io.melrevan.virtualapp.listener;

/**
 * What the user chose in a two-way dialog, such as the user agreement.
 */
public interface DialogActionCallback {

    void onConfirm();

    void onCancel();
}
