package web;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Opens a web page (policy, agreement, plan details) in the settings PolicyActivity.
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
