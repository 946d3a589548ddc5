/*
 * Gives suspending insert, trim, list and delete calls over the recent-search DAO. Each instance
 * gets its database from SearchDatabase.getDatabase with the application context.
 */
package com.tallatia.hbstore.data.respoitory

import com.tallatia.hbstore.data.database.SearchDatabase
import com.tallatia.hbstore.data.models.RecentSearchEntity
import com.tallatia.hbstore.life.HbxMainApplication
import org.kodein.di.KodeinAware
import org.kodein.di.LazyKodein

class SearchLocalStore(context: HbxMainApplication) : KodeinAware {
    override val kodein: LazyKodein = context.kodein
    private val database: SearchDatabase = SearchDatabase.getDatabase(context)

    suspend fun insertRecentSearch(recentSearchEntity: RecentSearchEntity) {
        database.getRecentSearchDao().insert(recentSearchEntity)
    }

    suspend fun trimHistory() {
        // Passes 5 to the DAO's deleteOldest; how many rows are removed depends on that query.
        database.getRecentSearchDao().deleteOldest(5)
    }

    suspend fun getRecentSearches(): List<RecentSearchEntity> {
        return database.getRecentSearchDao().getAll()
    }

    suspend fun removeRecentSearch(recentSearchEntity: RecentSearchEntity) {
        database.getRecentSearchDao().delete(recentSearchEntity)
    }
    companion object
}
