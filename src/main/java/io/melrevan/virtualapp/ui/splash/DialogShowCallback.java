/*
 * Re-shows the user protocol dialog held by a ProtocolDialogCallback when the follow-up prompt is
 * confirmed, tagging it with the dialog's simple class name; cancelling does nothing.
 */
package io.melrevan.virtualapp.ui.splash;

import io.melrevan.virtualapp.listener.DialogActionCallback;

class DialogShowCallback implements DialogActionCallback {
    final ProtocolDialogCallback protocolCallback;

    DialogShowCallback(final ProtocolDialogCallback protocolCallback) {
        this.protocolCallback = protocolCallback;
    }

    @Override
    public void onConfirm() {
        protocolCallback.dialog.show(protocolCallback.activity.getSupportFragmentManager(), protocolCallback.dialog.getClass().getSimpleName());
    }

    @Override
    public void onCancel() {

    }
}
