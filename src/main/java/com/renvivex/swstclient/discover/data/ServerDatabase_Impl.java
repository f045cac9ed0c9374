/*
 * Tells Room how to create, open, validate and clear the Server table. createOpenHelper wraps a
 * delegate in a RoomOpenHelper. On a fresh file the delegate creates the table plus a master table
 * holding the schema identity hash, and onValidateSchema compares the live table with the expected
 * columns. The invalidation tracker watches only the Server table. serverDao lazily builds one
 * shared ServerDaoImpl bound to this database.
 */
package com.renvivex.swstclient.discover.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ServerDatabase_Impl extends ServerDatabase {
  /**
   * Volatile so that a DAO built under the lock in serverDao is fully visible to threads that read
   * it without the lock.
   */
  private volatile ServerDao serverDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate version 1 matches the version in the Database annotation.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // server_uuid is NOT NULL and the primary key. connect_time is NOT NULL to back a
        // primitive long. Name and password may hold NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Server` (`server_uuid` TEXT NOT NULL, `server_name` TEXT, `connect_time` INTEGER NOT NULL, `connect_password` TEXT, PRIMARY KEY(`server_uuid`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash, the same string passed to RoomOpenHelper below, so that a
        // later open can tell whether the file was built for this schema.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4810771ff8fd02436178ee5d7a987b2d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Only the Server table is dropped; each registered callback is then told that a
        // destructive migration happened.
        db.execSQL("DROP TABLE IF EXISTS `Server`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The database reference and the invalidation tracker are set up before the user callbacks
        // run, so callbacks that query see a ready database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Drops full-text-search sync triggers before any migration; this schema declares no FTS
        // tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Each Column gives the name, the type affinity, the not-null flag, the primary-key
        // position (1 for server_uuid, 0 for the others) and the default value, which is none
        // here.
        final HashMap<String, TableInfo.Column> _columnsServer = new HashMap<String, TableInfo.Column>(4);
        _columnsServer.put("server_uuid", new TableInfo.Column("server_uuid", "TEXT", true, 1, null, 1));
        _columnsServer.put("server_name", new TableInfo.Column("server_name", "TEXT", false, 0, null, 1));
        _columnsServer.put("connect_time", new TableInfo.Column("connect_time", "INTEGER", true, 0, null, 1));
        _columnsServer.put("connect_password", new TableInfo.Column("connect_password", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysServer = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesServer = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoServer = new TableInfo("Server", _columnsServer, _foreignKeysServer, _indicesServer);
        final TableInfo _existingServer = TableInfo.read(db, "Server");
        // Any difference in columns, foreign keys or indices fails validation with a message
        // showing the expected and found tables, which RoomOpenHelper raises as an error.
        if (!_infoServer.equals(_existingServer)) {
          return new RoomOpenHelper.ValidationResult(false, "Server(com.renvivex.swstclient.discover.data.ServerInfo).\n"
                  + " Expected:\n" + _infoServer + "\n"
                  + " Found:\n" + _existingServer);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4810771ff8fd02436178ee5d7a987b2d", "f140459b375044ee3c9ba3ce7f5f9fb3");
    // The configured factory builds the open helper with the database name and this callback, so
    // creation and validation run when the database is first opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Writes to Server notify observers; there are no shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Server");
  }

  @Override
  public void clearAllTables() {
    // Rejects calls on the main thread unless main-thread queries were allowed in the builder.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Rows are deleted inside a transaction; the table itself stays.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Server`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint is forced. VACUUM then compacts the
      // file, but only when no outer transaction is still open, since SQLite refuses VACUUM inside
      // one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO to its converter list, which is empty.
    _typeConvertersMap.put(ServerDao.class, ServerDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public ServerDao serverDao() {
    // Double-checked locking, so every caller gets the same DAO instance.
    if (serverDao != null) {
      return serverDao;
    } else {
      synchronized(this) {
        if(serverDao == null) {
          serverDao = new ServerDaoImpl(this);
        }
        return serverDao;
      }
    }
  }
}
