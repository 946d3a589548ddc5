/*
 * Keeps a local wishlist in wishlist_entries, whose rows carry a product_id, descriptive text, a
 * price, created and updated dates and uploaded and deleted flags. Writes go through an
 * insert-or-replace adapter, a delete adapter keyed on product_id, a shared soft-delete statement
 * and a delete with a variable IN list, each inside its own transaction on the shared
 * RoomDatabase. The four reads differ only in WHERE and ORDER BY and share one
 * cursor-to-WishlistEntry mapping that resolves columns by name. Dates cross the database boundary
 * through a single DateTypeConverter instance: they are written as longs and read back as Date
 * objects.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tallatia.hbstore.data.database.DateTypeConverter;
import com.tallatia.hbstore.pages.wishlist.model.WishlistEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressWarnings("unchecked")
public final class WishlistDao_Impl implements WishlistDao {
  /**
   * Shared by the adapters and statements below; every write opens and closes its transaction on
   * this database.
   */
  private final RoomDatabase database;

  private final EntityInsertionAdapter<WishlistEntry> insertAdapter;

  /**
   * One converter instance serves both the insert binding and all four reads, so whatever
   * toTimestamp writes, fromTimestamp must turn back into an equal Date for entries to round-trip.
   */
  private final DateTypeConverter dateConverter = new DateTypeConverter();

  private final EntityDeletionOrUpdateAdapter<WishlistEntry> deleteAdapter;

  /**
   * Compiled once and reused across markDeleted calls through acquire and release.
   */
  private final SharedSQLiteStatement markDeletedStatement;

  private final SharedSQLiteStatement deleteByProductStatement;

  public WishlistDao_Impl(RoomDatabase database) {
    this.database = database;
    // Replacing on conflict overwrites the stored row wholesale, so after a conflict the dates,
    // flags and text all come from the new entry and nothing from the old row survives.
    this.insertAdapter = new EntityInsertionAdapter<WishlistEntry>(database) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `wishlist_entries` (`product_id`,`name`,`description`,`price`,`created_at`,`updated_at`,`thumbnail`,`brand_name`,`brand_url`,`product_url`,`is_uploaded`,`is_deleted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, WishlistEntry value) {
        // Strings are bound with bindString and no null check, so every text field must be
        // non-null before insert.
        stmt.bindLong(1, value.getProductId());
        // Bind indexes follow the column list in createQuery, from 1 for product_id to 12 for
        // is_deleted; adding a column means shifting every later index.
        stmt.bindString(2, value.getName());
        stmt.bindString(3, value.getDescription());
        stmt.bindLong(4, value.getPrice());
        final long _tmp;
        // Dates go through DateTypeConverter as a long; a null date is not handled here, so the
        // converter must yield a primitive.
        _tmp = dateConverter.toTimestamp(value.getCreatedAt());
        stmt.bindLong(5, _tmp);
        final long _tmp_1;
        _tmp_1 = dateConverter.toTimestamp(value.getUpdatedAt());
        stmt.bindLong(6, _tmp_1);
        stmt.bindString(7, value.getThumbnail());
        stmt.bindString(8, value.getBrandName());
        stmt.bindString(9, value.getBrandUrl());
        stmt.bindString(10, value.getProductUrl());
        final int _tmp_2;
        // is_uploaded and is_deleted are written as 1 or 0, the exact values that the is_deleted =
        // 0 and is_deleted = 1 filters in the reads below test for.
        _tmp_2 = value.isUploaded() ? 1 : 0;
        stmt.bindLong(11, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(12, _tmp_3);
      }
    };
    // Deletes by product_id alone, so at most the row keyed by that product is removed whatever
    // the other fields hold.
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<WishlistEntry>(database) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `wishlist_entries` WHERE `product_id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, WishlistEntry value) {
        stmt.bindLong(1, value.getProductId());
      }
    };
    // Soft delete: the row stays and becomes visible through getDeletedEntries, while the active
    // and per-product queries hide it.
    this.markDeletedStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE wishlist_entries SET is_deleted = 1 WHERE product_id = ?";
        return _query;
      }
    };
    // Hard delete, which also removes soft-deleted rows for the product.
    this.deleteByProductStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM wishlist_entries WHERE product_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final WishlistEntry entry) {
    // Room throws here if this blocking call is made from within a suspending transaction.
    database.assertNotSuspendingTransaction();
    // If the adapter throws, endTransaction runs without setTransactionSuccessful, so nothing is
    // written and the exception reaches the caller.
    database.beginTransaction();
    try {
      insertAdapter.insert(entry);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void markDeleted(final long productId) {
    database.assertNotSuspendingTransaction();
    // For example, markDeleted(42) runs UPDATE ... SET is_deleted = 1 WHERE product_id = 42.
    // updated_at is left untouched, so the row's place in getDeletedEntries follows its last
    // stored update date, and an unknown id changes nothing.
    final SupportSQLiteStatement _stmt = markDeletedStatement.acquire();
    _stmt.bindLong(1, productId);
    // The statement is released in the outer finally, after the transaction has ended, so it
    // returns to the shared slot even when the update throws.
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      markDeletedStatement.release(_stmt);
    }
  }

  @Override
  public void delete(final WishlistEntry entry) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handle binds the entry through the adapter's bind and executes the DELETE. The affected
      // count it returns is dropped, so deleting an absent entry is silent.
      deleteAdapter.handle(entry);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<WishlistEntry> getEntriesByProductId(final long productId) {
    // Only rows with is_deleted = 0 come back, so a product hidden by markDeleted yields an empty
    // list here while still appearing in getAll and getDeletedEntries.
    final String _sql = "SELECT * FROM wishlist_entries WHERE is_deleted = 0 AND product_id = ?";
    // The query comes from Room's pool with one argument slot; release in the finally block
    // returns it after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, productId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Indexes are looked up by column name once per query, so SELECT * column order does not
      // matter; a renamed or missing column throws here before any row is read.
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfBrandName = CursorUtil.getColumnIndexOrThrow(_cursor, "brand_name");
      final int _cursorIndexOfBrandUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "brand_url");
      final int _cursorIndexOfProductUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "product_url");
      final int _cursorIndexOfIsUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uploaded");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      // The list is presized from getCount; with no matching rows the loop is skipped and an empty
      // list is returned.
      final List<WishlistEntry> _result = new ArrayList<WishlistEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final long _tmpProductId;
        _tmpProductId = _cursor.getLong(_cursorIndexOfProductId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final int _tmpPrice;
        // Price is read as an int even though it is bound as a long, so values beyond the int
        // range would be truncated.
        _tmpPrice = _cursor.getInt(_cursorIndexOfPrice);
        final Date _tmpCreatedAt;
        final long _tmp;
        // created_at and updated_at are read as raw longs and handed to fromTimestamp, the inverse
        // of the toTimestamp call used on insert.
        _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        _tmpCreatedAt = dateConverter.fromTimestamp(_tmp);
        final Date _tmpUpdatedAt;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _tmpUpdatedAt = dateConverter.fromTimestamp(_tmp_1);
        final String _tmpThumbnail;
        _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        final String _tmpBrandName;
        _tmpBrandName = _cursor.getString(_cursorIndexOfBrandName);
        final String _tmpBrandUrl;
        _tmpBrandUrl = _cursor.getString(_cursorIndexOfBrandUrl);
        final String _tmpProductUrl;
        _tmpProductUrl = _cursor.getString(_cursorIndexOfProductUrl);
        final boolean _tmpIsUploaded;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsUploaded);
        _tmpIsUploaded = _tmp_2 != 0;
        final boolean _tmpIsDeleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_3 != 0;
        final WishlistEntry _item;
        // Constructor arguments run in column order from product_id to is_deleted. Several of them
        // are Strings, so a swap between two of them would compile and go unnoticed.
        _item = new WishlistEntry(_tmpProductId,_tmpName,_tmpDescription,_tmpPrice,_tmpCreatedAt,_tmpUpdatedAt,_tmpThumbnail,_tmpBrandName,_tmpBrandUrl,_tmpProductUrl,_tmpIsUploaded,_tmpIsDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WishlistEntry> getDeletedEntries() {
    // Newest update first; product_id breaks ties so that the order is stable.
    final String _sql = "SELECT * FROM wishlist_entries WHERE is_deleted = 1 ORDER BY updated_at DESC, product_id";
    // No arguments are bound. For example, deleted rows for products 5 and 3, both updated at
    // timestamp 200, and product 9, updated at 100, come back in the order 3, 5, 9.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfBrandName = CursorUtil.getColumnIndexOrThrow(_cursor, "brand_name");
      final int _cursorIndexOfBrandUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "brand_url");
      final int _cursorIndexOfProductUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "product_url");
      final int _cursorIndexOfIsUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uploaded");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final List<WishlistEntry> _result = new ArrayList<WishlistEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final long _tmpProductId;
        _tmpProductId = _cursor.getLong(_cursorIndexOfProductId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final int _tmpPrice;
        _tmpPrice = _cursor.getInt(_cursorIndexOfPrice);
        final Date _tmpCreatedAt;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        _tmpCreatedAt = dateConverter.fromTimestamp(_tmp);
        final Date _tmpUpdatedAt;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _tmpUpdatedAt = dateConverter.fromTimestamp(_tmp_1);
        final String _tmpThumbnail;
        _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        final String _tmpBrandName;
        _tmpBrandName = _cursor.getString(_cursorIndexOfBrandName);
        final String _tmpBrandUrl;
        _tmpBrandUrl = _cursor.getString(_cursorIndexOfBrandUrl);
        final String _tmpProductUrl;
        _tmpProductUrl = _cursor.getString(_cursorIndexOfProductUrl);
        final boolean _tmpIsUploaded;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsUploaded);
        _tmpIsUploaded = _tmp_2 != 0;
        final boolean _tmpIsDeleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_3 != 0;
        final WishlistEntry _item;
        _item = new WishlistEntry(_tmpProductId,_tmpName,_tmpDescription,_tmpPrice,_tmpCreatedAt,_tmpUpdatedAt,_tmpThumbnail,_tmpBrandName,_tmpBrandUrl,_tmpProductUrl,_tmpIsUploaded,_tmpIsDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WishlistEntry> getActiveEntries() {
    // This query has the same ordering as getDeletedEntries but keeps only non-deleted rows.
    final String _sql = "SELECT * FROM wishlist_entries WHERE is_deleted = 0 ORDER BY updated_at DESC, product_id";
    // A row moves from this list to getDeletedEntries once markDeleted sets its flag, and it
    // leaves both lists after a hard delete.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfBrandName = CursorUtil.getColumnIndexOrThrow(_cursor, "brand_name");
      final int _cursorIndexOfBrandUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "brand_url");
      final int _cursorIndexOfProductUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "product_url");
      final int _cursorIndexOfIsUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uploaded");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final List<WishlistEntry> _result = new ArrayList<WishlistEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final long _tmpProductId;
        _tmpProductId = _cursor.getLong(_cursorIndexOfProductId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final int _tmpPrice;
        _tmpPrice = _cursor.getInt(_cursorIndexOfPrice);
        final Date _tmpCreatedAt;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        _tmpCreatedAt = dateConverter.fromTimestamp(_tmp);
        final Date _tmpUpdatedAt;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _tmpUpdatedAt = dateConverter.fromTimestamp(_tmp_1);
        final String _tmpThumbnail;
        _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        final String _tmpBrandName;
        _tmpBrandName = _cursor.getString(_cursorIndexOfBrandName);
        final String _tmpBrandUrl;
        _tmpBrandUrl = _cursor.getString(_cursorIndexOfBrandUrl);
        final String _tmpProductUrl;
        _tmpProductUrl = _cursor.getString(_cursorIndexOfProductUrl);
        final boolean _tmpIsUploaded;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsUploaded);
        _tmpIsUploaded = _tmp_2 != 0;
        final boolean _tmpIsDeleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_3 != 0;
        final WishlistEntry _item;
        _item = new WishlistEntry(_tmpProductId,_tmpName,_tmpDescription,_tmpPrice,_tmpCreatedAt,_tmpUpdatedAt,_tmpThumbnail,_tmpBrandName,_tmpBrandUrl,_tmpProductUrl,_tmpIsUploaded,_tmpIsDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WishlistEntry> getAll() {
    // There is no WHERE and no ORDER BY: soft-deleted rows are included and row order is whatever
    // SQLite returns, so callers that need an order must sort.
    final String _sql = "SELECT * FROM wishlist_entries";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfBrandName = CursorUtil.getColumnIndexOrThrow(_cursor, "brand_name");
      final int _cursorIndexOfBrandUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "brand_url");
      final int _cursorIndexOfProductUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "product_url");
      final int _cursorIndexOfIsUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uploaded");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final List<WishlistEntry> _result = new ArrayList<WishlistEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final long _tmpProductId;
        _tmpProductId = _cursor.getLong(_cursorIndexOfProductId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final int _tmpPrice;
        _tmpPrice = _cursor.getInt(_cursorIndexOfPrice);
        final Date _tmpCreatedAt;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        _tmpCreatedAt = dateConverter.fromTimestamp(_tmp);
        final Date _tmpUpdatedAt;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _tmpUpdatedAt = dateConverter.fromTimestamp(_tmp_1);
        final String _tmpThumbnail;
        _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        final String _tmpBrandName;
        _tmpBrandName = _cursor.getString(_cursorIndexOfBrandName);
        final String _tmpBrandUrl;
        _tmpBrandUrl = _cursor.getString(_cursorIndexOfBrandUrl);
        final String _tmpProductUrl;
        _tmpProductUrl = _cursor.getString(_cursorIndexOfProductUrl);
        final boolean _tmpIsUploaded;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsUploaded);
        _tmpIsUploaded = _tmp_2 != 0;
        final boolean _tmpIsDeleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_3 != 0;
        final WishlistEntry _item;
        _item = new WishlistEntry(_tmpProductId,_tmpName,_tmpDescription,_tmpPrice,_tmpCreatedAt,_tmpUpdatedAt,_tmpThumbnail,_tmpBrandName,_tmpBrandUrl,_tmpProductUrl,_tmpIsUploaded,_tmpIsDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByProductIds(final List<Long> productIds) {
    database.assertNotSuspendingTransaction();
    // The SQL text is built on each call because the number of placeholders equals the list size.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM wishlist_entries WHERE product_id IN (");
    // productIds must be non-null, since size() is called on it directly.
    final int _inputSize = productIds.size();
    // For example, for [4, null, 9] the text becomes DELETE FROM wishlist_entries WHERE product_id
    // IN (?,?,?), with one comma-separated ? per element.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled directly on the database rather than through a
    // SharedSQLiteStatement, since the SQL text changes whenever the list length does.
    final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    // Placeholders are 1-based, so the first element binds to index 1, and the index advances once
    // per element, whether it is null or not.
    int _argIndex = 1;
    for (Long _item : productIds) {
      // A null element binds NULL, which matches no row because product_id = NULL is never true.
      // In the example above only products 4 and 9 are deleted.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // All matching rows are deleted in one transaction, so either every listed product's row is
    // removed or, if the delete throws, none is.
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // Returns an empty list; the DAO creates its own DateTypeConverter in the dateConverter field.
    return Collections.emptyList();
  }
}
