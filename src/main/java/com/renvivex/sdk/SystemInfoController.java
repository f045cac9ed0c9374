/*
 * Answers device and system info queries by sending one systeminfo command per method through the
 * dispatcher. Most string and boolean values come from ResponseUtil.getStringResult or
 * getBooleanResult applied to the reply. Launcher mode, self-check, hardware and system info are
 * instead parsed into response classes and unwrapped. The command a method sends, not the method's
 * name, decides what it returns; for example, getDeviceId and getAndroidVersion both send
 * CmdGetAndroidVersion.
 */
package com.renvivex.sdk;

import com.renvivex.sdk.interfaces.SystemInfoProvider;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetAndroidVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetBoardType;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetBootVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetDisplatTime;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetEdidChecksum;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetEncryptedDeviceName;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetEp9461Version1;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetEp9461Version2;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetHardwareInfo;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetHdcp1;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetHdcp2;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetLauncherMode;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetLvds;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetMainCodeVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetMcuVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetMultiPointsWriting;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetPanelVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetProductModel;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetProductVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetPs175Version;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetPs176Version;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetReleaseVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetRtcStatus;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetSelfCheckResult;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetSystemInfo;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetTouchVersion;
import com.renvivex.sdk.internal.response.common.RespBooleanResult;
import com.renvivex.sdk.internal.response.systeminfo.RespGetHardwareInfo;
import com.renvivex.sdk.internal.response.systeminfo.RespGetLauncherMode;
import com.renvivex.sdk.internal.response.systeminfo.RespGetSelfCheckInfo;
import com.renvivex.sdk.internal.response.systeminfo.RespGetSystemInfo;
import com.renvivex.sdk.model.SDKHardwareInfo;
import com.renvivex.sdk.model.SDKLauncherMode;
import com.renvivex.sdk.model.SDKSelfCheckInfo;
import com.renvivex.sdk.model.SDKSystemInfo;
import com.renvivex.sdk.util.ResponseUtil;

public class SystemInfoController implements SystemInfoProvider {

    /**
     * Shared instance with no per-instance state.
     */
    public static final SystemInfoController INSTANCE = new SystemInfoController();

    @Override
    public String getDeviceId() {
        // Sends CmdGetAndroidVersion, the same command getAndroidVersion sends, and returns that
        // command's string result.
        return ResponseUtil.getStringResult(CommandDispatcher.getInstance().send(new CmdGetAndroidVersion()));
    }

    @Override
    public String getPlatformVersion() {
        // The string comes from the reply to CmdGetEncryptedDeviceName, passed through
        // getStringResult as is.
        return ResponseUtil.getStringResult(CommandDispatcher.getInstance().send(new CmdGetEncryptedDeviceName()));
    }

    @Override
    public String getBoardVersion() {
        // Reads the string from CmdGetEp9461Version1; getGpuModel uses the paired
        // CmdGetEp9461Version2.
        return ResponseUtil.getStringResult(CommandDispatcher.getInstance().send(new CmdGetEp9461Version1()));
    }

    @Override
    public String getVersionName() {
        // getVersionName and getSdkVersion use the two Hdcp commands: this method sends
        // CmdGetHdcp2, and getSdkVersion sends CmdGetHdcp1.
        return ResponseUtil.getStringResult(CommandDispatcher.getInstance().send(new CmdGetHdcp2()));
    }

    @Override
    public String getSdkVersion() {
        return ResponseUtil.getStringResult(CommandDispatcher.getInstance().send(new CmdGetHdcp1()));
    }

    @Override
    public String getMainCodeVersion() {
        // Here the command and the method name match: the result is CmdGetMainCodeVersion's string
        // reply.
        return ResponseUtil.getStringResult(CommandDispatcher.getInstance().send(new CmdGetMainCodeVersion()));
    }

    @Override
    public String getOsVersion() {
        // The value is CmdGetBoardType's string result.
        return ResponseUtil.getStringResult(CommandDispatcher.getInstance().send(new CmdGetBoardType()));
    }

    @Override
    public String getAndroidVersion() {
        // Same command as getDeviceId.
        return ResponseUtil.getStringResult(CommandDispatcher.getInstance().send(new CmdGetAndroidVersion()));
    }

    @Override
    public String getTimeZoneId() {
        // Returns CmdGetEdidChecksum's string result as the time zone id.
        return ResponseUtil.getStringResult(CommandDispatcher.getInstance().send(new CmdGetEdidChecksum()));
    }

    @Override
    public String getUserAgent() {
        // Returns CmdGetMcuVersion's string reply.
        return ResponseUtil.getStringResult(CommandDispatcher.getInstance().send(new CmdGetMcuVersion()));
    }

    @Override
    public String getGpuModel() {
        // Paired with getBoardVersion: this method sends CmdGetEp9461Version2, and getBoardVersion
        // sends Version1.
        return ResponseUtil.getStringResult(CommandDispatcher.getInstance().send(new CmdGetEp9461Version2()));
    }

    @Override
    public String getCpuAbi() {
        // Returns CmdGetProductVersion's string reply as the CPU ABI.
        return ResponseUtil.getStringResult(CommandDispatcher.getInstance().send(new CmdGetProductVersion()));
    }

    @Override
    public String getHostName() {
        // Returns CmdGetTouchVersion's string reply.
        return ResponseUtil.getStringResult(CommandDispatcher.getInstance().send(new CmdGetTouchVersion()));
    }

    @Override
    public boolean isEmulator() {
        // The boolean is CmdGetRtcStatus's result, read through getBooleanResult.
        return ResponseUtil.getBooleanResult(CommandDispatcher.getInstance().send(new CmdGetRtcStatus()));
    }

    @Override
    public String getLanguageTag() {
        // Returns CmdGetLvds's string reply.
        return ResponseUtil.getStringResult(CommandDispatcher.getInstance().send(new CmdGetLvds()));
    }

    @Override
    public String getManufacturer() {
        // getManufacturer and getDisplayName send the Ps176 and Ps175 version commands
        // respectively.
        return ResponseUtil.getStringResult(CommandDispatcher.getInstance().send(new CmdGetPs176Version()));
    }

    @Override
    public String getModelCode() {
        // Returns CmdGetReleaseVersion's string reply.
        return ResponseUtil.getStringResult(CommandDispatcher.getInstance().send(new CmdGetReleaseVersion()));
    }

    @Override
    public String getBrandName() {
        // Returns CmdGetPanelVersion's string reply.
        return ResponseUtil.getStringResult(CommandDispatcher.getInstance().send(new CmdGetPanelVersion()));
    }

    @Override
    public String getDisplayName() {
        return ResponseUtil.getStringResult(CommandDispatcher.getInstance().send(new CmdGetPs175Version()));
    }

    @Override
    public String getBuildNumber() {
        // Returns the string reply of CmdGetBootVersion.
        return ResponseUtil.getStringResult(CommandDispatcher.getInstance().send(new CmdGetBootVersion()));
    }

    @Override
    public String getKernelBuild() {
        // Returns the string reply of CmdGetProductModel.
        return ResponseUtil.getStringResult(CommandDispatcher.getInstance().send(new CmdGetProductModel()));
    }

    @Override
    public boolean isDebugBuild() {
        // Unlike isEmulator, this parses the reply as RespBooleanResult and unwraps it with
        // getResult, here for CmdGetMultiPointsWriting.
        RespBooleanResult result = ResponseUtil.parse(CommandDispatcher.getInstance().send(new CmdGetMultiPointsWriting()), RespBooleanResult.class);
        return result.getResult();
    }

    @Override
    public String getChipsetName() {
        // Returns CmdGetDisplatTime's string result.
        return ResponseUtil.getStringResult(CommandDispatcher.getInstance().send(new CmdGetDisplatTime()));
    }

    @Override
    public SDKLauncherMode getCurrentLauncherMode() {
        RespGetLauncherMode response = ResponseUtil.parse(CommandDispatcher.getInstance().send(new CmdGetLauncherMode()), RespGetLauncherMode.class);
        // Returns the parsed launcherMode field directly.
        return response.launcherMode;
    }

    @Override
    public SDKSelfCheckInfo getSelfCheckInfo() {
        RespGetSelfCheckInfo response = ResponseUtil.parse(CommandDispatcher.getInstance().send(new CmdGetSelfCheckResult()), RespGetSelfCheckInfo.class);
        // Self-check, hardware and system info all follow one pattern: parse the reply into the
        // matching response class and return its getInfo value.
        return response.getInfo();
    }

    @Override
    public SDKHardwareInfo getHardwareInfo() {
        RespGetHardwareInfo response = ResponseUtil.parse(CommandDispatcher.getInstance().send(new CmdGetHardwareInfo()), RespGetHardwareInfo.class);
        return response.getInfo();
    }

    @Override
    public SDKSystemInfo getSystemInfo() {
        RespGetSystemInfo response = ResponseUtil.parse(CommandDispatcher.getInstance().send(new CmdGetSystemInfo()), RespGetSystemInfo.class);
        return response.getInfo();
    }
}
