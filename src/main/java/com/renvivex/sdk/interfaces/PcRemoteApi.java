package com.renvivex.sdk.interfaces;

import com.renvivex.sdk.model.SDKAppEvent;
import com.renvivex.sdk.model.SDKKeyEvent;
import com.renvivex.sdk.model.SDKKeyboardEvent;
import com.renvivex.sdk.model.SDKPcInfo;

/**
 * Control pc remote functions.
 *
 */
public interface PcRemoteApi {

    /**
     * EVENT_ and STATE_ constants are int, while the CMD_ and FLAG_ constants are byte.
     */
    int EVENT_0 = 0;

    int EVENT_1 = 1;

    int EVENT_2 = 2;

    int EVENT_3 = 3;

    int EVENT_4 = 4;

    /**
     * CMD_3 is declared further down, after the STATE_ values.
     */
    byte CMD_0 = 0;
    byte CMD_1 = 1;
    byte CMD_2 = 2;
    
    int STATE_0 = 0;
    
    int STATE_1 = 1;
    
    int STATE_2 = 2;
    
    int STATE_3 = 3;
    
    byte CMD_3 = 3;
    byte FLAG_0 = 0;
    byte FLAG_1 = 1;

    /**
     * Also carried by PCEvent.RecorderMessage.
     */
    enum RecorderStatus {
        RECORD_STARTED,
        SHORTAGE_OF_DISK_SPACE,
        SERIOUS_SHORTAGE_OF_DISK_SPACE,
        RECORD_FINISH,
        RECORD_INTERRUPT,
        RECORD_HEART_BEAT,
        RECORDER_ACK,
    }

    /**
     * Used only by the deprecated requestPcList.
     */
    interface PcInfoCallback {
        void onPcInfo(SDKPcInfo pcInfo);
    }
    
    /**
     * 发送pc的各类事件
     *
     * @param event 事件值
     */
    void notifyAppEvent(@SDKAppEvent int event);

    /**
     * Void.
     * 设置是否开启PC模块
     * @param  enabled 是否开启PC模块
     */
    public void sendUsbStatus(boolean enabled, String ip);


    /**
     * Send key code.
     * 发送按键
     * @param keyCode key code.
     */
    void notifySmartPenKeyEvent(int keyCode);


    /**
     * 发送命令
     *
     * @param cmd
     */
    void sendUsbDeviceId(String cmd);
    

    /**
     * send text message to pc
     * 发送文字信息
     * @param text
     */
    void sendUsbUnlockFile(String text);
    

    /**
     * Send message.
     * 发送消息
     * @param cmd
     * @param msg
     */
    void notifyWakeUdpResponse(int cmd, String msg);
    

    /**
     * Void.
     * 发送按键事件
     * 
     * @param keyCode
     * @param type key event type
     */
    public void notifyFrontKeyEvent(int keyCode, @SDKKeyEvent.SDKKeyEventType int type);
    
    
    void notifyWakeUdpRequestResult(int event);

    
    /**
     * void.
     * 发送触点
     */
    public void sendKeyboardEventWithTimestamp(int action, int x, long y);
    
    
    /**
     * Reconnect to pc now.
     * 重新连接至电脑
     */
    void postZoomToPc();
    
    
    /**
     * Disconnect current pc.
     * 断开PC连接
     */
    void stopEasiRecorder();
    

    /**
     * 更改PC画布大小
     * @param width
     * @param height
     */
    void sendKeyboardEventWithTime(int width, int height);


    void requestMachineQrCode();
    
    /**
     * 发送键盘事件
     */
    void sendKeyboardEventWithType(int keyCode, int metaState, SDKKeyboardEvent event);

    /**
     * 清除输入
     */
    void notifyHomeKeyEvent();

    /**
     * Returns nothing. The outcome is delivered through cb.
     */
    void checkUsbPassword(String m_strEnterpriseID, PcCallbacks.ResultCallback cb);

    @Deprecated
    void getPcInfo(PcInfoCallback cb);

    /**
     * 设置加速模式
     */
    void sendKeyboardEventTime(int pptMode);
    
    /**
     * 请求信息
     * @param key 关键字
     * @param infoResolver 结果回调
     */
    public void checkMachineLockPassword(String key, PcCallbacks.ResultCallback infoResolver);

    /**
     * The serial arrives through the callback, not as a return value.
     */
    void getPcSerialNumber(PcCallbacks.PcSerialCallback callback);

    void startEasiRecorder();


}
