/*
 * Turns each DeviceLogic.action_new_request action into a message text built from its
 * ConnectionInfo. init subscribes once and keeps the subscription in the component's disposables.
 * In the foreground the text goes back on the action bus as a DeviceLogic.action_new_response
 * action carrying the request's description as extra; otherwise it is set on the notification
 * channel.
 */
package com.renvivex.swstclient.module.device.logic;

import android.text.TextUtils;

import app.device.session.ConnectionInfo;
import app.services.ServiceLocator;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.BaseComponent;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.DeviceAction;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.infocus.client.R;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class DeviceLogic extends BaseComponent {
    
    @Override
    public void init() {
        String[] actionTypes = {"DeviceLogic.action_new_request"};
        Disposable subscribe = observeSingleAction(DeviceAction.class, actionTypes)
                .subscribe(wrapConsumer(new Consumer<DeviceAction<ConnectionInfo>>() {
                    @Override
                    public void accept(DeviceAction<ConnectionInfo> action) throws Exception {
                        // The action's description is passed on as the connection id and returned
                        // later as the response's extra.
                        handleNewRequest(action.getData(), action.getDesc());
                    }
                }));
        disposables.add(subscribe);
    }
    
    private void handleNewRequest(ConnectionInfo info, String connectionId) {
        String msg;
        // Example: host "hub" gives "hub " followed by the key built from timeout, retry count and
        // port; an empty or null host falls back to the request-code string.
        if (!TextUtils.isEmpty(info.getHost())) {
            msg = info.getHost() + " " + ServiceLocator.device().buildKey(info.getTimeout(),
                    info.getRetryCount(), info.getPort());
        } else {
            msg = ServiceLocator.app().getContext().getString(R.string.device_request_code,
                    Integer.valueOf(info.getCode()));
        }
        if (DeviceUtils.isAppInForeground(ServiceLocator.app().getContext())) {
            BaseAction action = new DeviceAction<>("DeviceLogic.action_new_response");
            action.setDesc(msg);
            action.setExtra(connectionId);
            ActionBus.getInstance().postEvent(action);
            // The foreground path clears notification 1, the background path notification 2.
            DeviceUtils.clearNotificationOutside(1);
        } else {
            ServiceLocator.notifications().setChannel(msg);
            DeviceUtils.clearNotificationInside(2);
        }
    }
}
