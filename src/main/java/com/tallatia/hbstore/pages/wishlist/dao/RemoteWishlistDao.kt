package com.tallatia.hbstore.pages.wishlist.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tallatia.hbstore.pages.wishlist.model.RemoteWishlistEntry

@Dao
interface RemoteWishlistDao {
    /**
     * Soft-deleted rows (is_deleted = 1) are filtered out, so flagged entries never reach callers.
     */
    @Query("SELECT * FROM remote_wishlist_entries WHERE wishlist_id = :id AND is_deleted = 0")
    fun getEntriesByWishlistId(id: Long): List<RemoteWishlistEntry>

    /**
     * Flags rather than removes every entry of the wishlist; deleteByWishId is the only hard
     * delete.
     */
    @Query("UPDATE remote_wishlist_entries SET is_deleted = 1 WHERE wishlist_id = :id")
    fun deleteByWishlistId(id: Long)

    @Query("UPDATE remote_wishlist_entries SET is_deleted = :isDeleted WHERE wish_id = :id")
    fun setDeleted(id: Long, isDeleted: Boolean)

    @Query("DELETE FROM remote_wishlist_entries where wish_id = :id")
    fun deleteByWishId(id: Long)

    /**
     * REPLACE keyed on wish_id, so re-inserting an existing wish overwrites it, including its
     * deleted flag.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entry: RemoteWishlistEntry)
}
