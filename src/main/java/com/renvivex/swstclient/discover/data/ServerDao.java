/*
 * Declares the Server table operations: read all rows or one row by uuid, insert with replace on a
 * key clash, update by key, and delete by uuid.
 */
package com.renvivex.swstclient.discover.data;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
interface ServerDao {
    @Query("SELECT * FROM Server")
    List<ServerInfo> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ServerInfo... serverInfos);

    @Query("SELECT * FROM Server WHERE server_uuid LIKE :uuid")
    ServerInfo findByUuid(String uuid);

    @Update
    void update(ServerInfo serverInfo);

    /**
     * Returns the number of rows removed, which is 0 when no row has that uuid.
     */
    @Query("DELETE FROM Server WHERE server_uuid = :uuid")
    int deleteByUuid(String uuid);
}
