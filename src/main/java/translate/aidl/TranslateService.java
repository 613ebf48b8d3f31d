/*
 * A binder interface with two calls, each carrying one string, plus its Stub (the receiving side)
 * and Proxy (the calling side). A caller gets a Proxy from asInterface and calls a method on it.
 * The Proxy writes the descriptor token and the string into a parcel, then transacts with that
 * method's code. On the other side, Stub.onTransact checks the token, reads the string back,
 * dispatches on the code to the implementation, and writes an empty exception header as the reply.
 * In the same process, asInterface returns the Stub itself, so no parcels are used at all.
 */
package translate.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The host's service that a running game reports to: a game started or paused, with the request
 * parameters it was launched with. The binder interface as aidl would write it.
 */
public interface TranslateService extends IInterface {

    void startAppGame(String requestParams) throws RemoteException;

    void pauseAppGame(String requestParams) throws RemoteException;

    abstract class Stub extends Binder implements TranslateService {
        /**
         * Both ends must use this same descriptor; enforceInterface rejects a parcel that carries
         * a different token.
         */
        private static final String DESCRIPTOR = "translate.aidl.TranslateService";
        /**
         * The proxy and the stub must agree on these codes: startAppGame is
         * FIRST_CALL_TRANSACTION, and pauseAppGame is the next one.
         */
        static final int TRANSACTION_startAppGame = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_pauseAppGame = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Attaching lets queryLocalInterface on this binder return this object when asked from
            // within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static TranslateService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof TranslateService) {
                return (TranslateService) local;
            }
            // A binder from another process has no local interface, so calls to it are wrapped in
            // a Proxy that marshals them.
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Both calls share one layout, a token then a string, so they are read once and split
            // only at dispatch; any other code goes to Binder's default handling.
            if (code == TRANSACTION_startAppGame || code == TRANSACTION_pauseAppGame) {
                data.enforceInterface(DESCRIPTOR);
                String params = data.readString();
                if (code == TRANSACTION_startAppGame) {
                    startAppGame(params);
                } else {
                    pauseAppGame(params);
                }
                // The empty exception header lets the proxy's readException return normally.
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements TranslateService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void startAppGame(String requestParams) throws RemoteException {
                call(TRANSACTION_startAppGame, requestParams);
            }

            @Override
            public void pauseAppGame(String requestParams) throws RemoteException {
                call(TRANSACTION_pauseAppGame, requestParams);
            }

            private void call(int code, String requestParams) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(requestParams);
                    // Flags of 0 make a synchronous call that waits for the stub's reply.
                    remote.transact(code, data, reply, 0);
                    // Rethrows on the caller's side any exception that the remote wrote into the
                    // reply.
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
