/*
 * Splits the callback into a Stub that an implementer extends and a Proxy that asInterface hands
 * out for a binder living in another process. Proxy.onCall writes the interface token and the JSON
 * string into a parcel and transacts. Stub.onTransact reads them back in the same order and calls
 * the implementer's onCall. Both sides must agree on DESCRIPTOR and the transaction code.
 */
package com.renvivex.sdk.internal.model;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the MCU service hands back an async reply or an OS event, as
 * the JSON of an SDKResponse. Written in the form the aidl tool gives
 * (interface LibMcuCallback { void onCall(String responseJson); }).
 */
public interface LibMcuCallback extends IInterface {
    void onCall(String responseJson) throws RemoteException;

    abstract class Stub extends Binder implements LibMcuCallback {
        /**
         * Token written by Proxy and checked by enforceInterface, which throws on a mismatch, so
         * changing it on one side only makes every call fail.
         */
        private static final String DESCRIPTOR = "com.renvivex.sdk.internal.model.LibMcuCallback";
        static final int TRANSACTION_onCall = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the in-process object itself when the binder belongs to this process, so no
         * parcels are used; otherwise it wraps the binder in a Proxy.
         */
        public static LibMcuCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof LibMcuCallback ? (LibMcuCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Other codes, such as the framework's interface queries, go to Binder's default
            // handling.
            if (code != TRANSACTION_onCall) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            onCall(data.readString());
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements LibMcuCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onCall(String responseJson) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(responseJson);
                    // Flag 0 makes a two-way call, so this blocks until the remote onTransact
                    // returns.
                    remote.transact(TRANSACTION_onCall, data, reply, 0);
                    // Rethrows any exception the remote side wrote in place of writeNoException.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
