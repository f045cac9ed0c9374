package web;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Shows a web page in the app's own policy page.
 */
public final class UrlOpener {

    private UrlOpener() {
    }

    public static void open(String title, String url) {
        ARouter.getInstance().build("/settings/PolicyActivity")
                .withString("policy_extra_key", title)
                .withString("policy_extra_url", url)
                .navigation();
    }
}
