/*
 * Defines the binder contract for two notifications about a reward ad; neither takes an argument,
 * and each is sent from one process to a callback object that lives in another. The receiving side
 * extends Stub and implements onClose and onCachedAdShow. A caller in another process gets a Proxy
 * from asInterface. Each Proxy method sends a parcel that carries only the descriptor and blocks
 * until the receiver has run.
 */
package com.game.ad.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * How the host answers a game that asked it for a reward ad (the "ad_callback" binder in the
 * request): the ad was closed, or an ad loaded earlier was shown. The binder interface as aidl
 * would write it.
 */
public interface IAdCallback extends IInterface {

    void onClose() throws RemoteException;

    void onCachedAdShow() throws RemoteException;

    abstract class Stub extends Binder implements IAdCallback {
        private static final String DESCRIPTOR = "com.game.ad.remote.IAdCallback";
        static final int TRANSACTION_onClose = IBinder.FIRST_CALL_TRANSACTION;
        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION; if only one side reordered
         * them, a close would arrive as a cached-ad show.
         */
        static final int TRANSACTION_onCachedAdShow = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, so a request without a callback yields nothing to call.
         */
        public static IAdCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAdCallback) {
                return (IAdCallback) local;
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
                case TRANSACTION_onClose:
                    // Each case checks the token before calling, so a parcel meant for another
                    // interface throws instead of firing a callback.
                    data.enforceInterface(DESCRIPTOR);
                    onClose();
                    break;
                case TRANSACTION_onCachedAdShow:
                    data.enforceInterface(DESCRIPTOR);
                    onCachedAdShow();
                    break;
                default:
                    // Unknown codes fall through to Binder, which handles its own system codes and
                    // returns false for the rest, skipping the success header below.
                    return super.onTransact(code, data, reply, flags);
            }
            // Written only after either callback returns normally; a throw skips it.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IAdCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onClose() throws RemoteException {
                call(TRANSACTION_onClose);
            }

            @Override
            public void onCachedAdShow() throws RemoteException {
                call(TRANSACTION_onCachedAdShow);
            }

            /**
             * Shared by both calls: it sends no arguments, uses flag 0 so the caller waits, and
             * recycles the parcels even when the transaction fails.
             */
            private void call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
