/*
 * Declares the device service, which works on a list of DeviceConnection entries. It counts the
 * entries, returns them, selects or removes one by index, and reports the selected device id. It
 * reads or sets a device's granted flag and builds a BaseGranted reply for a message id. buildKey
 * and indexOf both take an address type and an object id, and protocol Messages are validated and
 * consumed through isValidMessage and onMessage.
 */
package com.renvivex.swstclient.module.base.api.device;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.connect.BaseGranted;
import com.renvivex.easiair.protocol.connect.Function;
import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

import java.util.List;

import app.devicemodel.DeviceConnection;

public interface IDeviceManager extends IServiceInterface {

    boolean isReady();

    boolean isValidMessage(Message message);

    void clear();
    Function selectFunction(List<Function> functions);
    List<DeviceConnection> getDevices();
    int getCount();
    void onMessage(Message message);
    void removeDevice(int index);
    void selectDevice(int index);
    String getDeviceId();
    String getDeviceName(DeviceConnection device);
    boolean isGranted(DeviceConnection device);
    boolean setGranted(DeviceConnection device, boolean granted);
    String buildKey(int addressType, int subCode, int objectId);
    int getLimit();
    int indexOf(int addressType, int objectId);
    BaseGranted grant(DeviceConnection device, int messageId, boolean granted);
    /**
     * Whether the device's client is new enough to be switched in while another one shares.
     */
    boolean isFlexibleSupported(DeviceConnection device);
}
