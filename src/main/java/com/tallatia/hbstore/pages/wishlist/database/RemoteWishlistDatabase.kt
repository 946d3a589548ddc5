/*
 * Room database for remote_wishlist_entries at schema version 2, exposing RemoteWishlistDao; its
 * companion object is declared empty.
 */
package com.tallatia.hbstore.pages.wishlist.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.tallatia.hbstore.pages.wishlist.dao.RemoteWishlistDao
import com.tallatia.hbstore.pages.wishlist.model.RemoteWishlistEntry

@Database(entities = [RemoteWishlistEntry::class], version = 2)
abstract class RemoteWishlistDatabase : RoomDatabase() {
    abstract fun getRemoteWishlistDao(): RemoteWishlistDao

    companion object
}
