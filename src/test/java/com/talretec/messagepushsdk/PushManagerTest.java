package com.talretec.messagepushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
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

    @Test
    public void fetchedMessageBuildsItsDialogWithTheLocaleButtons() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (PushServer server = new PushServer()) {
            System.setProperty("pushsdk.url", server.url());
            server.hold("client", "{repeatCount:1, cancelable:true, platform:'android', contents:["
                    + "{localeCode:'zh_CN', title:'新版本', content:'6.0', positiveButtonText:'打开', negativeButtonText:'关于'},"
                    + "{localeCode:'en_US', title:'New version', content:'6.0 is out', positiveButtonText:'Open', negativeButtonText:'About'}],"
                    + "positiveAction:{type:3, target:'https://www.example.com/news'}, negativeAction:{type:1, target:'about'}}");
            server.hold("client", "{repeatCount:-1, platform:'ios', contents:[{localeCode:'', title:'iOS only'}]}");

            List<String> pages = new ArrayList<>();
            PushManager manager = new PushManager(app, false, false) {
                @Override
                public Dialog createDialog(MessageModel.LocalizedContent content, MessageModel message) {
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
            manager.addInterceptor(new PlatformInterceptor("android"));
            List<Dialog> dialogs = new ArrayList<>();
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

            assertEquals(1, dialogs.size());
            Dialog dialog = dialogs.get(0);
            assertEquals("New version", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
            TextView open = dialog.findViewById(R.id.cb_yes_custom);
            TextView about = dialog.findViewById(R.id.cb_no_custom);
            assertEquals("Open", open.getText().toString());
            assertEquals("About", about.getText().toString());

            open.performClick();
            Intent web = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            assertEquals("https://www.example.com/news", web.getDataString());
            about.performClick();
            assertEquals(Collections.singletonList("about"), pages);
        }
    }
}
