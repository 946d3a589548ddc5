/*
 * Room access to remote_wishlist_entries: reads skip rows flagged is_deleted, while removal
 * happens either by flag through setDeleted or by deleting rows per wishlist or per product.
 */
package com.tallatia.hbstore.pages.wishlist.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tallatia.hbstore.pages.wishlist.model.RemoteWishlistEntry

@Dao
interface RemoteWishlistDao {
    @Query("SELECT * FROM remote_wishlist_entries WHERE is_deleted = 0 AND product_id = :productId")
    fun getEntriesByProductId(productId: Long): List<RemoteWishlistEntry>

    @Query("DELETE FROM remote_wishlist_entries WHERE wishlist_id = :wishlistId")
    fun deleteByWishlistId(wishlistId: Long)

    /**
     * Flags every row for the product across all wishlists; passing false makes them visible to
     * getEntriesByProductId again.
     */
    @Query("UPDATE remote_wishlist_entries SET is_deleted = :deleted WHERE product_id = :productId")
    fun setDeleted(productId: Long, deleted: Boolean)

    @Query("DELETE FROM remote_wishlist_entries WHERE product_id = :productId")
    fun deleteByProductId(productId: Long)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entry: RemoteWishlistEntry)
}
