package io.melrevan.virtualapp.ui.splash;

import io.melrevan.virtualapp.listener.DialogCallback;

class DialogShowCallback implements DialogCallback {
    final ProtocolDialogCallback protocolCallback;

    DialogShowCallback(final ProtocolDialogCallback protocolCallback) {
        this.protocolCallback = protocolCallback;
    }

    @Override
    public void onAgree() {
        protocolCallback.dialog.show(protocolCallback.activity.getSupportFragmentManager(), protocolCallback.dialog.getClass().getSimpleName());
    }

    @Override
    public void onCancel() {

    }
}
