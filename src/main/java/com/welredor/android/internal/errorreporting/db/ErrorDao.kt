/*
 * Gives Room access to stored error reports: callers watch all rows as a stream ordered by time
 * and delete rows by id. New rows are added only through one transaction that prunes rows older
 * than a cutoff before checking the remaining count against a quota.
 */
package com.welredor.android.internal.errorreporting.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.welredor.android.internal.errorreporting.db.model.ErrorEntity
import java.util.Date
import kotlinx.coroutines.flow.Flow

@Dao
internal abstract class ErrorDao {
    @Query("SELECT * FROM errors order by timestamp")
    abstract fun observeErrors(): Flow<List<ErrorEntity>>

    @Query("DELETE FROM errors WHERE id IN (:errorId)")
    abstract suspend fun deleteErrorsByIds(errorId: LongArray)

    /**
     * With IGNORE, a row whose id already exists is skipped and Room returns -1 instead of a new
     * row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    protected abstract suspend fun insertError(error: ErrorEntity): Long

    @Query("DELETE FROM errors WHERE timestamp < :fromTime")
    protected abstract suspend fun deleteErrorsBefore(fromTime: Date)

    @Query("SELECT COUNT(*) FROM errors WHERE timestamp >= :fromTime")
    protected abstract suspend fun countErrorsSince(fromTime: Date): Int

    // drops old errors, then inserts the new one only while the quota is not reached
    @Transaction
    open suspend fun cullAndAttemptToReportError(error: ErrorEntity, fromTime: Date, errorQuotaLimit: Int): Long? {
        deleteErrorsBefore(fromTime)
        val timesSent = countErrorsSince(fromTime)

        // For example, with a quota of 3 and three rows at or after fromTime, this returns null
        // and stores nothing.
        return if (timesSent >= errorQuotaLimit) {
            null
        } else {
            insertError(error)
        }
    }
}
