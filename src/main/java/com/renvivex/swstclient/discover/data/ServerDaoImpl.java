/*
 * Runs the Server table queries against a RoomDatabase using prepared statements and cursors. The
 * constructor builds three reusable statement holders: insert-or-replace, update by key and delete
 * by uuid. The write methods run these inside a transaction that is marked successful only after
 * the statement returns, so an exception rolls the work back in endTransaction. The read methods
 * acquire a pooled RoomSQLiteQuery, copy each cursor row column by column into a new ServerInfo,
 * and close the cursor and release the query in finally. Each method calls
 * assertNotSuspendingTransaction before it touches the database.
 */
package com.renvivex.swstclient.discover.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ServerDaoImpl implements ServerDao {
  private final RoomDatabase database;

  /**
   * Reused for every insert: the statement is prepared once and bound again for each entity.
   */
  private final EntityInsertionAdapter<ServerInfo> insertionAdapter;

  /**
   * Runs the update statement once per entity, keyed by that entity's own uuid.
   */
  private final EntityDeletionOrUpdateAdapter<ServerInfo> updateAdapter;

  /**
   * Shared compiled delete statement. deleteByUuid must acquire it and release it after use so
   * that later callers can reuse it.
   */
  private final SharedSQLiteStatement deleteAdapter;

  public ServerDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<ServerInfo>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes any row whose server_uuid already exists and inserts the new one, so
        // insert also acts as an upsert.
        return "INSERT OR REPLACE INTO `Server` (`server_uuid`,`server_name`,`connect_time`,`connect_password`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ServerInfo entity) {
        // Placeholders are 1-based and follow the column list: 1 uuid, 2 name, 3 connect time, 4
        // password. Null strings are bound as SQL NULL.
        if (entity.serverUuid == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.serverUuid);
        }
        if (entity.serverName == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.serverName);
        }
        // connectTime is a primitive long, so it needs no null check.
        statement.bindLong(3, entity.connectTime);
        if (entity.connectPassword == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.connectPassword);
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ServerInfo>(database) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure throw. The transaction in update then ends without
        // being marked successful.
        return "UPDATE OR ABORT `Server` SET `server_uuid` = ?,`server_name` = ?,`connect_time` = ?,`connect_password` = ? WHERE `server_uuid` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ServerInfo entity) {
        if (entity.serverUuid == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.serverUuid);
        }
        if (entity.serverName == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.serverName);
        }
        statement.bindLong(3, entity.connectTime);
        if (entity.connectPassword == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.connectPassword);
        }
        // The fifth placeholder is the WHERE key and comes from the same serverUuid. An update can
        // therefore only rewrite the row that already has this uuid, and an entity whose uuid
        // matches no row changes nothing.
        if (entity.serverUuid == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.serverUuid);
        }
      }
    };
    this.deleteAdapter = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Server WHERE server_uuid = ?";
        return _query;
      }
    };
  }

  /**
   * The list is empty because every field maps directly to TEXT or INTEGER.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<ServerInfo> getAll() {
    final String _sql = "SELECT * FROM Server";
    // Pooled query with zero bind arguments; the release in finally returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    // The query runs without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "server_uuid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "server_name");
      final int _cursorIndexOfConnectTime = CursorUtil.getColumnIndexOrThrow(_cursor, "connect_time");
      final int _cursorIndexOfConnectPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "connect_password");
      // Sized from the row count. An empty table yields an empty list, not null.
      final List<ServerInfo> _result = new ArrayList<ServerInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ServerInfo _item;
        _item = new ServerInfo();
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _item.serverUuid = null;
        } else {
          _item.serverUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.serverName = null;
        } else {
          _item.serverName = _cursor.getString(_cursorIndexOfName);
        }
        _item.connectTime = _cursor.getLong(_cursorIndexOfConnectTime);
        if (_cursor.isNull(_cursorIndexOfConnectPassword)) {
          _item.connectPassword = null;
        } else {
          _item.connectPassword = _cursor.getString(_cursorIndexOfConnectPassword);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final ServerInfo... serverInfos) {
    // The whole varargs batch shares one transaction, so if one entity fails, none are kept. An
    // empty array commits with no rows written.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertionAdapter.insert(serverInfos);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public ServerInfo findByUuid(final String uuid) {
    final String _sql = "SELECT * FROM Server WHERE server_uuid LIKE ?";
    // One bind slot. A null uuid binds NULL, and LIKE NULL matches no row, so the method then
    // returns null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "server_uuid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "server_name");
      final int _cursorIndexOfConnectTime = CursorUtil.getColumnIndexOrThrow(_cursor, "connect_time");
      final int _cursorIndexOfConnectPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "connect_password");
      final ServerInfo _result;
      // Only the first matching row is read. With no match the method returns null instead of
      // throwing.
      if (_cursor.moveToFirst()) {
        _result = new ServerInfo();
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _result.serverUuid = null;
        } else {
          _result.serverUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.serverName = null;
        } else {
          _result.serverName = _cursor.getString(_cursorIndexOfName);
        }
        _result.connectTime = _cursor.getLong(_cursorIndexOfConnectTime);
        if (_cursor.isNull(_cursorIndexOfConnectPassword)) {
          _result.connectPassword = null;
        } else {
          _result.connectPassword = _cursor.getString(_cursorIndexOfConnectPassword);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(final ServerInfo serverInfo) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handle binds and runs the UPDATE for this one entity; a missing row is not treated as an
      // error here.
      updateAdapter.handle(serverInfo);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int deleteByUuid(final String uuid) {
    database.assertNotSuspendingTransaction();
    // Borrows the shared delete statement and binds it before the transaction begins.
    final SupportSQLiteStatement _stmt = deleteAdapter.acquire();
    int _argIndex = 1;
    if (uuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uuid);
    }
    database.beginTransaction();
    try {
      // The deleted row count is 0 or 1, because server_uuid is the primary key.
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      // The release comes after endTransaction in finally, so the statement is handed back even
      // when execution throws.
      deleteAdapter.release(_stmt);
    }
  }
}
