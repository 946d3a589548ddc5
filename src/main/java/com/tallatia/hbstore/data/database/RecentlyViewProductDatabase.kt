/*
 * Room database at schema version 1 with only the recently viewed products table; its empty
 * companion builds nothing, so callers must create it with Room.
 */
package com.tallatia.hbstore.data.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.tallatia.hbstore.data.dao.RecentlyViewProductDao
import com.tallatia.hbstore.pages.shop.models.RecentlyViewProduct

@Database(entities = [RecentlyViewProduct::class], version = 1, exportSchema = false)
abstract class RecentlyViewProductDatabase : RoomDatabase() {
    abstract fun getRecentlyViewProductDao(): RecentlyViewProductDao

    companion object
}
