/*
 * Declares getters and setters for the session's flags and values. These include full screen,
 * connected, same network, advanced and server-permission modes, and protocol version. They also
 * cover pattern, flavor, receiver version and name, supported functions, password, and a grab-hint
 * flag held as a byte. Some values have only a getter in this interface, such as platform, minimum
 * protocol and isProtocolAtLeast11.
 */
package appcore;

/**
 * The session settings of the connection to a receiver.
 */
public interface AppConfig {
    void setFullScreen(boolean fullScreen);

    void setConnected(boolean connected);

    boolean isAdvancedMode();

    boolean isServerPermissionMode();

    void setProtocolVersion(int protocolVersion);

    void setPattern(int pattern);

    void setServerPermissionMode(boolean serverPermissionMode);

    int getPattern();

    int getMinProtocol();

    boolean isProtocolAtLeast11();

    int getPlatform();

    boolean isConnected();

    boolean isGooglePlayBuild();

    byte getGrabHintShown();

    boolean isFullScreen();

    boolean isInSameNetwork();

    void setGrabHintShown(byte hasShowGrabHint);

    void setAdvancedMode(boolean enable);

    String getReceiverVersion();

    void setInSameNetwork(boolean inSameNetwork);

    void setFlavor(String flavor);

    void setReceiverVersion(String receiverVersion);

    String getFlavor();

    int getSupportFunction();

    boolean isPushMessageDebug();

    void setSupportFunction(int supportFunctions);

    String getConnPassword();

    void setConnPassword(String password);

    int getProtocolVersionValue();

    boolean isAdvancedAllowed();

    /** The name the connected receiver gave in its connect response. */
    String getReceiverName();

    void setReceiverName(String receiverName);
}
