package com.tallatia.hbstore.pages.wishlist.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tallatia.hbstore.pages.wishlist.model.WishlistEntry

@Dao
interface WishlistDao {
    @Query("SELECT * FROM wishlist_entries WHERE wishlist_id = :id")
    fun getEntriesByWishlistId(id: Long): List<WishlistEntry>

    /**
     * An empty list matches nothing and deletes no rows.
     */
    @Query("DELETE FROM wishlist_entries WHERE product_id IN (:productIds)")
    fun deleteByProductIds(productIds: List<Long>)

    @Query("SELECT * FROM wishlist_entries")
    fun getAll(): List<WishlistEntry>

    /**
     * Returns only entries already marked as uploaded; getAll includes the rest.
     */
    @Query("SELECT * FROM wishlist_entries WHERE is_uploaded = 1")
    fun getAllUploaded(): List<WishlistEntry>

    /**
     * REPLACE overwrites any row with the same primary key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entry: WishlistEntry)
}
