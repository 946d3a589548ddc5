/*
 * Room database for recent searches whose Date converter stores entity dates as milliseconds; the
 * companion lazily builds a single shared instance named search_db.
 */
package com.tallatia.hbstore.data.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.tallatia.hbstore.data.dao.RecentSearchDao
import com.tallatia.hbstore.data.models.RecentSearchEntity

@Database(
    entities = [RecentSearchEntity::class],
    version = 1,
    exportSchema = false
)
@TypeConverters(DateTypeConverter::class)
abstract class SearchDatabase : RoomDatabase() {

    abstract fun getRecentSearchDao(): RecentSearchDao

    companion object {
        @Volatile
        private var INSTANCE: SearchDatabase? = null

        fun getDatabase(context: Context): SearchDatabase {
            // Volatile makes a published instance visible across threads, and the second null
            // check inside the lock keeps two racing callers from both building a database.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
            }
        }

        private fun buildDatabase(context: Context): SearchDatabase {
            return Room.databaseBuilder(
                context.applicationContext,
                SearchDatabase::class.java,
                "search_db"
            ).build()
        }
    }
}
