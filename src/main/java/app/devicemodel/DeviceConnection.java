/*
 * Declares what a device connection exposes: its name and version, a list of protocol functions
 * with default and current choices, port, timeout, int state and error code, connected flag, retry
 * count, token, session id and start time.
 */
package app.devicemodel;

import com.renvivex.easiair.protocol.connect.Function;

import java.util.List;

public interface DeviceConnection {

    public String getDeviceName();

    public void setDeviceName(String deviceName);

    public int getVersion();

    public void addFunction(Function function);

    public void setDefaultFunction(Function function);

    public void setCurrentFunction(Function function);

    public List<Function> getFunctions();

    public void setPort(int port);

    /**
     * State is a bare int, and this interface defines no allowed values or transitions.
     */
    public void setState(int newState);

    public int getState();

    public int getErrorCode();

    public void setConnected(boolean connected);

    public boolean isConnected();

    public int getRetryCount();

    public void setRetryCount(int retryCount);

    public void setToken(String token);

    public String getToken();

    public void setTimeout(int timeout);

    public void setSessionId(String sessionId);

    public String getSessionId();

    public void setStartTime(long startTime);

    public long getStartTime();
}
