/*
 * Implements RecentSearchDao on a Room database, keeping one row per search query string with its
 * creation and update times in recent_search_table. The constructor builds an insertion adapter, a
 * delete-by-key adapter and two shared statements once, and each call binds fresh values into
 * them. Date fields become epoch longs through one DateTypeConverter when written and are turned
 * back into Dates when read. Each DAO method goes through CoroutinesRoom.execute, so callers
 * suspend until the work finishes, and writes run inside a transaction. getAll returns rows
 * newest-updated first, which is the same ordering deleteOldest uses to choose what to keep.
 */
package com.tallatia.hbstore.data.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tallatia.hbstore.data.database.DateTypeConverter;
import com.tallatia.hbstore.data.models.RecentSearchEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecentSearchDao_Impl implements RecentSearchDao {
  private final RoomDatabase __db;

  // One converter instance serves both the bind code and the read loop, so the stored longs and
  // the rebuilt Dates pass through the same conversion.
  private final DateTypeConverter __dateTypeConverter = new DateTypeConverter();

  private final EntityInsertionAdapter<RecentSearchEntity> __insertionAdapterOfRecentSearchEntity;

  private final EntityDeletionOrUpdateAdapter<RecentSearchEntity> __deletionAdapterOfRecentSearchEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOldest;

  public RecentSearchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentSearchEntity = new EntityInsertionAdapter<RecentSearchEntity>(__db) {
      @Override
      protected String createQuery() {
        // query is the table's primary key, so OR REPLACE turns a repeated search into a
        // replacement of the whole row, created_at included, with the entity's values instead of a
        // second row.
        return "INSERT OR REPLACE INTO `recent_search_table` (`query`,`created_at`,`updated_at`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, RecentSearchEntity entity) {
        // Positions 1 to 3 follow the column order in the INSERT above; reordering one without the
        // other would store values in the wrong columns.
        statement.bindString(1, entity.getQuery());
        statement.bindLong(2, __dateTypeConverter.toTimestamp(entity.getCreateDate()));
        statement.bindLong(3, __dateTypeConverter.toTimestamp(entity.getUpdateDate()));
      }
    };
    this.__deletionAdapterOfRecentSearchEntity = new EntityDeletionOrUpdateAdapter<RecentSearchEntity>(__db) {
      @Override
      protected String createQuery() {
        // Matches on the primary key alone, so any entity with the same query text removes the row
        // whatever its timestamps.
        return "DELETE FROM `recent_search_table` WHERE `query` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, RecentSearchEntity entity) {
        statement.bindString(1, entity.getQuery());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recent_search_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOldest = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keeps rows whose updated_at is among the `limit` newest values and deletes the rest;
        // with 12 rows and limit 10, the 2 oldest go. Matching is by timestamp, so rows sharing a
        // kept updated_at all stay and the table can end above limit. With limit 0 the subquery is
        // empty and every row is deleted.
        final String _query = "DELETE FROM recent_search_table where updated_at NOT IN (SELECT updated_at from recent_search_table ORDER BY updated_at DESC LIMIT ?)";
        return _query;
      }
    };
  }

  // Returns an empty list because the DateTypeConverter is created here directly; the database
  // passes this list on when it reports its required converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }

  @Override
  public Object insert(final RecentSearchEntity recentSearch, final Continuation<? super Unit> $completion) {
    // The true flag asks Room to run the callable in a transaction context; the returned Unit
    // completes the caller's continuation.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // begin transaction, mark it successful, end it in finally
        __db.beginTransaction();
        try {
          __insertionAdapterOfRecentSearchEntity.insert(recentSearch);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final RecentSearchEntity recentSearch, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the key and runs the DELETE; a query that is not stored simply affects no
          // rows.
          __deletionAdapterOfRecentSearchEntity.handle(recentSearch);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteOldest(final int limit, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldest.acquire();
        int _argIndex = 1;
        // The single placeholder is the subquery's LIMIT, so limit sets how many of the newest
        // timestamps survive.
        _stmt.bindLong(_argIndex, limit);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Releasing in the outer finally hands the shared statement back even when the delete or
          // the transaction throws.
          __preparedStmtOfDeleteOldest.release(_stmt);
        }
        return Unit.INSTANCE;
      }
    }, $completion);
  }

  @Override
  public Object getAll(final Continuation<? super List<RecentSearchEntity>> $completion) {
    final String _sql = "SELECT * FROM recent_search_table ORDER BY updated_at DESC";
    // The SELECT has no placeholders, so zero bind arguments are reserved.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets Room abort the read if the calling coroutine is cancelled; false means the
    // read does not need a transaction.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RecentSearchEntity>>() {
      @Override
      public List<RecentSearchEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name and throw if missing, so a schema that lacks a column
          // fails here rather than yielding wrong fields.
          final int _cursorIndexOfQuery = CursorUtil.getColumnIndexOrThrow(_cursor, "query");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          // Sized from the row count; an empty table gives an empty list, not null.
          final List<RecentSearchEntity> _result = new ArrayList<RecentSearchEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RecentSearchEntity _item;
            final String _tmpQuery;
            _tmpQuery = _cursor.getString(_cursorIndexOfQuery);
            final Date _tmpCreatedAt;
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
            _tmpCreatedAt = __dateTypeConverter.fromTimestamp(_tmp);
            final Date _tmpUpdatedAt;
            final long _tmp_1;
            _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _tmpUpdatedAt = __dateTypeConverter.fromTimestamp(_tmp_1);
            _item = new RecentSearchEntity(_tmpQuery,_tmpCreatedAt,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released on both success and exception.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}
