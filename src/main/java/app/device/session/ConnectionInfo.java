/*
 * Mutable holder for a connection's host, port, code, retry count and timeout, set through either
 * constructor or the setters with no checks.
 */
package app.device.session;

public class ConnectionInfo {

  public int getPort() {
    return port;
  }

  private int port;
  private String host;
  private int code;
  private int retryCount;
  private int timeout;

  public int getCode() {
    return code;
  }

  public int getRetryCount() {
    return retryCount;
  }

  /**
   * Only code is set; host stays null and port, retry count and timeout stay 0.
   */
  public ConnectionInfo(int code) {
    this.code = code;
  }

  public int getTimeout() {
    return timeout;
  }

  public void setPort(int port) {
    this.port = port;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public String getHost() {
    return host;
  }

  /**
   * Leaves code at 0.
   */
  public ConnectionInfo(String host, int port, int retryCount, int timeout) {
    this.host = host;
    this.port = port;
    this.retryCount = retryCount;
    this.timeout = timeout;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public void setRetryCount(int retryCount) {
    this.retryCount = retryCount;
  }

  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }
}
