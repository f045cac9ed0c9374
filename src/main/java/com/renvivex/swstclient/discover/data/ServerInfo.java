/*
 * Entity for one row of the Server table: a uuid primary key, an optional name and password, and a
 * connect time stored as INTEGER.
 */
package com.renvivex.swstclient.discover.data;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "Server")
public class ServerInfo {
    /**
     * NonNull makes the column NOT NULL, so the database rejects a row with a null uuid.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "server_uuid")
    public String serverUuid;
    @ColumnInfo(name = "server_name")
    public String serverName;
    /**
     * A primitive field, so it reads 0 when it was never set and cannot be stored as NULL.
     */
    @ColumnInfo(name = "connect_time")
    public long connectTime;
    @ColumnInfo(name = "connect_password")
    public String connectPassword;

    @Override
    public String toString() {
        return "ServerInfo{" +
                "mServerUUID='" + serverUuid + '\'' +
                ", mServerName='" + serverName + '\'' +
                ", mConnectTime=" + connectTime +
                ", mConnectPassword='" + connectPassword + '\'' +
                '}';
    }
}
