/*
 * Writes connect-history rows through the Room database, closes it and opens the same file again
 * to read them back. The server helper builds a row whose name is derived from its uuid. The open
 * helper allows main-thread queries so the DAO calls can run on the test thread.
 */
package com.renvivex.swstclient.discover.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import androidx.room.Room;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The connect history the device list sorts by, through the checked-in Room code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerDaoTest {

    private static ServerInfo server(String uuid, long connectTime, String password) {
        ServerInfo info = new ServerInfo();
        info.serverUuid = uuid;
        info.serverName = "Room " + uuid;
        info.connectTime = connectTime;
        info.connectPassword = password;
        return info;
    }

    private static ServerDatabase open(Application app) {
        return Room.databaseBuilder(app, ServerDatabase.class, "server.db").allowMainThreadQueries().build();
    }

    @Test
    public void reconnectReplacesTheRowAndTheFileReopens() {
        Application app = RuntimeEnvironment.getApplication();
        ServerDatabase db = open(app);
        // 3_000_000_000 and 5_000_000_000 are both above Integer.MAX_VALUE (2_147_483_647), so the
        // reads below would catch a connectTime narrowed to int.
        db.serverDao().insert(server("a", 100L, null), server("b", 3_000_000_000L, "1234"));
        db.serverDao().insert(server("a", 5_000_000_000L, "9876"));
        db.close();

        // A second open checks the stored schema against the checked-in identity hash.
        db = open(app);
        ServerDao dao = db.serverDao();
        // There are two rows, not three: the second insert for uuid a replaced the first row and
        // took its time and password.
        assertEquals(2, dao.getAll().size());
        ServerInfo a = dao.findByUuid("a");
        assertEquals(5_000_000_000L, a.connectTime);
        assertEquals("9876", a.connectPassword);
        assertEquals(1, dao.deleteByUuid("b"));
        assertNull(dao.findByUuid("b"));
        db.close();
    }
}
