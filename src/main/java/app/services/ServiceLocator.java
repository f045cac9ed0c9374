/*
 * Static facade that returns module service implementations by interface type. Each public
 * accessor passes its interface class to lookup, which asks the ARouter singleton to navigate to a
 * provider of that class, so callers depend only on the interfaces and never on concrete classes.
 * Nothing is cached here: every accessor call performs a fresh lookup, and whatever ARouter
 * returns is handed back unchanged. Adding a service means adding another accessor that calls
 * lookup with an interface extending IServiceInterface.
 */
package app.services;

import com.alibaba.android.arouter.launcher.ARouter;
import com.renvivex.swstclient.module.base.api.IApp;
import com.renvivex.swstclient.module.base.api.IMessageHelper;
import com.renvivex.swstclient.module.base.api.INotificationManager;
import com.renvivex.swstclient.module.base.api.ISocketHelper;
import com.renvivex.swstclient.module.base.api.IUpdater;
import com.renvivex.swstclient.module.base.api.IViewHelper;
import com.renvivex.swstclient.module.base.api.connectmode.IConnectModeManager;
import com.renvivex.swstclient.module.base.api.device.IDeviceManager;
import com.renvivex.swstclient.module.base.api.http.IHttpFactory;
import com.renvivex.swstclient.module.base.api.network.INetService;
import com.renvivex.swstclient.module.base.api.network.IPayloadDataPool;
import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

@SuppressWarnings("unchecked")
public final class ServiceLocator {

  public static IApp app() {
    return lookup(IApp.class);
  }

  public static IConnectModeManager connectMode() {
    return lookup(IConnectModeManager.class);
  }

  public static IDeviceManager device() {
    return lookup(IDeviceManager.class);
  }

  public static IHttpFactory http() {
    return lookup(IHttpFactory.class);
  }

  public static IMessageHelper messages() {
    return lookup(IMessageHelper.class);
  }

  public static INetService network() {
    return lookup(INetService.class);
  }

  public static INotificationManager notifications() {
    return lookup(INotificationManager.class);
  }

  public static IPayloadDataPool payloadPool() {
    return lookup(IPayloadDataPool.class);
  }

  /**
   * Looks up a service based on its interface
   *
   * @param serviceInterface the service interface class
   * @param <I> the type of service interface
   * @return the service instance
   */
  private static <I extends IServiceInterface> I lookup(Class<I> serviceInterface) {
    return ARouter.getInstance().navigation(serviceInterface);
  }

  public static ISocketHelper socket() {
    return lookup(ISocketHelper.class);
  }

  public static IUpdater updater() {
    return lookup(IUpdater.class);
  }

  public static IViewHelper view() {
    return lookup(IViewHelper.class);
  }

  /**
   * Private so the class is used only through its static accessors.
   */
  private ServiceLocator() { /* no instances */ }
}
