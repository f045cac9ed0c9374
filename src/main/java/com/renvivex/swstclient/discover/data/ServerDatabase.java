/*
 * Holds one Room database of ServerInfo rows, stored in server.db at schema version 1, and
 * supplies its DAO.
 */
package com.renvivex.swstclient.discover.data;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.services.ServiceLocator;

/**
 * * Description: 服务器数据库
 */
@Database(exportSchema = false, entities = {ServerInfo.class}, version = 1)
abstract class ServerDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "server.db";

    private static volatile ServerDatabase instance;

    public abstract ServerDao serverDao();

    // Double-checked locking: the volatile field lets later calls skip the lock, and the second
    // null check stops two racing threads from building two databases.
    public static ServerDatabase getInstance() {
        if (instance == null) {
            synchronized (ServerDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(ServiceLocator.app().getContext(), ServerDatabase.class, DATABASE_NAME)
                            .build();
                }
            }
        }
        return instance;
    }
}
