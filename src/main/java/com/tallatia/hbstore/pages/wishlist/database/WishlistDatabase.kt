/*
 * Room database for wishlist_entries at schema version 2, with DateTypeConverter registered for
 * its columns and a 1 to 2 migration exposed through the companion's Migration1To2 property.
 */
package com.tallatia.hbstore.pages.wishlist.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.tallatia.hbstore.data.database.DateTypeConverter
import com.tallatia.hbstore.pages.wishlist.dao.WishlistDao
import com.tallatia.hbstore.pages.wishlist.model.WishlistEntry

@Database(entities = [WishlistEntry::class], version = 2)
@TypeConverters(DateTypeConverter::class)
abstract class WishlistDatabase : RoomDatabase() {
    abstract fun getWishlistDao(): WishlistDao

    companion object {
        private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite requires a default when adding a NOT NULL column, so that existing rows
                // get a value; each column gets its own statement because ALTER TABLE adds one
                // column at a time.
                database.execSQL("ALTER TABLE `wishlist_entries` ADD COLUMN brand_url TEXT DEFAULT  \"\" NOT NULL"
                )
                database.execSQL("ALTER TABLE `wishlist_entries` ADD COLUMN product_url TEXT DEFAULT  \"\" NOT NULL"
                )
            }
        }

        val Migration1To2: Migration
            get() = MIGRATION_1_2
    }
}
