/*
 * Room access to wishlist_entries, where removal is mostly a soft delete: markDeleted sets
 * is_deleted, the active and deleted lists split on that flag, and hard deletes remove rows by
 * entity or by product ids.
 */
package com.tallatia.hbstore.pages.wishlist.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tallatia.hbstore.pages.wishlist.model.WishlistEntry

@Dao
interface WishlistDao {
    @Query("SELECT * FROM wishlist_entries WHERE is_deleted = 0 AND product_id = :productId")
    fun getEntriesByProductId(productId: Long): List<WishlistEntry>

    @Query("DELETE FROM wishlist_entries WHERE product_id IN (:productIds)")
    fun deleteByProductIds(productIds: List<Long>)

    @Query("SELECT * FROM wishlist_entries")
    fun getAll(): List<WishlistEntry>

    /**
     * Newest updated_at comes first, and rows with equal timestamps fall back to ascending
     * product_id, so the order is stable.
     */
    @Query("SELECT * FROM wishlist_entries WHERE is_deleted = 1 ORDER BY updated_at DESC, product_id")
    fun getDeletedEntries(): List<WishlistEntry>

    @Query("SELECT * FROM wishlist_entries WHERE is_deleted = 0 ORDER BY updated_at DESC, product_id")
    fun getActiveEntries(): List<WishlistEntry>

    @Query("UPDATE wishlist_entries SET is_deleted = 1 WHERE product_id = :productId")
    fun markDeleted(productId: Long)

    @Delete
    fun delete(entry: WishlistEntry)

    /**
     * REPLACE overwrites a row with the same primary key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entry: WishlistEntry)
}
