/*
 * Keeps one device connection's details and its Function entries, and derives the state from those
 * entries through DeviceManager.getStatePriority: setDefaultFunction appends and only lowers the
 * state, setCurrentFunction removes by type and recomputes it, and addFunction overwrites it.
 * Several getters return fields written by setters of other names.
 */
package app.device.session;

import app.devicemodel.DeviceConnection;
import app.services.ServiceLocator;
import com.renvivex.easiair.protocol.ProtocolConstant;
import com.renvivex.easiair.protocol.connect.Function;
import com.renvivex.swstclient.module.base.util.ByteUtil;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.InstallationIdUtil;
import com.renvivex.swstclient.module.device.manager.DeviceManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceInfo implements DeviceConnection {

  public static final int STATE_PENDING = 0;
  public static final int STATE_RUNNING = 1;
  public static final int STATE_PAUSED = 2;
  public static final int STATE_DONE = 3;

  private String address;
  private String name;
  private int state;
  private int type;
  private int progress;
  private long size;
  private int port;
  private String id;
  private boolean connected;
  private List<Function> functions = new CopyOnWriteArrayList<>();
  private static final int DEFAULT_VALUE = 1;

  /**
   * Protocol version 11 and later match the token against the installation id, and older ones
   * against the formatted IP address.
   */
  private boolean isCurrentDevice(String token) {
    if (ServiceLocator.app().getConfig().getProtocolVersionValue() >= 11) {
      return token.equals(InstallationIdUtil.getId(ServiceLocator.app().getContext()));
    } else {
      return token.equals(ByteUtil.formatIp(DeviceUtils.getIpAddress()));
    }
  }

  @Override
  public long getStartTime() {
    return size;
  }

  @Override
  public boolean isConnected() {
    return connected;
  }

  @Override
  public String getDeviceName() {
    return name;
  }

  @Override
  public void setRetryCount(int version) {
    // Kept in progress, which getVersion returns.
    this.progress = version;
  }

  @Override
  public void setState(int state) {
    this.state = state;
  }

  @Override
  public int getErrorCode() {
    return type;
  }

  @Override
  public void setStartTime(long size) {
    this.size = size;
  }

  @Override
  public int getState() {
    return state;
  }

  @Override
  public void setDeviceName(String deviceName) {
    // Kept in address for getToken; getDeviceName reads name instead, which setToken writes.
    this.address = deviceName;
  }

  @Override
  public void setPort(int errorCode) {
    // Kept in type for getErrorCode.
    this.type = errorCode;
  }

  @Override
  public void setConnected(boolean connected) {
    this.connected = connected;
  }

  @Override
  public String getToken() {
    return this.address;
  }

  @Override
  public String getSessionId() {
    return id;
  }

  @Override
  public void setCurrentFunction(Function function) {
    // Removes only the first entry of the argument's type and never adds the argument; an empty
    // list skips the loop entirely.
    for (int i = 0; i < this.functions.size(); i++) {
      if (function.getType() == this.functions.get(i).getType()) {
        this.functions.remove(i);
        // Ending remote desktop also drops the first remote control entry.
        if (function.getType() == ProtocolConstant.RemoteDesktop.COMMAND_TYPE_REMOTE_DESKTOP) {
          removeFunctionByType(ProtocolConstant.RemoteControl.COMMAND_TYPE_REMOTE_CONTROL);
        }
        break;
      }
    }

    // With one entry left the state follows its priority, with none it becomes STATE_DONE (3), and
    // with two or more it is kept. This runs even when nothing matched.
    if (this.functions.size() == 1) {
      this.state = DeviceManager.getStatePriority(functions.get(0).getState());
    } else if (functions.size() == 0) {
      this.state = STATE_DONE;
    }
  }

  @Override
  public int getVersion() {
    return progress;
  }

  @Override
  public void setToken(String token) {
    this.name = token;

    // A match stores 1 in progress, so getVersion then returns 1.
    if (isCurrentDevice(token)) {
      setRetryCount(DEFAULT_VALUE);
    }
  }

  @Override
  public void setDefaultFunction(Function function) {
    functions.add(function);

    int state = DeviceManager.getStatePriority(function.getState());
    // The state only moves down: from 3 with priority 1 it becomes 1, and from 1 with priority 2
    // it stays 1.
    if (state < this.state) {
      this.state = state;
    }
  }

  private void removeFunctionByType(int type) {
    for (int i = 0; i < functions.size(); i++) {
      if (type == functions.get(i).getType()) {
        functions.remove(i);
        break;
      }
    }
  }

  @Override
  public int getRetryCount() {
    return port;
  }

  @Override
  public void setSessionId(String id) {
    this.id = id;
  }

  @Override
  public List<Function> getFunctions() {
    // Returns the live list, so changes made by callers skip the state updates.
    return functions;
  }

  @Override
  public void setTimeout(int timeout) {
    // Kept in port for getRetryCount and toString.
    this.port = timeout;
  }

  @Override
  public String toString() {
    // Prints address, id, state and port, then each entry as (state, type) inside brackets.
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(address).append(", ");
    stringBuilder.append(id).append(", ").append(state).append(", ").append(port).append(", ");
    stringBuilder.append("[");
    for (Function f : functions) {
      stringBuilder.append("(").append(f.getState()).append(", ").append(f.getType()).append(")");
    }
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  @Override
  public void addFunction(Function function) {
    // Replaces the state with this entry's priority, even a higher one, and leaves the list
    // untouched.
    state = DeviceManager.getStatePriority(function.getState());
  }
}
