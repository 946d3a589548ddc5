/*
 * Room database wiring for the search store: it builds the open helper that creates, validates and
 * drops the single recent_search_table schema at version 1, the invalidation tracker that watches
 * that table, and a lazily created RecentSearchDao_Impl bound to this database. The open helper
 * delegate forwards lifecycle events to any registered callbacks, and onOpen stores the opened
 * database and starts the invalidation tracker before those callbacks run. Schema identity is
 * checked through hash strings given to RoomOpenHelper, one of which is also written into
 * room_master_table on creation.
 */
package com.quarelix.android.hbx.search.database;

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

import com.quarelix.android.hbx.search.dao.RecentSearchDao;
import com.quarelix.android.hbx.search.dao.RecentSearchDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SearchDatabase_Impl extends SearchDatabase {
   private volatile RecentSearchDao recentSearchDao;

   @Override
   protected InvalidationTracker createInvalidationTracker() {
      // No shadow or view tables exist, so both maps are empty and only recent_search_table is
      // observed for changes.
      HashMap<String, String> shadowTables = new HashMap<>(0);
      HashMap<String, Set<String>> viewTables = new HashMap<>(0);
      return new InvalidationTracker(this, shadowTables, viewTables, "recent_search_table");
   }

   @Override
   protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
      // The 1 is the schema version the helper compares with the stored database version to decide
      // on creation or migration.
      RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
         @Override
         public void createAllTables(SupportSQLiteDatabase database) {
            // Query is the primary key, which is what lets the DAO's INSERT OR REPLACE overwrite
            // an existing search.
            database.execSQL("CREATE TABLE IF NOT EXISTS `recent_search_table` (`query` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`query`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // Stores the identity hash so later opens can compare it with the hash passed to the
            // helper below.
            database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '921a892216efb9db7fa3dcbca48d4efa')");
         }

         @Override
         public void dropAllTables(SupportSQLiteDatabase database) {
            database.execSQL("DROP TABLE IF EXISTS `recent_search_table`");
            // Callbacks learn of the destructive drop only after the table is gone.
            if (SearchDatabase_Impl.this.mCallbacks != null) {
               Iterator iterator = SearchDatabase_Impl.this.mCallbacks.iterator();

               while(iterator.hasNext()) {
                  ((RoomDatabase.Callback)iterator.next()).onDestructiveMigration(database);
               }
            }

         }

         @Override
         public void onCreate(SupportSQLiteDatabase database) {
            if (SearchDatabase_Impl.this.mCallbacks != null) {
               Iterator iterator = SearchDatabase_Impl.this.mCallbacks.iterator();

               while(iterator.hasNext()) {
                  ((RoomDatabase.Callback)iterator.next()).onCreate(database);
               }
            }

         }

         @Override
         public void onOpen(SupportSQLiteDatabase database) {
            // The database reference and invalidation tracker are set up before callbacks run, so
            // a callback that queries or observes finds them ready.
            SearchDatabase_Impl.this.mDatabase = database;
            SearchDatabase_Impl.this.internalInitInvalidationTracker(database);
            if (SearchDatabase_Impl.this.mCallbacks != null) {
               Iterator iterator = SearchDatabase_Impl.this.mCallbacks.iterator();

               while(iterator.hasNext()) {
                  ((RoomDatabase.Callback)iterator.next()).onOpen(database);
               }
            }

         }

         @Override
         public void onPreMigrate(SupportSQLiteDatabase database) {
            // Removes full-text search sync triggers before migrating; this schema defines no such
            // tables.
            DBUtil.dropFtsSyncTriggers(database);
         }

         @Override
         public void onPostMigrate(SupportSQLiteDatabase database) {
         }

         @Override
         public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase database) {
            HashMap<String, TableInfo.Column> columns = new HashMap<>(3);
            // Each column is expected NOT NULL with no default; only query has primary key
            // position 1, the others 0.
            columns.put("query", new TableInfo.Column("query", "TEXT", true, 1, null, 1));
            columns.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
            columns.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
            HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
            HashSet<TableInfo.Index> indices = new HashSet<>(0);
            TableInfo expected = new TableInfo("recent_search_table", columns, foreignKeys, indices);
            // Reads the table's actual structure from the opened file; any difference in columns,
            // keys or indices fails validation with both descriptions in the message.
            TableInfo found = TableInfo.read(database, "recent_search_table");
            if (!expected.equals(found)) {
               StringBuilder message = new StringBuilder();
               message.append("recent_search_table(com.quarelix.android.hbx.search.models.RecentSearchEntity).\n Expected:\n");
               message.append(expected);
               message.append("\n Found:\n");
               message.append(found);
               return new RoomOpenHelper.ValidationResult(false, message.toString());
            } else {
               return new RoomOpenHelper.ValidationResult(true, null);
            }
         }
      }, "921a892216efb9db7fa3dcbca48d4efa", "02de9485826a8c615c69a9cc4aaf4406");
      // The RoomOpenHelper becomes the callback of the platform helper, so its delegate methods
      // run when the database file is created, upgraded or opened.
      SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
      return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
   }

   @Override
   public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
      // No automatic migrations or their specs are declared.
      return new ArrayList<>();
   }

   @Override
   public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
      return new HashSet<>();
   }

   @Override
   protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
      // Maps the DAO interface to the converters its implementation requires, a list that is empty
      // here.
      HashMap typeConverters = new HashMap();
      typeConverters.put(RecentSearchDao.class, RecentSearchDao_Impl.getRequiredConverters());
      return typeConverters;
   }

   // Lazily creates the DAO with double-checked locking.
   @Override
   public RecentSearchDao recentSearchDao() {
      // The volatile field makes the unlocked first check see a fully built DAO; the second check
      // under the lock stops two threads from each creating one.
      if (this.recentSearchDao != null) {
         return this.recentSearchDao;
      } else {
         RecentSearchDao dao;
         synchronized(this) {
            if (this.recentSearchDao == null) {
               this.recentSearchDao = new RecentSearchDao_Impl(this);
            }

            dao = this.recentSearchDao;
         }

         return dao;
      }
   }
}
