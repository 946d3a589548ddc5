/*
 * Defines the version 1 to 2 Room migration for remote_wishlist_entries and exposes it through the
 * public Migration1To2 property, while the object itself stays private.
 */
package com.tallatia.hbstore.pages.wishlist.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

// Recreates remote_wishlist_entries with the new schema and copies the existing rows over.
private val MIGRATION_1_2 = object: Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // The new table makes wish_id the primary key and is_deleted and is_uploaded NOT NULL, in
        // line with RemoteWishlistEntry's non-null Boolean fields.
        db.execSQL("CREATE TABLE `new_remote_wishlist_entries`( "
                +"`wishlist_id` INTEGER, "
                +"`is_deleted` INTEGER NOT NULL, "
                +"`wish_id` INTEGER, "
                +"`is_uploaded` INTEGER NOT NULL, "
                +"`productName` TEXT, " + " "
                +"`product_id` INTEGER, "
                +" PRIMARY KEY(`wish_id`) )")

        db.execSQL(
            "INSERT INTO new_remote_wishlist_entries( " +
                    "wishlist_id, wish_id, product_id, productName, is_uploaded, is_deleted)"
                    +" SELECT wishlist_id, wish_id, product_id, productName, is_uploaded, is_deleted FROM remote_wishlist_entries"
        )

        // Drop and rename run only after the copy, so the rows survive and the final table keeps
        // the name Room expects.
        db.execSQL("DROP TABLE remote_wishlist_entries")
        db.execSQL("ALTER TABLE new_remote_wishlist_entries RENAME TO remote_wishlist_entries")
    }
}


val Migration1To2: Migration get() = MIGRATION_1_2
