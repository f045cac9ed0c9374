/*
 * Exercises PreferenceStoreManager.INSTANCE, a process-wide singleton, on Robolectric's
 * application. Values put through the manager read back through a fresh SharedPreferenceStore.
 * Keys that match a filter move from an old file into app_data_center. An injected primary store
 * is read and written ahead of the app's preferences, remove and clear included. Each test sets
 * the app context first, and the After method resets the injected store through reflection.
 */
package com.talretec.libdatastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceStoreManagerTest {

    @After
    public void forgetPrimaryStore() {
        // The manager is a process singleton; later tests start without a primary store.
        ReflectionHelpers.setField(PreferenceStoreManager.INSTANCE, "injectDataWorker", null);
    }

    @Test
    public void storedValuesReadBackThroughANewStore() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStoreManager.INSTANCE.setAppContext(app);
        PreferenceStoreManager.INSTANCE.putValue("key_clarity_option", 2);
        PreferenceStoreManager.INSTANCE.putValue("name", "receiver");

        // A new store on the same application sees what the manager wrote, and a remove made
        // through it shows through the manager, so both read the same preferences.
        SharedPreferenceStore store = new SharedPreferenceStore(app);
        assertEquals(2, store.getInt("key_clarity_option", 0));
        assertEquals("receiver", store.getString("name", ""));
        assertEquals(2, PreferenceStoreManager.INSTANCE.getInt("key_clarity_option", 0));

        store.remove("name");
        assertEquals("", PreferenceStoreManager.INSTANCE.getString("name", ""));
    }

    @Test
    public void oldFileMovesInAndPrimaryStoreIsReadFirstAndClearedToo() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStoreManager manager = PreferenceStoreManager.INSTANCE;
        manager.setAppContext(app);
        SharedPreferences old = app.getSharedPreferences("settings_v1", Context.MODE_PRIVATE);
        old.edit().putInt("key_clarity_option", 3).putString("other", "kept")
                .putStringSet("key_rooms", Collections.singleton("lobby")).commit();

        // Keys starting with key_ leave settings_v1: key_clarity_option and the string set
        // key_rooms become readable through the manager. other stays behind in the old file and
        // does not show through the manager.
        manager.removeFiltered("settings_v1", key -> key.startsWith("key_"), true);
        assertEquals(3, manager.getInt("key_clarity_option", 0));
        assertEquals("", manager.getString("other", ""));
        assertFalse(old.contains("key_clarity_option"));
        assertEquals("kept", old.getString("other", ""));
        assertEquals(Collections.singleton("lobby"), app.getSharedPreferences("app_data_center", Context.MODE_PRIVATE)
                .getStringSet("key_rooms", null));

        // A primary store of its own file in front of the app's preferences.
        SharedPreferenceStore primary = new SharedPreferenceStore(new ContextWrapper(app) {
            @Override
            public SharedPreferences getSharedPreferences(String name, int mode) {
                return super.getSharedPreferences("primary_store", mode);
            }
        });
        // Once the primary is injected, reads go to it first and writes made through the manager
        // land in it.
        manager.setInjectDataWorker(primary);
        primary.putValue("name", "lobby");
        assertEquals("lobby", manager.getString("name", ""));
        manager.putValue("mode", 2);
        assertEquals(2, primary.getInt("mode", 0));

        manager.remove("name");
        assertEquals("", primary.getString("name", ""));
        // clear empties the primary and the app's file alike, so key_clarity_option, moved in
        // earlier, reads back as the default 0.
        manager.clear();
        assertEquals(0, primary.getInt("mode", 0));
        assertEquals(0, manager.getInt("key_clarity_option", 0));
    }
}
