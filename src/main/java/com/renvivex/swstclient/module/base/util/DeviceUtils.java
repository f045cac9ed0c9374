/*
 * Static helpers that read device and app state: memory and CPU info from /proc files, screen size
 * and density, Wi-Fi connection details, music-stream volume, soft keyboard control, foreground
 * and service checks, app storage directories, and the overlay and location settings screens.
 * System services (window, Wi-Fi, audio, input method) are fetched lazily from the ServiceLocator
 * context and kept in static fields. Several derived values are cached the same way: screen size,
 * Wi-Fi info, directory paths, device model and max volume. Later calls reuse the first lookup
 * until a reset or refresh method replaces it. Notification clearing never touches the system
 * directly; it posts NotificationLogic events to ActionBus for another component to handle.
 */
package com.renvivex.swstclient.module.base.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.FileProvider;

import com.hjq.permissions.XXPermissions;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.api.connectmode.IConnectModeManager;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.NotificationLogic;

import app.services.ServiceLocator;
import com.renvivex.infocus.client.R;

import io.netty.channel.Channel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

public class DeviceUtils {
    /**
     * Request code passed to startActivityForResult in requestOverlayPermission, so the activity's
     * onActivityResult can recognise the overlay settings result by it.
     */
    public static final int REQUEST_CODE_OVERLAY = 291;
    private static final String TAG = "t";
    /**
     * Compared exactly against RunningAppProcessInfo.importance in isProcessInForeground; it has
     * the same value as the framework's foreground importance constant used in isAppInForeground.
     */
    private static final int IMPORTANCE_FOREGROUND = 100;
    private static final int MAX_LINES = 16;
    /**
     * -1 marks "not read yet"; getMaxVolume fills it once and resetAudioManager does not clear it.
     */
    private static int maxVolume = -1;
    /**
     * The directory paths below are resolved once and cached, so if external storage was
     * unavailable on first use the internal fallback path stays in use for the rest of the
     * process.
     */
    private static String feedbackDir;
    private static String downloadApkDir;
    private static String mediaDir;
    private static String imageDir;
    private static String documentDir;
    private static AudioManager audioManager;
    private static String deviceModel;
    private static WifiManager wifiManager;
    /**
     * Shared by getCachedScreenHeight and getCachedScreenWidth; whichever runs first fills it and
     * nothing refreshes it, so a later rotation or display change is not reflected.
     */
    private static Point screenSize;
    /**
     * Filled on first use by getCachedWifiInfo and replaced only by refreshWifiInfo, so
     * getIpAddress and getWifiName can report an earlier connection.
     */
    private static WifiInfo wifiInfo;
    private static WindowManager windowManager;
    private static InputMethodManager inputMethodManager;

    private DeviceUtils() {

    }

    /**
     * Reads the music stream's maximum once; it is the denominator in toVolumePercent.
     */
    private static int getMaxVolume() {
        if (maxVolume == -1) {
            maxVolume = getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        return maxVolume;
    }

    /**
     * 获取媒体文件路径
     *
     * @return 路径
     */

    public static String getMediaDir() {
        if (mediaDir == null) {
            // The "media" subfolder of app-specific external storage, or the internal cache
            // directory when that is unavailable.
            mediaDir = getExternalDirPath("media");
        }
        return mediaDir;
    }


    /**
     * Reads only the first line of /proc/meminfo, of the form "MemTotal: <n> kB", splits it on
     * whitespace and takes the second token. The kB value is divided by 1024 twice and rounded up,
     * e.g. 3881000 kB → 3.70 → 4.0. Any read or split failure leaves memTotalKb null and the
     * method returns 0.0.
     */
    public static double getTotalMemoryGb() {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String memTotalKb;
        String[] arrayOfString;
        double initial_memory = 0.0;

        BufferedReader localBufferedReader = null;
        FileReader localFileReader = null;
        try {
            localFileReader = new FileReader(memInfoPath);
            localBufferedReader = new BufferedReader(localFileReader, 8192);
            memTotalKb = localBufferedReader.readLine();

            arrayOfString = memTotalKb.split("\\s+");
            memTotalKb = arrayOfString[1];
        } catch (Exception e) {
            memTotalKb = null;
            e.printStackTrace();
        } finally {
            if (localFileReader != null) {
                try {
                    localFileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (memTotalKb != null) {
            double total_memory = Float.valueOf(memTotalKb) / 1024 / 1024;
            Float total_memory_float = new Float(total_memory);
            // The (int) cast after Math.ceil makes the result a whole number of GB even though the
            // return type is double.
            initial_memory = (int) Math.ceil(total_memory_float.doubleValue());// 从kB到GB
        }

        return initial_memory;
    }

    /**
     * Only the first line of /proc/cpuinfo is inspected: 64 if it contains "arch64" in any case,
     * otherwise 32. A missing file, empty first line or any Throwable while reading also yields
     * 32.
     */
    public static int getCpuBitCount() {
        File file = new File("/proc/cpuinfo");
        if (file.exists()) {
            InputStream inputStream = null;
            BufferedReader bufferedReader = null;
            int bitCount = 32;
            try {
                inputStream = new FileInputStream(file);
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream), 512);
                String line = bufferedReader.readLine();
                if (line != null && line.length() > 0) {
                    if (line.toLowerCase(Locale.US).contains("arch64")) {
                        bitCount = 64;
                    }
                }
            } catch (Throwable th) {
                // On failure the streams are closed here and 32 is returned, so the closing code
                // after the try block runs only on the success path.
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
                return 32;
            }

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return bitCount;
        }
        return 32;
    }

    /**
     * Invokes Display.getRealMetrics by reflection and returns its heightPixels, the full display
     * height without subtracting system bars; returns 0 if the lookup or invocation throws.
     */
    public static int getRealScreenHeight() {
        int realHeight = 0;
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();

        try {
            @SuppressLint("PrivateApi")
            Class displayClass = Class.forName("android.view.Display");
            Method method = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, metrics);
            realHeight = metrics.heightPixels;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return realHeight;
    }

    public static String getWifiSsid() {
        WifiManager wifiManager = getWifiManager();
        // Not cached, unlike getWifiName; the SSID comes back exactly as WifiManager reports it,
        // normally wrapped in double quotes.
        return wifiManager.getConnectionInfo().getSSID();
    }

    /**
     * Real display height read fresh on every call, unlike getCachedScreenHeight.
     */
    public static int getScreenHeight() {
        WindowManager windowManager = getWindowManager();
        Point size = new Point();
        windowManager.getDefaultDisplay().getRealSize(size);
        return size.y;
    }

    public static int getScreenWidth() {
        return getScreenWidthForContext(null);
    }

    /**
     * On Chrome OS with a non-null context, the width comes from the configuration's screenWidthDp
     * converted to px by DimensionUtils, i.e. the window width. Otherwise it is the default
     * display's real width. getScreenWidth passes null, so it always takes the display path.
     */
    public static int getScreenWidthForContext(Context context) {
        if (context != null && isChromeOs(context)) {
            Configuration configuration = context.getResources().getConfiguration();
            return DimensionUtils.dipToPxInt(configuration.screenWidthDp);
        } else {
            WindowManager windowManager = getWindowManager();
            Point size = new Point();
            windowManager.getDefaultDisplay().getRealSize(size);
            return size.x;
        }
    }

    public static int getCachedScreenHeight() {
        if (screenSize == null) {
            WindowManager windowManager = getWindowManager();
            screenSize = new Point();
            windowManager.getDefaultDisplay().getRealSize(screenSize);
        }
        return screenSize.y;
    }

    /**
     * Width and height in px divided by the x and y dpi give inches per side, then the hypotenuse
     * is rounded to one decimal. E.g. 1080x2340 at 400 dpi → 2.7 and 5.85 in → sqrt(41.51) ≈ 6.44
     * → 6.4. Returns 0 if anything throws.
     */
    public static double getScreenDiagonalInches() {
        double screenInches = 0;
        try {
            WindowManager windowManager = getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics metricsDispaly = new DisplayMetrics();
            display.getMetrics(metricsDispaly);
            Point size = new Point();
            display.getRealSize(size);
            int w = size.x;
            int h = size.y;
            // The dpi values come from getMetrics while the pixel sizes come from getRealSize.
            screenInches = roundDouble(Math.sqrt((w / metricsDispaly.xdpi * (w / metricsDispaly.xdpi) + (h / metricsDispaly.ydpi) * (h / metricsDispaly.ydpi))), 1);// 屏幕尺寸;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenInches;
    }

    public static int getCachedScreenWidth() {
        if (screenSize == null) {
            WindowManager windowManager = getWindowManager();
            screenSize = new Point();
            windowManager.getDefaultDisplay().getRealSize(screenSize);
        }
        return screenSize.x;
    }

    /**
     * Looks up the platform dimen "status_bar_height" by name; returns 0 when the resource id is
     * not found.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Classifies the connection frequency in MHz with exclusive bounds: 2401–2499 → "2.4GHz",
     * 4901–5899 → "5GHz", anything else → "unknown channel band". E.g. 5180 → 5GHz, while exactly
     * 2400 is unknown.
     */
    public static String getWifiBand() {
        WifiManager wifiManager = getWifiManager();
        int channelFrequency = wifiManager.getConnectionInfo().getFrequency();
        String wifiBand;
        if (channelFrequency > 2400 && channelFrequency < 2500) {
            wifiBand = "2.4GHz";
        } else if (channelFrequency > 4900 && channelFrequency < 5900) {
            wifiBand = "5GHz";
        } else {
            wifiBand = "unknown channel band";
        }
        return wifiBand;
    }

    private static WifiInfo getCachedWifiInfo() {
        if (wifiInfo == null) {
            WifiManager wifiManager = getWifiManager();
            wifiInfo = wifiManager.getConnectionInfo();
        }
        return wifiInfo;
    }

    public static int getIpAddress() {
        // Integer IP from the cached WifiInfo; call refreshWifiInfo first to get the current
        // connection's address.
        return getCachedWifiInfo().getIpAddress();
    }

    public static WifiManager getWifiManager() {
        if (wifiManager == null) {
            // The application context is used so the cached manager does not keep an activity
            // alive.
            Context context = ServiceLocator.app().getContext()
                    .getApplicationContext();
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }
        return wifiManager;
    }

    /**
     * Strips the first and last characters on the assumption that the SSID is quoted, e.g.
     * "\"Office\"" → Office. Both "unknown ssid" after stripping and an empty SSID become "Wi-Fi".
     */
    public static String getWifiName() {
        String wifiName = getCachedWifiInfo().getSSID();
        if (!TextUtils.isEmpty(wifiName)) {
            wifiName = wifiName.substring(1, wifiName.length() - 1);// 去掉首尾的字符
            XlogManager.debug(TAG, "wifiName: " + wifiName);
            if ("unknown ssid".equals(wifiName)) {
                wifiName = "Wi-Fi";
            }
        } else {
            wifiName = "Wi-Fi";
        }
        return wifiName;
    }

    /**
     * Lazily fetched and shared by all the screen-size helpers and setCustomDensity.
     */
    private static WindowManager getWindowManager() {
        if (windowManager == null) {
            windowManager = (WindowManager) ServiceLocator.app().getContext().getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    public static void hideKeyboard(Activity activity) {
        // Hiding is attempted only when the input method reports itself active. With no focused
        // view getCurrentFocus is null, and the resulting NullPointerException is caught.
        if (isKeyboardActive()) {
            try {
                // 没有焦点View时getCurrentFocus()返回null
                getInputMethodManagerInstance().hideSoftInputFromWindow(
                        activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public static void installApk(Context context, File apkFile) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(context,
                    ServiceLocator.app().getPackageName() + ".fileProvider", apkFile);
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");

            // NEW_TASK is set because the context may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // 授予临时权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * 判断activity是否在前台
     *
     * @param context         Context
     * @param activityClsName activity name 需要包名
     * @return true: activity是否在前台
     */
    public static boolean isActivityOnTop(Context context, String activityClsName) {
        // Only the top running task is examined, and its top activity's fully qualified class name
        // must equal activityClsName exactly; a null context or empty name returns false.
        if (context == null || TextUtils.isEmpty(activityClsName)) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(1);
        if (info != null && info.size() > 0 && activityClsName.equals(info.get(0).topActivity.getClassName())) {
            return true;
        }
        return false;
    }

    /**
     * 是否>=android7
     *
     * @return true>=android7
     */
    public static boolean isAndroidNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * judge if process is in foreground
     *
     * @param activityManager activitymanager
     * @param packageName     package name
     * @return if true, process is in foreground, otherwise, process is not in foreground
     */
    public static boolean isProcessInForeground(ActivityManager activityManager, String packageName) {
        // True only if a process named exactly packageName has importance equal to foreground;
        // visible, service or cached states all count as not in foreground, as does a null process
        // list.
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();

        if (processInfoList == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : processInfoList) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

    /**
     * determine if the app is on foreground
     *
     * @param context context
     * @return true if app is foreground, or not
     */
    public static boolean isAppInForeground(Context context) {
        // Same check as isProcessInForeground, but the ActivityManager and package name come from
        // the application context and the framework constant is used.
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().
                getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否运行在Chrome OS上
     *
     * @param context context
     * @return true: Chrome OS
     */
    public static boolean isChromeOs(Context context) {
        // Chrome OS is detected by the presence of this system feature.
        return context.getPackageManager().hasSystemFeature("org.chromium.arc.device_management");
    }

    /**
     * Truncated percentage of the cached maximum, e.g. volume 7 of max 15 → 46.67 → 46.
     */
    private static int toVolumePercent(int volume) {
        return (int) (volume * 1.0 / getMaxVolume() * 100.0);
    }

    public static boolean isKeyboardActive() {
        return getInputMethodManagerInstance().isActive();
    }

    /**
     * Wi-Fi counts as connected when it is enabled and the lowercased SSID contains neither
     * "unknown" nor "ssid", so placeholders like "<unknown ssid>" fail. getWifiSsid runs before
     * the enabled check.
     */
    private static boolean hasValidWifiSsid() {
        String ssid = DeviceUtils.getWifiSsid();
        ssid = ssid.toLowerCase();
        return isWifiEnabled() && !ssid.contains("unknown") && !ssid.contains("ssid");
    }

    /**
     * 判断位置开关是否开启
     *
     * @return true: 开启
     */
    public static boolean isLocationEnabled() {
        // getLocationMode returns OFF when the setting is missing, so a missing setting reads as
        // disabled.
        int locationMode = getLocationMode(ServiceLocator.app().getContext());
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }

    public static void clearNotifications() {
        // Posts both the inside and outside clear actions without a code, unlike the single-icon
        // variants below.
        ActionBus.getInstance().postEvent(new NotificationLogic("NotificationLogic.action_clear_notification_inside"));
        ActionBus.getInstance().postEvent(new NotificationLogic("NotificationLogic.action_clear_notification_outside"));
    }

    public static boolean hideKeyboardForView(View view) {
        // If the hide call reports success, toggleSoftInput is also called; the return value
        // reflects only the hide call.
        if (getInputMethodManagerInstance().hideSoftInputFromWindow(view.getWindowToken(),
                0)) {
            toggleSoftInput();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 清除课堂通知
     *
     * @param icon 图标id
     */
    public static void clearNotificationInside(int icon) {
        BaseAction action = new NotificationLogic("NotificationLogic.action_clear_notification_inside");
        action.setCode(icon);
        ActionBus.getInstance().postEvent(action);
    }

    public static boolean openConnectModeIfReady(Context context) {
        IConnectModeManager connectMode = ServiceLocator.connectMode();

        // A toast is shown and true is returned only when connect mode is both enabled and ready,
        // letting callers stop their own flow on true.
        if (connectMode.isEnabled() && connectMode.isReady()) {
            ToastUtil.showShortResource(context, R.string.connect_mode_tip);
            return true;
        }
        return false;
    }

    /**
     * 清除通知中心通知
     *
     * @param icon 图标id
     */
    public static void clearNotificationOutside(int icon) {
        BaseAction action = new NotificationLogic("NotificationLogic.action_clear_notification_outside");
        action.setCode(icon);
        ActionBus.getInstance().postEvent(action);
    }

    public static boolean isServiceRunning(ActivityManager activityManager, String ServiceName) {
        // Requests every running service and compares each component's class name exactly with
        // ServiceName; the first match ends the loop, and a null or empty list gives false.
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = activityManager.getRunningServices(Integer.MAX_VALUE);
        boolean isRunning = false;
        if (runningServiceInfos != null && !runningServiceInfos.isEmpty()) {
            for (int i = 0; i < runningServiceInfos.size(); i++) {
                if (runningServiceInfos.get(i).service.getClassName().toString().equals(ServiceName)) {
                    isRunning = true;
                    break;
                }
            }
        }
        return isRunning;

    }

    /**
     * Returns true when the path already exists, even as a regular file, or when mkdirs created
     * it.
     */
    public static boolean mkdirsIfNotExists(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }

    public static boolean isServiceRunningByName(Context context, String ServiceName) {
        return isServiceRunning((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE), ServiceName);
    }

    public static boolean createFileIfNotExists(String filePath) {
        File file = new File(filePath);
        // Parent directories are created first and their result is ignored; a failure there shows
        // up as an IOException from createNewFile, which returns false.
        String folderPath = file.getParent();
        mkdirsIfNotExists(folderPath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * 检测是否有网络
     */
    public static boolean isNetworkAvailable(Context context) {
        // Only Wi-Fi is considered: true when the TYPE_WIFI NetworkInfo is connected, otherwise
        // whatever hasValidWifiSsid says, since && binds tighter than ||. Mobile data alone does
        // not count.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetworkInfo != null && wifiNetworkInfo.isConnected() || hasValidWifiSsid();
    }

    /**
     * 四舍五入(保持位数)
     *
     * @param DigitClass 需要处理的数
     * @param DotNum     保留小数点后位数
     * @return 处理过的数
     */
    private static double roundDouble(double DigitClass, int DotNum) {
        // new BigDecimal(double) keeps the exact binary value, and HALF_UP rounding applies to
        // that, e.g. 6.443 with DotNum 1 → 6.4.
        BigDecimal b = new BigDecimal(DigitClass);
        return b.setScale(DotNum, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static boolean isWifiEnabled() {
        WifiManager wifiManager = getWifiManager();
        return wifiManager.isWifiEnabled();
    }

    /**
     * With useOld the user is sent to the app permission settings page via XXPermissions.
     * Otherwise, on M and later and only when the overlay is not yet granted, the system overlay
     * screen for pkgName opens and reports back with REQUEST_CODE_OVERLAY. Below M with useOld
     * false nothing happens.
     */
    public static void requestOverlayPermission(Activity activity, String pkgName, boolean useOld) {
        Context context = activity.getApplicationContext();
        if (useOld) {
            XXPermissions.gotoPermissionSettings(activity, false);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (!Settings.canDrawOverlays(context))) {
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + pkgName)), DeviceUtils.REQUEST_CODE_OVERLAY);
        }
    }

    public static boolean isAboveAndroid8() {
        // Strictly greater than O (API 26), so this is true from API 27 on.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.O;
    }

    /**
     * 获取最新的大版本号，取()前的
     *
     * @param context context
     * @return ()前的版本号
     */
    public static String getBaseVersionName(Context context) {
        // Keeps the text before the first "(", e.g. "3.2.1(1045)" → "3.2.1". With no "(" or one at
        // index 0 the name is unchanged, and it is "" when the version lookup fails.
        String versionName = getVersionName(context);
        int index = versionName.indexOf("(");
        if (index > 0 && index < versionName.length()) {
            versionName = versionName.substring(0, index);
        }
        return versionName;
    }

    public static void resetAudioManager() {
        // Forces the next getAudioManager call to fetch a new manager; the cached maxVolume is
        // kept.
        audioManager = null;
    }

    public static void resetInputMethodManager() {
        inputMethodManager = null;
    }


    /**
     * 获取当前音量大小
     *
     * @return 返回当前音量值
     */
    public static int getVolumePercent() {
        // Current music-stream volume as a truncated percentage of the cached maximum.
        return toVolumePercent(getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    public static AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) ServiceLocator.app().getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    /**
     * Rescales density so a 375x812 dp design fills the screen. When the long/short side ratio
     * exceeds 1.78 it scales by width, otherwise by height. E.g. 1080x2400 → ratio 2.22 →
     * width-based → 1080/375 = 2.88, densityDpi 460. Both the application's and the activity's
     * metrics are overwritten, and only resources resolved after the call see the new values.
     * Chrome OS is skipped.
     */
    public static void setCustomDensity(Activity activity) {
        if (isChromeOs(activity)) {
            XlogManager.debug(TAG, "Running on chrome OS, don't set custom density.");
            return;
        }
        final DisplayMetrics appDisplayMetrics = activity.getApplication().getResources().getDisplayMetrics();
        Point point = new Point();
        WindowManager manager = getWindowManager();
        manager.getDefaultDisplay().getRealSize(point);
        int widthSize = Math.min(point.x, point.y);
        int heightSize = Math.max(point.x, point.y);
        float standardRatio = 1.78f;
        float screenRatio =  ((float) heightSize) / ((float) widthSize);
        boolean isBaseOnWidth = screenRatio > standardRatio;
        XlogManager.debug(TAG, "setCustomDensity ratio:" + screenRatio +
                " isBaseOnWidth:" + isBaseOnWidth + " width:" + widthSize + " height:" + heightSize);
        float floatBaseWidth = 375f;
        float floatBaseHeight = 812f;
        final float targetDensity = isBaseOnWidth ? (float) widthSize / floatBaseWidth :
                (float) heightSize / floatBaseHeight;
        final int targetDensityDpi = (int) (160 * targetDensity);
        appDisplayMetrics.density = targetDensity;
        appDisplayMetrics.scaledDensity = targetDensity;
        appDisplayMetrics.densityDpi = targetDensityDpi;
        final DisplayMetrics activityMetrics = activity.getResources().getDisplayMetrics();
        activityMetrics.density = targetDensity;
        activityMetrics.scaledDensity = targetDensity;
        activityMetrics.densityDpi = targetDensityDpi;
    }

    public static String getDeviceModel() {
        if (deviceModel == null) {
            // MODEL is a static field of Build, so the instance only serves to reach it; the value
            // is cached after the first read.
            Build build = new Build();
            deviceModel = build.MODEL;
        }
        return deviceModel;
    }

    public static void volumeDown() {
        // Lowers the music stream by one step; FLAG_REMOVE_SOUND_AND_VIBRATE suppresses the
        // feedback sound or vibration.
        getAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    public static void volumeUp() {
        getAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    public static String getDocumentDir() {
        if (documentDir == null) {
            documentDir = getExternalDirPath("document");
        }
        return documentDir;
    }

    public static void toggleSoftInput() {
        // Toggles the keyboard with no show flags and HIDE_NOT_ALWAYS as the hide flag.
        getInputMethodManagerInstance().toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static String getDownloadApkDir() {
        if (downloadApkDir == null) {
            // getFilesDirPath falls back to the internal files directory itself, not a
            // "download_apk" subfolder, when external storage is unavailable.
            downloadApkDir = getFilesDirPath("download_apk");
        }
        return downloadApkDir;
    }

    public static void openLocationSettings(Context context) {
        // If the location settings activity cannot be started, the general settings screen is
        // opened instead; that fallback call is not wrapped in its own try.
        try {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            XlogManager.error(TAG, "Error when open location mode activity");
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * <p>
     * 获取字段.
     * </p>
     *
     * @param clazz  类
     * @param suffix 相似字段
     * @return 拥有相似的字段
     */
    public static Field findFieldBySuffix(Class<?> clazz, String suffix) {
        // Field.toString ends with "DeclaringClass.name", so requiring "." + suffix matches the
        // field name exactly. Only fields declared by clazz itself are searched, and
        // NoSuchElementException is thrown when none match.
        for (Field f : clazz.getDeclaredFields()) {
            if (f.toString().endsWith("." + suffix)) {
                return f;
            }
        }
        throw new NoSuchElementException();
    }

    /**
     * Looks up this package's row in a vendor provider and reads its "currentlmode" column. When
     * the provider returns no cursor or no row, it falls back to getVivoFloatWindowMode, so the
     * initial -1 is overwritten on every path. A null context throws IllegalArgumentException.
     */
    public static int getFloatWindowMode(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        int value = -1;
        String packageName = context.getPackageName();
        Uri uri = Uri.parse("content://com.iqoo.secure.provider.secureprovider/allowfloatwindowapp");
        String selection = "pkgname = ?";
        String[] selectionArgs = new String[]{packageName};
        Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
        if (cursor != null) {
            cursor.getColumnNames();
            if (cursor.moveToFirst()) {
                value = cursor.getInt(cursor.getColumnIndex("currentlmode"));
                cursor.close();
            } else {
                cursor.close();
                value = getVivoFloatWindowMode(context);
            }
        } else {
            value = getVivoFloatWindowMode(context);

        }
        return value;
    }

    /**
     * Reads this package's "currentmode" from a second provider, returning 1 when the provider is
     * absent or has no row for the package.
     */
    private static int getVivoFloatWindowMode(Context context) {
        String packageName = context.getPackageName();
        Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/float_window_apps");
        String selection = "pkgname = ?";
        String[] selectionArgs = new String[]{packageName};
        Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int value = cursor.getInt(cursor.getColumnIndex("currentmode"));
                cursor.close();
                return value;
            }
            cursor.close();
        }
        return 1;
    }


    private static String getVersionName(Context context) {
        // Any lookup failure, or a null or empty versionName, yields "", so callers never receive
        // null.
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (versionName == null || versionName.length() <= 0) {
                versionName = "";
            }
        } catch (Exception e) {
            XlogManager.error(TAG, "VersionInfo Exception" + e);
        }
        return versionName;
    }

    public static String getImageDir() {
        if (imageDir == null) {
            imageDir = getExternalDirPath("image");
        }
        return imageDir;
    }

    public static InputMethodManager getInputMethodManagerInstance() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) ServiceLocator.app().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return inputMethodManager;
    }

    public static void refreshWifiInfo() {
        // Replaces the cached WifiInfo that getIpAddress and getWifiName read.
        WifiManager wifiManager = getWifiManager();
        wifiInfo = wifiManager.getConnectionInfo();
    }

    public static String getRemoteAddress(Channel ch) {
        // Requires the channel's remote address to be an InetSocketAddress; returns "host:port"
        // with the numeric host address.
        InetSocketAddress a = (InetSocketAddress) ch.remoteAddress();
        return a.getAddress().getHostAddress() + ":" + a.getPort();
    }

    public static void setFullScreen(Activity activity) {
        // Sets FLAG_FULLSCREEN on the activity's window, hiding the status bar.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 获取位置模式
     *
     * @param context 上下文
     * @return 模式
     */

    private static int getLocationMode(Context context) {
        // LOCATION_MODE from Settings.Secure, defaulting to LOCATION_MODE_OFF when the setting is
        // absent.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
    }

    public static String getFeedbackDir() {
        if (feedbackDir == null) {
            feedbackDir = getFilesDirPath("feedback");
        }
        return feedbackDir;
    }

    /**
     * App-specific external directory for the type; when that is null it falls back to the
     * internal files directory, whereas getExternalDirPath falls back to the cache directory.
     */
    private static String getFilesDirPath(String type) {
        File file = ServiceLocator.app().getContext().getExternalFilesDir(type);
        if (file != null) {
            return file.getPath();
        } else {
            return ServiceLocator.app().getContext().getFilesDir().getAbsolutePath();
        }
    }

    /**
     * Used for media, image and document folders; its fallback is the internal cache directory, so
     * those files are kept in cache storage when external storage is unavailable.
     */
    private static String getExternalDirPath(String type) {
        File file = ServiceLocator.app().getContext().getExternalFilesDir(type);
        if (file != null) {
            return file.getPath();
        } else {
            return ServiceLocator.app().getContext().getCacheDir().getAbsolutePath();
        }
    }
}
