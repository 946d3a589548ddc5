/*
 * Backs the remote wishlist Room database, which has one table, remote_wishlist_entries, at schema
 * version 2. createOpenHelper wraps a RoomOpenHelper whose delegate creates, drops and validates
 * that table and forwards lifecycle events to the registered callbacks. The open helper, the
 * invalidation tracker and the lazily built DAO all work on this same database instance.
 * clearAllTables deletes every row and then compacts the file.
 */
package com.tallatia.hbstore.pages.wishlist.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.tallatia.hbstore.pages.wishlist.dao.RemoteWishlistDao;
import com.tallatia.hbstore.pages.wishlist.dao.RemoteWishlistDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RemoteWishlistDatabase_Impl extends RemoteWishlistDatabase {
  // volatile, so a DAO that one thread publishes under the lock is seen fully built by threads
  // that read the field without the lock.
  private volatile RemoteWishlistDao _remoteWishlistDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 is the schema version, and a file at another version goes through the configured
    // migrations. The first string passed after the delegate must equal the value that
    // createAllTables writes into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // wish_id is the only key and may be null. Because it is a single INTEGER primary key, it
        // is the table's rowid, so SQLite assigns a new id to a row inserted without one.
        // is_uploaded and is_deleted are the only NOT NULL columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `remote_wishlist_entries` (`wishlist_id` INTEGER, `wish_id` INTEGER, `product_id` INTEGER, `productName` TEXT, `is_uploaded` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`wish_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'faf390cac5ca6a9543412c4b58fba8f2')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity table is dropped. The callbacks are told about it as a destructive
        // migration.
        _db.execSQL("DROP TABLE IF EXISTS `remote_wishlist_entries`");
        final List<? extends RoomDatabase.Callback> _callbacks = RemoteWishlistDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        final List<? extends RoomDatabase.Callback> _callbacks = RemoteWishlistDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker set up before the callbacks run, so
        // queries made from a callback's onOpen see a ready database.
        RemoteWishlistDatabase_Impl.this.mDatabase = _db;
        internalInitInvalidationTracker(_db);
        final List<? extends RoomDatabase.Callback> _callbacks = RemoteWishlistDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes only the sync triggers Room makes for FTS tables, and this schema declares none.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each column records its name, type, NOT NULL flag and primary-key position, and all of
        // these must match what TableInfo.read finds in the file. Example: wish_id is nullable
        // with key position 1, while is_uploaded is NOT NULL with position 0.
        final HashMap<String, TableInfo.Column> _columnsRemoteWishlistDatabase = new HashMap<String, TableInfo.Column>(6);
        _columnsRemoteWishlistDatabase.put("wishlist_id", new TableInfo.Column("wishlist_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteWishlistDatabase.put("wish_id", new TableInfo.Column("wish_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteWishlistDatabase.put("product_id", new TableInfo.Column("product_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteWishlistDatabase.put("productName", new TableInfo.Column("productName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteWishlistDatabase.put("is_uploaded", new TableInfo.Column("is_uploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteWishlistDatabase.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRemoteWishlistDatabase = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRemoteWishlistDatabase = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRemoteWishlistDatabase = new TableInfo("remote_wishlist_entries", _columnsRemoteWishlistDatabase, _foreignKeysRemoteWishlistDatabase, _indicesRemoteWishlistDatabase);
        final TableInfo _existingRemoteWishlistDatabase = TableInfo.read(_db, "remote_wishlist_entries");
        // Any difference fails validation, and Room then refuses to open the database, giving both
        // the expected and the found table in the message.
        if (!_infoRemoteWishlistDatabase.equals(_existingRemoteWishlistDatabase)) {
          return new RoomOpenHelper.ValidationResult(false, "remote_wishlist_entries(com.tallatia.hbstore.pages.wishlist.model.RemoteWishlistEntry).\n"
                  + " Expected:\n" + _infoRemoteWishlistDatabase + "\n"
                  + " Found:\n" + _existingRemoteWishlistDatabase);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "faf390cac5ca6a9543412c4b58fba8f2", "59096802d0d348cbd54800ddcc0d4a46");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only remote_wishlist_entries is observed, with no shadow tables or views. Writes to that
    // table notify the queries that read it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "remote_wishlist_entries");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the database was built to allow main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `remote_wishlist_entries`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction rolls the delete back if setTransactionSuccessful was not reached. The
      // checkpoint then writes the write-ahead log into the main file.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller already holds
      // one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the converter classes the DAO needs, so Room can check that they were supplied when
    // the database was built.
    _typeConvertersMap.put(RemoteWishlistDao.class, RemoteWishlistDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // This set and the migration list below are both empty, so this class adds no automatic
    // migrations.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public RemoteWishlistDao getRemoteWishlistDao() {
    // The unlocked read serves the common case. The second check inside the lock ensures only one
    // DAO is ever created per database instance.
    if (_remoteWishlistDao != null) {
      return _remoteWishlistDao;
    } else {
      synchronized(this) {
        if(_remoteWishlistDao == null) {
          _remoteWishlistDao = new RemoteWishlistDao_Impl(this);
        }
        return _remoteWishlistDao;
      }
    }
  }
}
