package com.talretec.libdatastore;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceStoreManagerTest {

    @Test
    public void storedValuesReadBackThroughANewStore() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStoreManager.INSTANCE.setAppContext(app);
        PreferenceStoreManager.INSTANCE.putValue("key_clarity_option", 2);
        PreferenceStoreManager.INSTANCE.putValue("name", "receiver");

        SharedPreferenceStore store = new SharedPreferenceStore(app);
        assertEquals(2, store.getInt("key_clarity_option", 0));
        assertEquals("receiver", store.getString("name", ""));
        assertEquals(2, PreferenceStoreManager.INSTANCE.getInt("key_clarity_option", 0));

        store.remove("name");
        assertEquals("", PreferenceStoreManager.INSTANCE.getString("name", ""));
    }
}
