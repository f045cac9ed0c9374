/*
 * Name constants; the watchdog, socket-touch and service-class names are built by concatenation,
 * e.g. WATCHDOG_NAME is "opensdk_watchdog".
 */
package app.mcu;

public class McuConstants {
    private McuConstants() {}

    public static final String SDK_NAME = "opensdk";
    public static final String WATCHDOG_NAME = SDK_NAME + "_watchdog";
    public static final String SOCKET_TOUCH_NAME = SDK_NAME + "_socketTouch";

    public static final String MCU_PACKAGE = "com.renvivex.mcuservice";
    public static final String MCU_SERVICE_CLASS = MCU_PACKAGE + ".McuService";
}
