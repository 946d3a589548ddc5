/*
 * Implements RecentlyViewProductDao with blocking Room calls on recently_view_product, which pairs
 * a product id with a timestamp. insert records or refreshes a product view, clear trims the table
 * to its 15 most recent entries, and getRecentIdsExcluding reads up to 10 recent ids other than a
 * given one. Each method asserts it is off the main thread before touching the database, so
 * callers must invoke it from a background thread.
 */
package com.tallatia.hbstore.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tallatia.hbstore.pages.shop.models.RecentlyViewProduct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecentlyViewProductDao_Impl implements RecentlyViewProductDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RecentlyViewProduct> __insertionAdapterOfRecentlyViewProduct;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public RecentlyViewProductDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentlyViewProduct = new EntityInsertionAdapter<RecentlyViewProduct>(__db) {
      @Override
      protected String createQuery() {
        // product_id is the primary key, so viewing the same product again replaces its row and
        // updates its timestamp.
        return "INSERT OR REPLACE INTO `recently_view_product` (`product_id`,`timestamp`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, RecentlyViewProduct entity) {
        // Both fields are boxed and nullable; null values are bound as SQL NULL instead of being
        // unboxed.
        if (entity.getProductId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getProductId());
        }
        if (entity.getTimestamp() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getTimestamp());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keeps the 15 rows with the newest timestamps and deletes the rest, so with 20 rows the 5
        // oldest go. Trimming happens only when clear is called, so between calls the table can
        // hold more than 15 rows.
        final String _query = "DELETE FROM recently_view_product WHERE product_id NOT IN (SELECT product_id FROM recently_view_product ORDER BY timestamp DESC LIMIT 15)";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }

  @Override
  public void insert(final RecentlyViewProduct recentlyView) {
    __db.assertNotMainThread();
    // begin transaction, mark it successful, end it in finally
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecentlyViewProduct.insert(recentlyView);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<Long> getRecentIdsExcluding(final long excludeId) {
    // NULL product_id rows fail the != test and are never returned; LIMIT 10 caps the list, newest
    // first.
    final String _sql = "SELECT product_id FROM recently_view_product WHERE product_id != ? ORDER BY timestamp DESC LIMIT 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, excludeId);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final long _item;
        // Only product_id is selected, so column 0 is read directly.
        _item = _cursor.getLong(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released whether the loop finishes or throws.
      _cursor.close();
      _statement.release();
    }
  }
}
