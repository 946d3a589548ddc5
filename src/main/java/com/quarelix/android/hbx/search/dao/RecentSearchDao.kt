/*
 * Room DAO for the recentsearch table, with one SQL statement behind each suspend method.
 */
package com.quarelix.android.hbx.search.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.quarelix.android.hbx.search.models.RecentSearchEntity

@Dao
interface RecentSearchDao {
    /**
     * The subquery picks the limit earliest rows by createDate and deletes them by key; with fewer
     * rows than the limit, every row goes.
     */
    @Query(value = "DELETE FROM recentsearch WHERE query IN (SELECT query FROM recentsearch ORDER BY createDate ASC LIMIT :limit)")
    suspend fun deleteOldest(limit: Int): Unit

    @Delete
    suspend fun delete(recentSearchEntity: RecentSearchEntity): Unit

    /**
     * There is no ORDER BY, so row order is whatever SQLite returns.
     */
    @Query(value = "SELECT * FROM recentsearch")
    suspend fun getAll(): List<RecentSearchEntity>

    /**
     * query is the primary key, so inserting a term again replaces its old row, dates included.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(recentSearchEntity: RecentSearchEntity): Unit
}
