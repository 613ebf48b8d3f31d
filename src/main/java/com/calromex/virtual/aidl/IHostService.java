/*
 * Defines the binder contract through which another process hands Bundles to the host's service
 * with one synchronous send call. Stub is the host side: it tags itself with the descriptor,
 * unpacks each send transaction and calls its own send. asInterface returns the Stub itself when
 * the binder lives in this process; otherwise it wraps the binder in Proxy, which writes the token
 * and the Bundle and waits for the reply.
 */
package com.calromex.virtual.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The host app's service that the 64-bit helper talks to while it runs a game: each message is a
 * Bundle whose "type" names it (see aidlserver.HostServiceClient). The binder interface as aidl
 * would write it.
 */
public interface IHostService extends IInterface {

    void send(Bundle data) throws RemoteException;

    abstract class Stub extends Binder implements IHostService {
        private static final String DESCRIPTOR = "com.calromex.virtual.aidl.IHostService";
        /**
         * The only transaction code; both sides must agree on it, since any other code goes to
         * Binder's default handling.
         */
        static final int TRANSACTION_send = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IHostService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Callers in the same process get the object directly, with no parceling.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IHostService) {
                return (IHostService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_send) {
                // Rejects a parcel whose leading token is not this descriptor, which Proxy writes
                // first.
                data.enforceInterface(DESCRIPTOR);
                // The Bundle is read with this class's loader so that parcelable values inside it
                // can be rebuilt.
                send(data.readBundle(getClass().getClassLoader()));
                // Marks success; readException on the proxy side expects this header in the reply.
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IHostService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void send(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeBundle(bundle);
                    // Flag 0 makes the call synchronous: it blocks until the host's send returns.
                    remote.transact(TRANSACTION_send, data, reply, 0);
                    // Rethrows any failure the host wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
