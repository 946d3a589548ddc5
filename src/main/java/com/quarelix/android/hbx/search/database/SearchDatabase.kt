/*
 * Declares the Room database that stores recent searches and hands out one lazily built instance
 * per process through getDatabase.
 */
package com.quarelix.android.hbx.search.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.quarelix.android.hbx.search.dao.RecentSearchDao
import com.quarelix.android.hbx.search.models.RecentSearchEntity

@Database(entities = [RecentSearchEntity::class], version = 1)
@TypeConverters(SearchTypeConverters::class)
abstract class SearchDatabase: RoomDatabase() {
    abstract fun recentSearchDao(): RecentSearchDao

    companion object {
        /**
         * Volatile makes a write done inside the lock visible to the unlocked first read in
         * getDatabase.
         */
        @Volatile private var instance: SearchDatabase? = null

        private fun  getInstance() = instance

        /**
         * Building from the application context stops the singleton from holding on to whatever
         * context the caller passed.
         */
        private fun  buildDatabase(context: Context) =
                Room.databaseBuilder(
                        context.applicationContext,
                        SearchDatabase::class.java,
                        "search_db"
                ).build()

        fun getDatabase(context: Context): SearchDatabase =
            getInstance() ?:  synchronized(this) {
                // This second check inside the lock stops two threads that both read null from
                // building two databases.
                getInstance() ?: buildDatabase(context).also {
                    instance  = it
                }
            }
    }
}
