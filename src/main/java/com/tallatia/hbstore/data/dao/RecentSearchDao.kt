/*
 * Stores recent search queries keyed by their text and returns them newest first by updateDate,
 * with a query that prunes the table down to the newest entries.
 */
package com.tallatia.hbstore.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tallatia.hbstore.data.models.RecentSearchEntity

@Dao
interface RecentSearchDao {

    /**
     * With REPLACE, inserting an existing query overwrites its row, so a newer updateDate moves
     * that query to the top.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(search: RecentSearchEntity)

    @Query(
        """
    DELETE FROM recent_searches 
    WHERE query NOT IN (
        SELECT query 
        FROM recent_searches 
        ORDER BY updateDate DESC
        LIMIT :limit
    )
"""
    )
    /**
     * Keeps only the limit most recently updated rows; for example, limit 10 with 12 rows deletes
     * the two oldest.
     */
    suspend fun deleteOldest(limit: Int)

    @Query("SELECT * FROM recent_searches ORDER BY updateDate DESC")
    suspend fun getAll(): List<RecentSearchEntity>

    @Delete
    suspend fun delete(search: RecentSearchEntity)
}
