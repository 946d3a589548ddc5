/*
 * Wraps the shared search database so callers can add, remove, list and prune recent-search rows
 * through suspend calls on its DAO.
 */
package com.quarelix.android.hbx.search

import com.quarelix.android.hbx.search.database.SearchDatabase
import com.quarelix.android.hbx.search.models.RecentSearchEntity
import com.tallatia.hbstore.life.HbxMainApplication
import org.kodein.di.KodeinAware
import org.kodein.di.LazyKodein

class SearchLocalStore(context: HbxMainApplication) : KodeinAware {

    override val kodein: LazyKodein = context.kodein

    /**
     * Comes from the process-wide singleton, so every store instance shares one Room database.
     */
    private val database: SearchDatabase = SearchDatabase.getDatabase(context)

    suspend fun insert(recentSearchEntity: RecentSearchEntity) =
        database.recentSearchDao().insert(recentSearchEntity)

    suspend fun delete(recentSearchEntity: RecentSearchEntity) =
        database.recentSearchDao().delete(recentSearchEntity)

    /**
     * Deletes the five rows with the earliest createDate, however many exist; with seven stored
     * searches, only the two newest remain.
     */
    suspend fun trimOldest() =
        database.recentSearchDao().deleteOldest(5)

    suspend fun getRecentSearches(): List<RecentSearchEntity> =
        database.recentSearchDao().getAll()

    companion object
}
