/*
 * Runs PushManager against a local PushServer whose URL is set in the pushsdk.url property.
 * Messages held for the client or server side are fetched and turned into dialogs, which the test
 * inspects and clicks. manager makes a subclass whose createDialog builds a CustomDialog from the
 * localized content, with each button running handleAction on its action. Its openPage records
 * page tags in pages instead of navigating. fetch gathers the dialogs passed to fetchAndShow's
 * callback and pumps the main looper until the first one arrives or 20 seconds pass.
 */
package com.talretec.messagepushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import com.renvivex.infocus.client.R;
import com.renvivex.swstclient.module.base.view.CustomDialog;
import com.talretec.messagepushsdk.interceptor.PlatformInterceptor;
import com.talretec.messagepushsdk.model.MessageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import hosts.PushServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushManagerTest {
    /**
     * Context for the managers, and the target for shadowOf checks on started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Page tags given to openPage, in order; JUnit makes a new instance per test, so the list
     * starts empty each time.
     */
    private final List<String> pages = new ArrayList<>();

    /**
     * isServer picks the side whose messages are fetched: tests hold messages under client and
     * server and see only the matching ones.
     */
    private PushManager manager(boolean isServer) {
        return new PushManager(app, isServer, false) {
            @Override
            public Dialog createDialog(MessageModel.LocalizedContent content, MessageModel message) {
                // Cancelable comes from the message, and each button runs the message's own
                // positive or negative action.
                return new CustomDialog.Builder(getContext())
                        .setTitle(content.getTitle())
                        .setMessage(content.getContent())
                        .setCancelable(message.isCancelable())
                        .setPositiveButton(content.getPositiveButtonText(), (d, which) -> handleAction(message.getPositiveAction()))
                        .setNegativeButton(content.getNegativeButtonText(), (d, which) -> handleAction(message.getNegativeAction()))
                        .create();
            }

            @Override
            public void openPage(String pageTag) {
                pages.add(pageTag);
            }
        };
    }

    /** The dialogs the manager hands over for the messages fetched. */
    private static List<Dialog> fetch(PushManager manager) throws InterruptedException {
        List<Dialog> dialogs = new ArrayList<>();
        // Counts down on the first dialog only.
        CountDownLatch shown = new CountDownLatch(1);
        manager.fetchAndShow(dialog -> {
            dialogs.add(dialog);
            shown.countDown();
        });
        long end = System.currentTimeMillis() + 20000;
        while (!shown.await(10, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
        // One more idle after the first dialog, so any further dialogs from the same fetch are
        // delivered before the size check.
        shadowOf(Looper.getMainLooper()).idle();
        return dialogs;
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString();
    }

    @Test
    public void fetchedMessageBuildsItsDialogWithTheLocaleButtons() throws Exception {
        try (PushServer server = new PushServer()) {
            System.setProperty("pushsdk.url", server.url());
            // Both client messages are held, one for android with zh_CN and en_US content and one
            // for ios. The platform interceptor lets only the android one through, and its en_US
            // strings appear under Robolectric's default locale.
            server.hold("client", "{repeatCount:1, cancelable:true, platform:'android', contents:["
                    + "{localeCode:'zh_CN', title:'新版本', content:'6.0', positiveButtonText:'打开', negativeButtonText:'关于'},"
                    + "{localeCode:'en_US', title:'New version', content:'6.0 is out', positiveButtonText:'Open', negativeButtonText:'About'}],"
                    + "positiveAction:{type:3, target:'https://www.example.com/news'}, negativeAction:{type:1, target:'about'}}");
            server.hold("client", "{repeatCount:-1, platform:'ios', contents:[{localeCode:'', title:'iOS only'}]}");

            PushManager manager = manager(false);
            manager.addInterceptor(new PlatformInterceptor("android"));
            List<Dialog> dialogs = fetch(manager);

            assertEquals(1, dialogs.size());
            Dialog dialog = dialogs.get(0);
            assertEquals("New version", title(dialog));
            TextView open = dialog.findViewById(R.id.cb_yes_custom);
            TextView about = dialog.findViewById(R.id.cb_no_custom);
            assertEquals("Open", open.getText().toString());
            assertEquals("About", about.getText().toString());

            // The positive action, type 3 with an https target, starts an ACTION_VIEW intent for
            // that URL. The negative action, type 1 with the target about, reaches openPage
            // instead.
            open.performClick();
            Intent web = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            assertEquals("https://www.example.com/news", web.getDataString());
            about.performClick();
            assertEquals(Collections.singletonList("about"), pages);
        }
    }

    @Test
    public void receiverMessagesPassTheVersionFilterAndTheStoreFallsBackToItsWebPage() throws Exception {
        try (PushServer server = new PushServer()) {
            System.setProperty("pushsdk.url", server.url());
            // Only server messages reach a manager made with isServer true, so the client message
            // is dropped. Of the two server messages, the one with minVersion 6.0.0 is filtered
            // out and the one with 5.1.0 passes.
            server.hold("client", "{repeatCount:-1, contents:[{localeCode:'', title:'For phones'}]}");
            server.hold("server", "{repeatCount:-1, minVersion:'5.1.0', contents:[{localeCode:'', title:'Update the app',"
                    + " positiveButtonText:'Store'}], positiveAction:{type:2}}");
            server.hold("server", "{repeatCount:-1, minVersion:'6.0.0', contents:[{localeCode:'', title:'Too new'}]}");

            List<Dialog> dialogs = fetch(manager(true));
            assertEquals(1, dialogs.size());
            assertEquals("Update the app", title(dialogs.get(0)));

            // No market app here, only a browser.
            shadowOf(app).checkActivities(true);
            ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme("https");
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
            // The positive action, type 2 with no target, ends in the store's https page for this
            // package.
            dialogs.get(0).findViewById(R.id.cb_yes_custom).performClick();
            Intent store = shadowOf(app).getNextStartedActivity();
            assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());
        }
    }
}
