/*
 * Compares dotted version strings and opens this app's store listing. compareVersions folds the
 * first three numeric parts of each string into one weighted number through parseVersion, then
 * breaks a tie on any further parts. partAt reads the leading digits of one part for both steps.
 */
package com.renvivex.swstclient.module.base.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class AppVersionUtil {
    private AppVersionUtil() {
    }

    /**
     * @return > 0 表示 v1 > v2
     */
    public static int compareVersions(String v1, String v2) {
        // A null or empty version on either side counts as equal to the other.
        if (TextUtils.isEmpty(v1) || TextUtils.isEmpty(v2)) {
            return 0;
        }
        // Example: "1.2.3" weighs 1*10000 + 2*100 + 3 = 10203. Missing parts of a version with
        // fewer than three parts count as 0.
        int compare = parseVersion(v1) - parseVersion(v2);
        if (compare == 0) {
            try {
                String[] a1 = v1.split("\\.");
                String[] a2 = v2.split("\\.");
                for (int i = MIN_VERSION_PARTS; compare == 0 && i < Math.max(a1.length, a2.length); i++) {
                    compare = partAt(a1, i) - partAt(a2, i);
                }
            } catch (Exception ignored) {
            }
        }
        return compare;
    }

    private static final int MIN_VERSION_PARTS = 3; // 1.2.3 2.0.3.1
    public static final String PLAY_STORE_URL_FORMAT = "https://play.google.com/store/apps/details?id=%s";
    public static final String MARKET_URL_FORMAT = "market://details?id=%s";

    private static int parseVersion(String v) {
        String[] arr = v.split("\\.");
        if (arr.length == 0) {
            return 0;
        }
        int total = 0;
        for (int i = 0; i < MIN_VERSION_PARTS; i++) {
            total +=
                partAt(arr, i) * Math.pow(100, MIN_VERSION_PARTS - 1 - i);
        }
        return total;
    }

    private static int partAt(String[] arr, int i) {
        if (i >= arr.length) {
            return 0;
        }
        String s = arr[i];
        int end = 0;
        // Only leading digits count, so "3-beta" reads as 3; a part with none, such as "rc",
        // leaves an empty string that parseInt rejects, giving 0.
        while (end < s.length() && Character.isDigit(s.charAt(end))) {
            end++;
        }
        try {
            return Integer.parseInt(s.substring(0, end));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void openStorePage(Context context) {
        Context applicationContext = context.getApplicationContext();
        // The package name comes from the application context, while the passed context is the one
        // that starts the activity.
        final String packageName = applicationContext.getPackageName();

        try {
            // Try opening market
            context.startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(MARKET_URL_FORMAT, packageName))));
        } catch (ActivityNotFoundException anfe) {
            // Market is not available, so let's try with browser instead.
            context.startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(PLAY_STORE_URL_FORMAT, packageName))));
        }
    }
}
