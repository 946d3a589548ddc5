/*
 * Records product views and returns up to five product ids, most recently viewed first, leaving
 * out one given id.
 */
package com.tallatia.hbstore.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tallatia.hbstore.pages.shop.models.RecentlyViewProduct

@Dao
interface RecentlyViewProductDao {
    /**
     * These methods are not suspend functions, so Room will reject calls made on the main thread.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(item: RecentlyViewProduct)


    @Query(
        "SELECT productId FROM recently_viewed_products " +
                "WHERE productId != :excludedId " +
                "ORDER BY viewedAt DESC LIMIT 5"
    )
    /**
     * The excluded id is filtered out before LIMIT applies, so five other ids can still be
     * returned.
     */
    fun getRecentIdsExcluding(excludedId: Long): List<Long>

    @Query("DELETE FROM recently_viewed_products")
    fun clear()
}
