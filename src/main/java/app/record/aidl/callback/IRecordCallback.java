/*
 * Defines the recorder's four argument-less notices as a binder interface. Stub is the receiving
 * side that a callback implementation extends. Proxy is the sending side, which asInterface hands
 * out for a binder from another process. Each call writes the interface token, transacts and reads
 * back only an exception status. onTransact checks the token, dispatches by transaction code and
 * writes an empty reply.
 */
package app.record.aidl.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * How the screen recorder answers the game that asked it to record: capture or microphone
 * allowed, recording started, or failed. The binder interface as aidl would write it.
 */
public interface IRecordCallback extends IInterface {

    void rewordScreenPermission() throws RemoteException;

    void rewordAudioPermission() throws RemoteException;

    void onStopSuccess() throws RemoteException;

    void onError() throws RemoteException;

    abstract class Stub extends Binder implements IRecordCallback {
        private static final String DESCRIPTOR = "app.record.aidl.callback.IRecordCallback";
        /**
         * Codes follow the method order from FIRST_CALL_TRANSACTION; both ends must use the same
         * codes, or a call runs the wrong method.
         */
        static final int TRANSACTION_rewordScreenPermission = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_rewordAudioPermission = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onStopSuccess = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registers this object under DESCRIPTOR, so that queryLocalInterface in the same
            // process finds it.
            attachInterface(this, DESCRIPTOR);
        }

        public static IRecordCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the same process the binder is the Stub itself, so calls go straight to it
            // without parcels.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRecordCallback) {
                return (IRecordCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_rewordScreenPermission:
                    // Throws SecurityException when the token the caller wrote names another
                    // interface.
                    data.enforceInterface(DESCRIPTOR);
                    rewordScreenPermission();
                    break;
                case TRANSACTION_rewordAudioPermission:
                    data.enforceInterface(DESCRIPTOR);
                    rewordAudioPermission();
                    break;
                case TRANSACTION_onStopSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    onStopSuccess();
                    break;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    onError();
                    break;
                default:
                    // Other codes go to Binder, which handles system codes such as
                    // INTERFACE_TRANSACTION and answers false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IRecordCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void rewordScreenPermission() throws RemoteException {
                call(TRANSACTION_rewordScreenPermission);
            }

            @Override
            public void rewordAudioPermission() throws RemoteException {
                call(TRANSACTION_rewordAudioPermission);
            }

            @Override
            public void onStopSuccess() throws RemoteException {
                call(TRANSACTION_onStopSuccess);
            }

            @Override
            public void onError() throws RemoteException {
                call(TRANSACTION_onError);
            }

            private void call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call synchronous: it blocks until the other side's
                    // onTransact returns.
                    remote.transact(code, data, reply, 0);
                    // Rethrows on this side an exception that the receiver wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
