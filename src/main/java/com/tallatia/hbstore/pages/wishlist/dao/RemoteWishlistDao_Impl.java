/*
 * Persists and queries rows of remote_wishlist_entries, each tying an optional wishlist id, wish
 * id and product id to a product name and two flags, uploaded and deleted. The constructor
 * compiles one insert adapter and several shared statements against the given RoomDatabase. Each
 * write method then runs its SQL inside its own transaction on that database. Soft deletion goes
 * through setDeleted, which flips is_deleted for a product, while deleteByProductId and
 * deleteByWishlistId remove rows outright. The one read, getEntriesByProductId, hides soft-deleted
 * rows and maps each cursor row back into a RemoteWishlistEntry by column name.
 */
package com.tallatia.hbstore.pages.wishlist.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tallatia.hbstore.pages.wishlist.model.RemoteWishlistEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class RemoteWishlistDao_Impl implements RemoteWishlistDao {
  /**
   * All adapters and shared statements are bound to this database, and each method's transaction
   * begins and ends on it.
   */
  private final RoomDatabase database;

  private final EntityInsertionAdapter<RemoteWishlistEntry> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<RemoteWishlistEntry> deleteOrUpdateAdapter;

  /**
   * Each shared statement compiles its SQL on first acquire and is reused afterwards; if it is
   * already in use, acquire hands out a freshly compiled one instead.
   */
  private final SharedSQLiteStatement setDeletedStatement;

  private final SharedSQLiteStatement deleteByProductStatement;

  private final SharedSQLiteStatement deleteByWishlistStatement;

  public RemoteWishlistDao_Impl(RoomDatabase database) {
    this.database = database;
    // Because of INSERT OR REPLACE, a row that conflicts on a unique key is replaced rather than
    // failing.
    this.insertAdapter = new EntityInsertionAdapter<RemoteWishlistEntry>(database) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `remote_wishlist_entries` (`wishlist_id`,`wish_id`,`product_id`,`productName`,`is_uploaded`,`is_deleted`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, RemoteWishlistEntry value) {
        // Ids are boxed Longs, so each is null-checked and bound as SQL NULL; unboxing a null here
        // would throw a NullPointerException instead.
        if (value.getWishlistId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getWishlistId());
        }
        if (value.getWishId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getWishId());
        }
        if (value.getProductId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getProductId());
        }
        if (value.getProductName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getProductName());
        }
        // Booleans are stored as 1 or 0, and the queries below compare against those values.
        final int _tmp;
        _tmp = value.isUploaded() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
      }
    };
    // Deletion is keyed on wish_id only, so an entry with a null wish_id binds NULL and matches no
    // row.
    this.deleteOrUpdateAdapter = new EntityDeletionOrUpdateAdapter<RemoteWishlistEntry>(database) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `remote_wishlist_entries` WHERE `wish_id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, RemoteWishlistEntry value) {
        if (value.getWishId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getWishId());
        }
      }
    };
    // Changes the flag for every row of the product, whichever wishlist it belongs to.
    this.setDeletedStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE remote_wishlist_entries SET is_deleted = ? WHERE product_id = ?";
        return _query;
      }
    };
    this.deleteByProductStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM remote_wishlist_entries WHERE product_id = ?";
        return _query;
      }
    };
    this.deleteByWishlistStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM remote_wishlist_entries WHERE wishlist_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final RemoteWishlistEntry entry) {
    // This is Room's guard for blocking calls: it throws if this method is called from inside a
    // suspending transaction on this database.
    database.assertNotSuspendingTransaction();
    // endTransaction commits only when setTransactionSuccessful has run, so an exception from the
    // insert rolls the row back and propagates to the caller.
    database.beginTransaction();
    try {
      insertAdapter.insert(entry);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void setDeleted(final long productId, final boolean deleted) {
    database.assertNotSuspendingTransaction();
    // The shared statement is reused across calls and must be released in finally even when the
    // update throws.
    final SupportSQLiteStatement _stmt = setDeletedStatement.acquire();
    // For example, setDeleted(42, true) binds 1 then 42, giving UPDATE ... SET is_deleted = 1
    // WHERE product_id = 42. The row count from executeUpdateDelete is discarded, so a product
    // with no rows is a silent no-op.
    final int _tmp;
    _tmp = deleted ? 1 : 0;
    _stmt.bindLong(1, _tmp);
    _stmt.bindLong(2, productId);
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      setDeletedStatement.release(_stmt);
    }
  }

  @Override
  public void deleteByProductId(final long productId) {
    database.assertNotSuspendingTransaction();
    // Removes the product's rows from every wishlist, soft-deleted or not: with product 7 stored
    // under wishlists 3 and 5, both rows go.
    final SupportSQLiteStatement _stmt = deleteByProductStatement.acquire();
    _stmt.bindLong(1, productId);
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      deleteByProductStatement.release(_stmt);
    }
  }

  @Override
  public void deleteByWishlistId(final long wishlistId) {
    database.assertNotSuspendingTransaction();
    // Removes every row of the wishlist whatever its flags; rows whose wishlist_id is NULL never
    // match, since NULL = ? is not true in SQL.
    final SupportSQLiteStatement _stmt = deleteByWishlistStatement.acquire();
    _stmt.bindLong(1, wishlistId);
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      deleteByWishlistStatement.release(_stmt);
    }
  }

  @Override
  public List<RemoteWishlistEntry> getEntriesByProductId(final long productId) {
    // Rows soft-deleted with is_deleted = 1 are excluded. The result is empty, never null, when
    // nothing matches.
    final String _sql = "SELECT * FROM remote_wishlist_entries WHERE is_deleted = 0 AND product_id = ?";
    // The query object comes from Room's pool with one argument slot and goes back to it through
    // release in the finally block, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, productId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are resolved by name once before the loop, so the column order of SELECT
      // * does not matter; a missing column throws here.
      final int _cursorIndexOfWishlistId = CursorUtil.getColumnIndexOrThrow(_cursor, "wishlist_id");
      final int _cursorIndexOfWishId = CursorUtil.getColumnIndexOrThrow(_cursor, "wish_id");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
      final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
      final int _cursorIndexOfIsUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uploaded");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      // getCount presizes the list to the number of matching rows.
      final List<RemoteWishlistEntry> _result = new ArrayList<RemoteWishlistEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _tmpWishlistId;
        // All id and name columns are nullable and are read back as null instead of 0.
        if (_cursor.isNull(_cursorIndexOfWishlistId)) {
          _tmpWishlistId = null;
        } else {
          _tmpWishlistId = _cursor.getLong(_cursorIndexOfWishlistId);
        }
        final Long _tmpWishId;
        if (_cursor.isNull(_cursorIndexOfWishId)) {
          _tmpWishId = null;
        } else {
          _tmpWishId = _cursor.getLong(_cursorIndexOfWishId);
        }
        final Long _tmpProductId;
        if (_cursor.isNull(_cursorIndexOfProductId)) {
          _tmpProductId = null;
        } else {
          _tmpProductId = _cursor.getLong(_cursorIndexOfProductId);
        }
        final String _tmpProductName;
        if (_cursor.isNull(_cursorIndexOfProductName)) {
          _tmpProductName = null;
        } else {
          _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
        }
        final boolean _tmpIsUploaded;
        final int _tmp;
        // Any non-zero value reads as true.
        _tmp = _cursor.getInt(_cursorIndexOfIsUploaded);
        _tmpIsUploaded = _tmp != 0;
        final boolean _tmpIsDeleted;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_1 != 0;
        final RemoteWishlistEntry _item;
        // Arguments follow the constructor's order: wishlist id, wish id, product id, name,
        // uploaded, deleted. Swapping two of the Long ids would still compile and would silently
        // mix them.
        _item = new RemoteWishlistEntry(_tmpWishlistId,_tmpWishId,_tmpProductId,_tmpProductName,_tmpIsUploaded,_tmpIsDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are declared, since every column maps directly to a Long, String or
    // boolean.
    return Collections.emptyList();
  }
}
