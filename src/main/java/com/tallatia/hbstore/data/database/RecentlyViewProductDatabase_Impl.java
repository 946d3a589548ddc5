/*
 * Supplies the Room database holding the recently_view_product table and its one DAO.
 * createOpenHelper gives Room a delegate for schema version 1 that creates the table, drops it on
 * destructive migration, validates the on-disk schema against the expected columns and forwards
 * lifecycle events to registered callbacks. The invalidation tracker watches that single table so
 * observers learn of changes. The DAO is built lazily on first request and then reused, guarded by
 * double-checked locking on a volatile field.
 */
package com.tallatia.hbstore.data.database;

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

import com.tallatia.hbstore.data.dao.RecentlyViewProductDao;
import com.tallatia.hbstore.data.dao.RecentlyViewProductDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecentlyViewProductDatabase_Impl extends RecentlyViewProductDatabase {
  // volatile lets a thread that reads the field without the lock see a fully built DAO.
  private volatile RecentlyViewProductDao _dao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) sets the schema version; the hash strings after the delegate are what
    // RoomOpenHelper checks against the value stored in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recently_view_product` (`product_id` INTEGER, `timestamp` INTEGER, PRIMARY KEY(`product_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 with OR REPLACE keeps one identity row, holding the same hash that is
        // passed to RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '68992d2f069e39f17695d5146abeba31')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `recently_view_product`");
        final List<? extends RoomDatabase.Callback> _callbacks = RecentlyViewProductDatabase_Impl.this.mCallbacks;
        // The callback list is null when no callbacks were registered, so it is checked before
        // looping.
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        final List<? extends RoomDatabase.Callback> _callbacks = RecentlyViewProductDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open handle is stored before the invalidation tracker is initialized, so the tracker
        // and later DAO calls work on this database.
        RecentlyViewProductDatabase_Impl.this.mDatabase = _db;
        RecentlyViewProductDatabase_Impl.this.internalInitInvalidationTracker(_db);
        final List<? extends RoomDatabase.Callback> _callbacks = RecentlyViewProductDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // FTS sync triggers are dropped before a migration; this schema declares no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsRecentlyViewProduct = new HashMap<String, TableInfo.Column>(2);
        // product_id and timestamp are both nullable; product_id is at primary-key position 1 and
        // timestamp at 0, meaning outside the key.
        _columnsRecentlyViewProduct.put("product_id", new TableInfo.Column("product_id", "INTEGER", false, 1, null, 1));
        _columnsRecentlyViewProduct.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentlyViewProduct = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentlyViewProduct = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentlyViewProduct = new TableInfo("recently_view_product", _columnsRecentlyViewProduct, _foreignKeysRecentlyViewProduct, _indicesRecentlyViewProduct);
        final TableInfo _existingRecentlyViewProduct = TableInfo.read(_db, "recently_view_product");
        // Any difference in columns, foreign keys or indices fails validation, and the message
        // shows expected and found tables side by side.
        if (! _infoRecentlyViewProduct.equals(_existingRecentlyViewProduct)) {
          return new RoomOpenHelper.ValidationResult(false, "recently_view_product(com.tallatia.hbstore.pages.shop.models.RecentlyViewProduct).\n"
                  + " Expected:\n" + _infoRecentlyViewProduct + "\n"
                  + " Found:\n" + _existingRecentlyViewProduct);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "68992d2f069e39f17695d5146abeba31", "d579a4cd18cba56bdaab68cb66276962");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only recently_view_product is observed, with no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "recently_view_product");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `recently_view_product`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete commits, a full WAL checkpoint writes changes into the main file and
      // VACUUM reclaims space; VACUUM is skipped if a transaction is still open, such as when the
      // caller was already inside an outer transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public RecentlyViewProductDao getRecentlyViewProductDao() {
    // The lock-free read serves every call after the first; the second check under the lock stops
    // two threads from both building a DAO.
    if (_dao != null) {
      return _dao;
    } else {
      synchronized(this) {
        if(_dao == null) {
          _dao = new RecentlyViewProductDao_Impl(this);
        }
        return _dao;
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No automatic migrations are defined, so this and the spec set below are empty.
    return new ArrayList<Migration>();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Registers the DAO's converter list, which is empty.
    _typeConvertersMap.put(RecentlyViewProductDao.class, RecentlyViewProductDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
