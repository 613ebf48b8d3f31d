/*
 * Carries one call, onOperation, across processes. Stub is the receiving side and registers itself
 * under DESCRIPTOR. asInterface hands callers the Stub itself when it lives in the same process,
 * or else a Proxy. Proxy writes the token and the Bundle into a Parcel and transacts. Stub's
 * onTransact checks the token, reads the Bundle and calls onOperation.
 */
package floatwindow.ipc.aidl.callback;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What the in-game floating window reports back to whoever opened it (the game's side, which
 * handed its binder over as "callback" in the "floatWindowBundle" extra): each report is a Bundle
 * whose int "type" names the choice (close, tool, quit game, settings, open the archive). The
 * binder interface as aidl would write it.
 */
public interface IFloatWindowOperationCallback extends IInterface {

    void onOperation(Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IFloatWindowOperationCallback {
        /**
         * Both sides must use this same string, since enforceInterface rejects a parcel whose
         * token differs.
         */
        private static final String DESCRIPTOR = "floatwindow.ipc.aidl.callback.IFloatWindowOperationCallback";
        static final int TRANSACTION_onOperation = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Lets queryLocalInterface find this object when the caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IFloatWindowOperationCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // In the same process, calls go straight to the object without any parceling.
            if (local instanceof IFloatWindowOperationCallback) {
                return (IFloatWindowOperationCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onOperation) {
                data.enforceInterface(DESCRIPTOR);
                // Uses this class's loader so that Parcelable values inside the Bundle can be
                // rebuilt.
                onOperation(data.readBundle(getClass().getClassLoader()));
                // Pairs with readException in Proxy, which rethrows any exception the remote side
                // wrote.
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IFloatWindowOperationCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onOperation(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeBundle(bundle);
                    // Flags 0 make this a blocking call that returns once the other side's
                    // onTransact is done.
                    remote.transact(TRANSACTION_onOperation, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
