/*
 * Room data access for the recent-search table: each public method wraps its SQL work in a
 * Callable handed to CoroutinesRoom.execute and returns the suspend result through the
 * Continuation. Writes use statements prepared once in the constructor and run inside a database
 * transaction, while the read builds a one-off query. Dates cross the database boundary as long
 * timestamps through one shared DateTypeConverter, written on insert and read back in getAll.
 */
package com.quarelix.android.hbx.search.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quarelix.android.hbx.search.models.RecentSearchEntity;
import com.quarelix.android.hbx.utils.room.DateTypeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class RecentSearchDao_Impl implements RecentSearchDao {
   private final RoomDatabase database;

   private final EntityInsertionAdapter<RecentSearchEntity> insertionAdapter;

   private final DateTypeConverter dateTypeConverter = new DateTypeConverter();

   private final EntityDeletionOrUpdateAdapter<RecentSearchEntity> deletionAdapter;

   private final SharedSQLiteStatement deleteAllStatement;

   private final SharedSQLiteStatement deleteAllExceptLatestStatement;

   public RecentSearchDao_Impl(RoomDatabase database) {
      super();
      this.database = database;
      this.insertionAdapter = new EntityInsertionAdapter<RecentSearchEntity>(database) {
         @Override
         protected String createQuery() {
            // OR REPLACE with query as the primary key means inserting a query already stored
            // overwrites that row, so its timestamps are refreshed rather than duplicated.
            return "INSERT OR REPLACE INTO `recent_search_table` (`query`,`created_at`,`updated_at`) VALUES (?,?,?)";
         }

         @Override
         protected void bind(SupportSQLiteStatement statement, RecentSearchEntity entity) {
            statement.bindString(1, entity.getQuery());
            // Bind positions 2 and 3 must follow the column order in the INSERT text above.
            statement.bindLong(2, RecentSearchDao_Impl.this.dateTypeConverter.toTimestamp(entity.getCreateDate()));
            statement.bindLong(3, RecentSearchDao_Impl.this.dateTypeConverter.toTimestamp(entity.getUpdateDate()));
         }
      };
      this.deletionAdapter = new EntityDeletionOrUpdateAdapter<RecentSearchEntity>(database) {
         @Override
         protected String createQuery() {
            // Deletes by primary key only; other entity fields are ignored, and a query that is
            // not stored removes nothing.
            return "DELETE FROM `recent_search_table` WHERE `query` = ?";
         }

         @Override
         protected void bind(SupportSQLiteStatement statement, RecentSearchEntity entity) {
            statement.bindString(1, entity.getQuery());
         }
      };
      this.deleteAllStatement = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            return "DELETE FROM recent_search_table";
         }
      };
      this.deleteAllExceptLatestStatement = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            // The subquery yields the updated_at values of the newest limit rows, and any row
            // sharing one of those values survives. For example, limit 2 with updated_at 30, 20,
            // 20, 10 keeps three rows and deletes only 10. With limit 0 the subquery is empty and
            // every row is deleted; SQLite treats a negative limit as unbounded, so nothing is
            // deleted.
            return "DELETE FROM recent_search_table where updated_at NOT IN (SELECT updated_at from recent_search_table ORDER BY updated_at DESC LIMIT ?)";
         }
      };
   }

   /**
    * Empty list, meaning no converters must be supplied from outside; SearchDatabase_Impl
    * registers it under the DAO interface.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   // Keeps only the {@code limit} most recently updated searches.
   @Override
   public Object deleteAllExceptLatest(final int limit, Continuation<? super Unit> continuation) {
      // Passing true asks Room to run the callable on its transaction executor.
      return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
         @Override
         public Unit call() throws Exception {
            // The shared statement is reused across calls, so the outer finally releases it even
            // if the delete throws, letting the next call acquire it.
            SupportSQLiteStatement statement = RecentSearchDao_Impl.this.deleteAllExceptLatestStatement.acquire();
            statement.bindLong(1, limit);

            try {
               RecentSearchDao_Impl.this.database.beginTransaction();

               try {
                  statement.executeUpdateDelete();
                  // Reached only when the delete succeeded; otherwise endTransaction rolls the
                  // change back.
                  RecentSearchDao_Impl.this.database.setTransactionSuccessful();
               } finally {
                  RecentSearchDao_Impl.this.database.endTransaction();
               }
            } finally {
               RecentSearchDao_Impl.this.deleteAllExceptLatestStatement.release(statement);
            }

            return Unit.INSTANCE;
         }
      }, continuation);
   }

   @Override
   public Object insert(final RecentSearchEntity entity, Continuation<? super Unit> continuation) {
      return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
         @Override
         public Unit call() throws Exception {
            RecentSearchDao_Impl.this.database.beginTransaction();

            try {
               RecentSearchDao_Impl.this.insertionAdapter.insert(entity);
               RecentSearchDao_Impl.this.database.setTransactionSuccessful();
            } finally {
               RecentSearchDao_Impl.this.database.endTransaction();
            }

            return Unit.INSTANCE;
         }
      }, continuation);
   }

   @Override
   public Object getAll(Continuation<? super List<RecentSearchEntity>> continuation) {
      // The query is acquired outside the callable and released in its finally block, after the
      // cursor is closed.
      final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM recent_search_table ORDER BY updated_at DESC", 0);
      // False runs the read outside a transaction; the cancellation signal lets a cancelled
      // coroutine stop the running query.
      return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<List<RecentSearchEntity>>() {
         @Override
         public List<RecentSearchEntity> call() throws Exception {
            Cursor cursor = DBUtil.query(RecentSearchDao_Impl.this.database, query, false, null);

            try {
               // Column indexes are looked up once, before the loop; a missing column throws
               // instead of reading the wrong field.
               int queryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "query");
               int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
               int updatedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updated_at");
               // Rows arrive newest update first and the list keeps that order; an empty table
               // yields an empty list.
               ArrayList<RecentSearchEntity> result = new ArrayList<>(cursor.getCount());

               while(cursor.moveToNext()) {
                  String searchQuery = cursor.getString(queryIndex);
                  long timestamp = cursor.getLong(createdAtIndex);
                  Date createDate = RecentSearchDao_Impl.this.dateTypeConverter.fromTimestamp(timestamp);
                  timestamp = cursor.getLong(updatedAtIndex);
                  Date updateDate = RecentSearchDao_Impl.this.dateTypeConverter.fromTimestamp(timestamp);
                  result.add(new RecentSearchEntity(searchQuery, createDate, updateDate));
               }

               return result;
            } finally {
               cursor.close();
               query.release();
            }
         }
      }, continuation);
   }

   @Override
   public Object delete(final RecentSearchEntity entity, Continuation<? super Unit> continuation) {
      return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
         @Override
         public Unit call() throws Exception {
            RecentSearchDao_Impl.this.database.beginTransaction();

            try {
               // Binds the entity's query into the delete-by-key statement and executes it.
               RecentSearchDao_Impl.this.deletionAdapter.handle(entity);
               RecentSearchDao_Impl.this.database.setTransactionSuccessful();
            } finally {
               RecentSearchDao_Impl.this.database.endTransaction();
            }

            return Unit.INSTANCE;
         }
      }, continuation);
   }
}
