/*
 * Carries four operations over one binder. call sends a JSON request and waits for a reply string,
 * while callAsync, registerCallback and unregisterCallback each send a string plus a callback
 * binder and return no value. The Proxy packs the interface token, the string and, for every code
 * except call, a callback binder. Stub.onTransact unpacks them in that same order and dispatches
 * on the code. Results of the callback-taking methods come back through LibMcuCallback, whose Stub
 * the caller implements.
 */
package com.renvivex.sdk.internal.model;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the MCU service (McuConstants). Each request is the JSON of a
 * CmdCommandBox, each reply the JSON of an SDKResponse; events are pushed to the callbacks
 * registered under the event's class name. Written in the form the aidl tool gives.
 */
public interface LibMcuService extends IInterface {
    String call(String requestJson) throws RemoteException;

    void callAsync(String requestJson, LibMcuCallback callback) throws RemoteException;

    void registerCallback(String eventType, LibMcuCallback callback) throws RemoteException;

    void unregisterCallback(String eventType, LibMcuCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements LibMcuService {
        private static final String DESCRIPTOR = "com.renvivex.sdk.internal.model.LibMcuService";
        /**
         * The four codes must stay consecutive, since onTransact accepts exactly the range from
         * call to unregisterCallback.
         */
        static final int TRANSACTION_call = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_callAsync = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static LibMcuService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof LibMcuService ? (LibMcuService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Any code outside that range, including framework codes, falls through to Binder's
            // default handling.
            if (code < TRANSACTION_call || code > TRANSACTION_unregisterCallback) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // Read order must mirror Proxy.transact: token, then the string, then the binder for
            // non-call codes.
            String text = data.readString();
            if (code == TRANSACTION_call) {
                String result = call(text);
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            // A null binder yields a null callback, because asInterface returns null for it, so
            // the implementation may be passed null.
            LibMcuCallback callback = LibMcuCallback.Stub.asInterface(data.readStrongBinder());
            if (code == TRANSACTION_callAsync) {
                callAsync(text, callback);
            } else if (code == TRANSACTION_registerCallback) {
                registerCallback(text, callback);
            } else {
                // Reaching this branch means unregisterCallback, because the range check leaves
                // only this code.
                unregisterCallback(text, callback);
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements LibMcuService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Shared by all four methods. On success it returns the reply still open for the
             * caller to read and recycle. On failure it recycles the reply before rethrowing. The
             * request parcel is recycled in every case.
             */
            private Parcel transact(int code, String text, LibMcuCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(text);
                    if (code != TRANSACTION_call) {
                        // A null callback is written as a null binder, which the Stub turns back
                        // into a null callback.
                        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public String call(String requestJson) throws RemoteException {
                // The result string follows the exception header that readException already
                // consumed inside transact.
                Parcel reply = transact(TRANSACTION_call, requestJson, null);
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            @Override
            public void callAsync(String requestJson, LibMcuCallback callback) throws RemoteException {
                // No payload follows the exception header, so the reply is recycled at once.
                transact(TRANSACTION_callAsync, requestJson, callback).recycle();
            }

            @Override
            public void registerCallback(String eventType, LibMcuCallback callback) throws RemoteException {
                transact(TRANSACTION_registerCallback, eventType, callback).recycle();
            }

            @Override
            public void unregisterCallback(String eventType, LibMcuCallback callback) throws RemoteException {
                transact(TRANSACTION_unregisterCallback, eventType, callback).recycle();
            }
        }
    }
}
