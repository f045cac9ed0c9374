/*
 * Starts the app's ARouter startup task through the android-startup StartupManager on a plain
 * Application and waits for it to finish. It then checks that ServiceLocator hands out the
 * network, message, socket and payload-pool services as their concrete helper classes. Only this
 * one startup is added, so the lookups depend on it alone.
 */
package com.renvivex.swstclient.initializer;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvivex.swstclient.module.network.NetService;
import com.renvivex.swstclient.module.network.helper.MessageHelper;
import com.renvivex.swstclient.module.network.helper.PayloadDataPoolHelper;
import com.renvivex.swstclient.module.network.helper.SocketHelper;
import com.rousetime.android_startup.StartupManager;
import com.rousetime.android_startup.model.LoggerLevel;
import com.rousetime.android_startup.model.StartupConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.services.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ARouterInitializerTest {

    @Test
    public void servicesResolveThroughARouterAfterStartup() {
        // await blocks the test thread until the added startup has completed, so the lookups below
        // run after it.
        new StartupManager.Builder()
                .setConfig(new StartupConfig.Builder().setLoggerLevel(LoggerLevel.DEBUG).build())
                .addStartup(new ARouterInitializer())
                .build(RuntimeEnvironment.getApplication())
                .start().await();

        assertTrue(ServiceLocator.network() instanceof NetService);
        assertTrue(ServiceLocator.messages() instanceof MessageHelper);
        assertTrue(ServiceLocator.socket() instanceof SocketHelper);
        assertTrue(ServiceLocator.payloadPool() instanceof PayloadDataPoolHelper);
    }
}
