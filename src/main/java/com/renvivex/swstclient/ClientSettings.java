/*
 * Process-wide AppConfig that holds connection and receiver state, which other code sets and reads
 * during a session. The single instance is built eagerly when the class loads. Its constructor
 * reads ShareApplication's context and resources, so the class must not be touched before
 * ShareApplication.onCreate has stored that context. Fields live only in memory, except advanced
 * mode, which is read from and written to preferences under advanced_code.
 */
package com.renvivex.swstclient;

import android.preference.PreferenceManager;

import com.renvivex.infocus.client.R;
import com.renvivex.swstclient.module.base.util.PreferenceUtil;

import appcore.AppConfig;

public class ClientSettings implements AppConfig {
    private int pattern = 0;
    private boolean fullScreen;
    private int supportFunction = 0;
    private boolean connected;
    private byte grabHintShown = 0;
    private String receiverVersion;
    private String receiverName;
    private boolean inSameNetwork;
    private boolean registered;
    private String connPassword;
    private int platform;
    private boolean advancedMode;
    private String flavor = "";
    private int protocolVersion;
    private boolean serverPermissionMode = false;
    /**
     * Nothing in this class assigns it again, so getMinProtocol always reports 2.
     */
    private int minProtocol = 2;
    private boolean scanQrSupported;

    /**
     * getSupportedCodes hands out this static array itself, so a caller that writes into it
     * changes the codes for every other caller.
     */
    private static final int[] SUPPORTED_CODES = new int[] {
            3, 4, 6, 7, 8, 9, 11, 12, 13, 14
    };

    private static ClientSettings INSTANCE = new ClientSettings();

    public static ClientSettings getInstance() {
        return INSTANCE;
    }

    private ClientSettings() {
        scanQrSupported = ShareApplication.getAppContext().getResources().getBoolean(R.bool.is_support_scan_qr_to_join);
        // The stored flag is ORed with isAdvancedAllowed, which returns false, so the starting
        // value is simply the saved preference.
        advancedMode = PreferenceUtil.getBoolean("advanced_code") || isAdvancedAllowed();
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    @Override
    public boolean isAdvancedMode() {
        return advancedMode;
    }

    public int[] getSupportedCodes() {
        return SUPPORTED_CODES;
    }

    public boolean isRegistered() {
        return registered;
    }

    public boolean isScanQrSupported() {
        return scanQrSupported;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    @Override
    public boolean isServerPermissionMode() {
        return serverPermissionMode;
    }

    @Override
    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    @Override
    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    @Override
    public void setServerPermissionMode(boolean serverPermissionMode) {
        this.serverPermissionMode = serverPermissionMode;
    }

    @Override
    public int getPattern() {
        return pattern;
    }

    @Override
    public int getMinProtocol() {
        return minProtocol;
    }

    @Override
    public boolean isProtocolAtLeast11() {
        // protocolVersion starts at 0, so this is false until setProtocolVersion stores 11 or
        // more; for example, 10 gives false and 11 gives true.
        return getProtocolVersionValue() >= 11;
    }

    @Override
    public int getPlatform() {
        return platform;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isGooglePlayBuild() {
        // Checks the compiled flavor, not the field set through setFlavor; with the flavor
        // partner, the lowercased text lacks googleplay, so this returns false.
        return BuildInfo.FLAVOR.toLowerCase().contains("googleplay");
    }

    @Override
    public byte getGrabHintShown() {
        return grabHintShown;
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public boolean isInSameNetwork() {
        return inSameNetwork;
    }

    @Override
    public void setGrabHintShown(byte hasShowGrabHint) {
        this.grabHintShown = hasShowGrabHint;
    }

    @Override
    public void setAdvancedMode(boolean enable) {
        advancedMode = enable;
        // Persisting the value here lets the constructor restore the choice on the next process
        // start.
        PreferenceUtil.putBoolean("advanced_code", enable);
    }

    @Override
    public String getReceiverVersion() {
        return receiverVersion;
    }

    @Override
    public void setInSameNetwork(boolean inSameNetwork) {
        this.inSameNetwork = inSameNetwork;
    }

    @Override
    public void setFlavor(String flavor) {
        this.flavor = flavor;
    }

    @Override
    public void setReceiverVersion(String receiverVersion) {
        this.receiverVersion = receiverVersion;
    }

    @Override
    public String getFlavor() {
        // Defaults to an empty string and is independent of BuildInfo.FLAVOR.
        return flavor;
    }

    @Override
    public int getSupportFunction() {
        return supportFunction;
    }

    @Override
    public boolean isPushMessageDebug() {
        // Read from the default shared preferences on every call rather than cached, and defaults
        // to false when the key is absent.
        return PreferenceManager.getDefaultSharedPreferences(ShareApplication.getAppContext())
                .getBoolean("push_message_debug", false);
    }

    @Override
    public void setSupportFunction(int supportFunctions) {
        this.supportFunction = supportFunctions;
    }

    @Override
    public String getConnPassword() {
        return connPassword;
    }

    @Override
    public void setConnPassword(String password) {
        this.connPassword = password;
    }

    @Override
    public int getProtocolVersionValue() {
        return protocolVersion;
    }

    @Override
    public String getReceiverName() {
        return receiverName;
    }

    @Override
    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    @Override
    public boolean isAdvancedAllowed() {
        // Fixed at false, so advanced mode can only come from the saved preference or from
        // setAdvancedMode.
        return false;
    }
}
