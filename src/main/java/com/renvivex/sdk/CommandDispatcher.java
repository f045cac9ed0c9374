/*
 * Singleton that turns SDK command objects into JSON requests for the MCU service's binder and
 * turns the JSON replies back into SDKResponse objects. bind or connect binds to the service by
 * package and class name. The ServiceConnection then sets the volatile service field, replays
 * every stored event callback and calls the connect callback; disconnect clears the field.
 * sendSync and sendAsync read the field once into a local, so a concurrent disconnect cannot null
 * it in the middle of a call. A RemoteException becomes REMOTE_ERROR.
 */
package com.renvivex.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.renvivex.sdk.interfaces.ConnectionApi;
import com.renvivex.sdk.interfaces.SimpleCallback;
import com.renvivex.sdk.internal.command.CmdCommandBox;
import com.renvivex.sdk.internal.model.LibMcuCallback;
import com.renvivex.sdk.internal.model.LibMcuService;
import com.renvivex.sdk.internal.model.ResponseCallback;
import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.util.LogUtil;
import com.renvivex.sdk.util.ResponseUtil;
import com.renvivex.sdk.util.pool.Poolable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.mcu.McuConstants;

/**
 * Sends every command of the facades to the display's MCU service over its binder, boxed as a
 * CmdCommandBox, and reads the reply into an SDKResponse. The SDK is started once with
 * connect (or bind) and a Context; until the service is bound every call fails with
 * Status.DISCONNECTED. Sync calls never return null.
 */
public class CommandDispatcher implements ConnectionApi {
    private static final String TAG = "CommandDispatcher";
    /**
     * Built when the class loads; the private constructor keeps this the only instance.
     */
    private static final CommandDispatcher instance = new CommandDispatcher();

    // event callback -> event class name; handed to the service again whenever it (re)connects
    private final Map<LibMcuCallback.Stub, String> eventCallbacks = new ConcurrentHashMap<>();
    /**
     * Volatile so the value written by the connection callbacks is seen by callers on other
     * threads; null means no usable service.
     */
    private volatile LibMcuService service;
    /**
     * The application context, so it outlives the caller's activity; unbindService uses this same
     * context.
     */
    private Context context;
    /**
     * Holds bindService's result; disconnect unbinds only when it is true.
     */
    private boolean bound;
    /**
     * Gets onDone on every service connection, including reconnects, not only the first.
     */
    private SimpleCallback callback;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = LibMcuService.Stub.asInterface(binder);
            // Replays every stored event callback, so registrations made while no service was
            // bound reach the newly bound one.
            for (Map.Entry<LibMcuCallback.Stub, String> entry : eventCallbacks.entrySet()) {
                registerWithService(entry.getValue(), entry.getKey());
            }
            if (callback != null) {
                callback.onDone();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only drops the proxy; bound stays true, so the binding remains and
            // onServiceConnected can run again later.
            service = null;
        }
    };

    private CommandDispatcher() {
    }

    public static CommandDispatcher getInstance() {
        return instance;
    }

    @Override
    public void connect(Context context, SimpleCallback callback) {
        // The callback is stored before binding so that a quick connection still finds it.
        setCallback(callback);
        bind(context);
    }

    @Override
    public void bind(Context context) {
        this.context = context.getApplicationContext();
        Intent intent = new Intent().setClassName(McuConstants.MCU_PACKAGE, McuConstants.MCU_SERVICE_CLASS);
        // A failed bind is only logged; service stays null, so every send reports DISCONNECTED.
        bound = this.context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        if (!bound) {
            LogUtil.e(TAG, "cannot bind " + McuConstants.MCU_SERVICE_CLASS);
        }
    }

    @Override
    public void setCallback(SimpleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void disconnect() {
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
        // Cleared here because unbinding does not lead to onServiceDisconnected.
        service = null;
    }

    @Override
    public boolean isConnected() {
        // Still false after a successful bind until onServiceConnected has run.
        return service != null;
    }

    /**
     * A CmdCommandBox (from CommandSender) goes as it is. A pooled command goes back to its pool
     * once written.
     */
    private static String toRequest(SDKParsable command) {
        CmdCommandBox box = command instanceof CmdCommandBox ? (CmdCommandBox) command
                : new CmdCommandBox(ResponseUtil.getRequestName(command), ResponseUtil.getParamsJson(command));
        // Runs after the box has taken the command's name and params, so the recycled object is
        // not read again here.
        if (command instanceof Poolable) {
            ((Poolable) command).recycle();
        }
        return JSON.toJSONString(box);
    }

    private static SDKResponse toResponse(String responseJson) {
        // A null reply and a parse that yields null both become REMOTE_ERROR.
        SDKResponse response = responseJson == null ? null : ResponseUtil.fromJson(responseJson, SDKResponse.class);
        return response != null ? response : new SDKResponse(SDKResponse.Status.REMOTE_ERROR);
    }

    public SDKResponse sendSync(SDKParsable command) {
        LibMcuService mcu = service;
        if (mcu == null) {
            return new SDKResponse(SDKResponse.Status.DISCONNECTED);
        }
        try {
            // toRequest runs only when connected, so a pooled command is not recycled when
            // DISCONNECTED is returned.
            return toResponse(mcu.call(toRequest(command)));
        } catch (RemoteException e) {
            LogUtil.logException(TAG, e);
            return new SDKResponse(SDKResponse.Status.REMOTE_ERROR);
        }
    }

    /**
     * Same as sendSync, as are sendCommand and send.
     */
    public SDKResponse execute(SDKParsable command) {
        return sendSync(command);
    }

    public SDKResponse sendCommand(SDKParsable command) {
        return sendSync(command);
    }

    public SDKResponse send(SDKParsable command) {
        return sendSync(command);
    }

    /**
     * Returns whether the command was handed to the service. The callback may be null; otherwise
     * it gets each reply (some commands report progress more than once), or the failure.
     */
    public boolean sendAsync(SDKParsable command, final ResponseCallback callback) {
        LibMcuService mcu = service;
        // Stays DISCONNECTED unless the binder call throws.
        SDKResponse.Status failure = SDKResponse.Status.DISCONNECTED;
        if (mcu != null) {
            try {
                // With a null callback the service gets null and no reply comes back; otherwise
                // each reply goes through toResponse before reaching the callback.
                mcu.callAsync(toRequest(command), callback == null ? null : new LibMcuCallback.Stub() {
                    @Override
                    public void onCall(String responseJson) {
                        callback.onCall(toResponse(responseJson));
                    }
                });
                return true;
            } catch (RemoteException e) {
                LogUtil.logException(TAG, e);
                failure = SDKResponse.Status.REMOTE_ERROR;
            }
        }
        // The failure reaches the callback on the caller's own thread, before false is returned.
        if (callback != null) {
            callback.onCall(new SDKResponse(failure));
        }
        return false;
    }

    /**
     * Same as sendAsync, as is sendCommandAsync.
     */
    public boolean executeAsync(SDKParsable command, ResponseCallback callback) {
        return sendAsync(command, callback);
    }

    public boolean sendCommandAsync(SDKParsable command, ResponseCallback callback) {
        return sendAsync(command, callback);
    }

    public void registerCallback(Class<?> eventType, LibMcuCallback.Stub callback) {
        // Keyed by stub, so registering the same stub again with another event type replaces the
        // stored type.
        eventCallbacks.put(callback, eventType.getName());
        if (service != null) {
            registerWithService(eventType.getName(), callback);
        }
    }

    public void unregisterCallback(Class<?> eventType, LibMcuCallback.Stub callback) {
        // Removed first, so a later reconnect does not replay it even if the remote call fails.
        eventCallbacks.remove(callback);
        LibMcuService mcu = service;
        if (mcu != null) {
            try {
                mcu.unregisterCallback(eventType.getName(), callback);
            } catch (RemoteException e) {
                LogUtil.logException(TAG, e);
            }
        }
    }

    /**
     * A failure here is only logged; the callback stays in the map and is registered again on the
     * next connection.
     */
    private void registerWithService(String eventType, LibMcuCallback callback) {
        LibMcuService mcu = service;
        if (mcu != null) {
            try {
                mcu.registerCallback(eventType, callback);
            } catch (RemoteException e) {
                LogUtil.logException(TAG, e);
            }
        }
    }
}
