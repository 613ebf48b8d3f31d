package io.melrevan.virtualapp.aidlserver;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import io.melrevan.virtualapp.aidlserver.event.PluginEvent;

/**
 * The 64-bit helper's binder, which it hands to the host ("binding_plugin_binder") so that the
 * host can send it events. An event is the transaction {@link #TRANSACTION_EVENT} whose data holds
 * the interface token {@link #DESCRIPTOR}, then the action and the package name as strings; the
 * listener hears it on the main thread.
 */
public class PluginBinder extends Binder {
    public static final String DESCRIPTOR = "io.melrevan.virtualapp.aidlserver.PluginBinder";
    public static final int TRANSACTION_EVENT = FIRST_CALL_TRANSACTION;

    private final PluginEventListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PluginBinder(PluginEventListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == TRANSACTION_EVENT) {
            data.enforceInterface(DESCRIPTOR);
            PluginEvent event = new PluginEvent(data.readString(), data.readString());
            mainHandler.post(() -> listener.onEvent(event));
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
