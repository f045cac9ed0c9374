/*
 * Resolves a connect code to a server address off the calling thread. init subscribes to PIN
 * request actions and moves them onto the IO scheduler. parsePin passes the code and this device's
 * IP to PinCodeParser, and its listener posts a response action whether parsing succeeds or fails.
 */
package com.renvivex.swstclient.logic;

import com.talretec.libpincode.PinCodeParser;
import com.renvivex.easiair.protocol.codec.ProtocolClientKeeper;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.BaseComponent;
import com.renvivex.swstclient.module.base.util.DeviceUtils;

public class PinConnectLogic extends BaseComponent {

    public static final int PIN_STATUS_SUCCESS = 1;
    public static final int PIN_STATUS_FAILED = 0;

    private static final String TAG = "e";

    @Override
    public void init() {
        // The subscription is kept in disposables, so it lasts as long as the component's
        // disposable set. Only actions named ACTION_GET_PIN reach parseAction.
        disposables.add(observeSingleAction(PinAction.class, PinAction.ACTION_GET_PIN)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(pinAction -> parseAction(pinAction)));
    }

    private void parseAction(PinAction pinAction) throws Exception {
        // extra is cast to Boolean and unboxed, so the request must come from the three-argument
        // constructor that sets it.
        parsePin(pinAction.getDesc(), (Boolean) pinAction.getExtra());
    }

    /**
     * 解析 Pin码
     * @param connCode 连接码
     * @param autoConnect 解析成功后是否自动连接
     */
    private void parsePin(String connCode, boolean autoConnect) {
        XlogManager.debug(TAG, "parsePin pinCode: " + connCode + " autoConnect: " + autoConnect + " thread: " + Thread.currentThread().getName());
        PinCodeParser.getInstance().parseCode(connCode, DeviceUtils.getIpAddress(), new PinCodeParser.ResultListener() {
            @Override
            public void onSuccess(String ip, int port, boolean isOldWay) {
                XlogManager.debug(TAG, "pin code parse succeed, ip: " + ip + " port: " + port + " isOldWay: " + isOldWay);
                ProtocolClientKeeper.INSTANCE.putRecord(ip+":"+port, isOldWay);
                PinParseResult result = new PinParseResult(PIN_STATUS_SUCCESS, ip, port);
                PinAction pinAction = new PinAction(PinAction.ACTION_GET_PIN_RESPONSE);
                pinAction.setData(result);
                pinAction.setExtra(autoConnect);
                ActionBus.getInstance().postEvent(pinAction);
            }

            @Override
            public void onFailure() {
                XlogManager.debug(TAG, "onParseFailed==");
                // The failure response sets no extra, so consumers get no auto-connect flag. Its
                // result has a null ip and port 0.
                PinAction pinAction1 = new PinAction(PinAction.ACTION_GET_PIN_RESPONSE);
                pinAction1.setData(new PinParseResult(PIN_STATUS_FAILED));
                ActionBus.getInstance().postEvent(pinAction1);
            }
        });
    }

}
