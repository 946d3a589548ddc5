/*
 * Backs the local wishlist Room database, which has one table, wishlist_entries, at schema version
 * 2. createOpenHelper builds a RoomOpenHelper whose delegate creates, drops and validates that
 * table and passes create, open and destructive-migration events on to the registered callbacks.
 * The open helper, the invalidation tracker and the lazily made DAO all share this one database
 * instance. clearAllTables empties the table inside a transaction and then compacts the file.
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

import com.tallatia.hbstore.pages.wishlist.dao.WishlistDao;
import com.tallatia.hbstore.pages.wishlist.dao.WishlistDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WishlistDatabase_Impl extends WishlistDatabase {
  // volatile, so a DAO written under the lock is visible in full to threads that read the field
  // without taking the lock.
  private volatile WishlistDao _wishlistDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 is the schema version the file must reach, through the configured migrations if
    // needed. The first string after the delegate must match the value stored in room_master_table
    // by createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // product_id is the key and, like every other column here, NOT NULL. A second row with the
        // same product_id breaks the key constraint unless the insert chooses to replace or ignore
        // it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `wishlist_entries` (`product_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `price` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `thumbnail` TEXT NOT NULL, `brand_name` TEXT NOT NULL, `brand_url` TEXT NOT NULL, `product_url` TEXT NOT NULL, `is_uploaded` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`product_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '600e9fa8b020fc900d16676efacd05d4')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the entity table and then tells the callbacks it was a destructive migration.
        _db.execSQL("DROP TABLE IF EXISTS `wishlist_entries`");
        final List<? extends RoomDatabase.Callback> _callbacks = WishlistDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        final List<? extends RoomDatabase.Callback> _callbacks = WishlistDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database reference and the invalidation tracker are ready before the callbacks run,
        // so a callback may query and observe the table straight away.
        WishlistDatabase_Impl.this.mDatabase = _db;
        internalInitInvalidationTracker(_db);
        final List<? extends RoomDatabase.Callback> _callbacks = WishlistDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Affects only triggers Room makes for FTS tables, and this schema has none.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Describes all twelve columns exactly as the entity expects them. Example: product_id has
        // key position 1, and price, created_at and updated_at are INTEGER NOT NULL with position
        // 0. Any mismatch in name, type, nullability or key position with what TableInfo.read
        // finds fails the check below.
        final HashMap<String, TableInfo.Column> _columnsWishlistDatabase = new HashMap<String, TableInfo.Column>(12);
        _columnsWishlistDatabase.put("product_id", new TableInfo.Column("product_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWishlistDatabase.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWishlistDatabase.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWishlistDatabase.put("price", new TableInfo.Column("price", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWishlistDatabase.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWishlistDatabase.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWishlistDatabase.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWishlistDatabase.put("brand_name", new TableInfo.Column("brand_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWishlistDatabase.put("brand_url", new TableInfo.Column("brand_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWishlistDatabase.put("product_url", new TableInfo.Column("product_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWishlistDatabase.put("is_uploaded", new TableInfo.Column("is_uploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWishlistDatabase.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWishlistDatabase = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWishlistDatabase = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWishlistDatabase = new TableInfo("wishlist_entries", _columnsWishlistDatabase, _foreignKeysWishlistDatabase, _indicesWishlistDatabase);
        final TableInfo _existingWishlistDatabase = TableInfo.read(_db, "wishlist_entries");
        // When the file differs, the result is invalid, and Room stops the open with a message
        // that shows both the expected table and the found one.
        if (!_infoWishlistDatabase.equals(_existingWishlistDatabase)) {
          return new RoomOpenHelper.ValidationResult(false, "wishlist_entries(com.tallatia.hbstore.pages.wishlist.model.WishlistEntry).\n"
                  + " Expected:\n" + _infoWishlistDatabase + "\n"
                  + " Found:\n" + _existingWishlistDatabase);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "600e9fa8b020fc900d16676efacd05d4", "a9f7e65560b97531756e5a6e7a09545c");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Tracks only wishlist_entries, with no shadow tables or views, so observers are notified only
    // when that table changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "wishlist_entries");
  }

  @Override
  public void clearAllTables() {
    // Throws when called from the main thread, unless the database was built to allow main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `wishlist_entries`");
      super.setTransactionSuccessful();
    } finally {
      // If setTransactionSuccessful was not reached, endTransaction rolls the delete back. The
      // full checkpoint then copies the write-ahead log into the main file.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM is not allowed inside a transaction, so it runs only when no outer transaction is
      // open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Records the converters the DAO requires, so Room can check they were given when the database
    // was built.
    _typeConvertersMap.put(WishlistDao.class, WishlistDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs or auto-migrations are declared, so every migration must come from
    // the database configuration.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public WishlistDao getWishlistDao() {
    // Double-checked locking: the read without the lock is the fast path, and the check under the
    // lock ensures only one WishlistDao_Impl is made for this database.
    if (_wishlistDao != null) {
      return _wishlistDao;
    } else {
      synchronized(this) {
        if(_wishlistDao == null) {
          _wishlistDao = new WishlistDao_Impl(this);
        }
        return _wishlistDao;
      }
    }
  }
}
