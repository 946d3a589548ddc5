/*
 * Room entity for remote_wishlist_entries; wishId is the primary key, and isUploaded and isDeleted
 * default to false, with isDeleted filtering reads in RemoteWishlistDao.
 */
package com.tallatia.hbstore.pages.wishlist.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "remote_wishlist_entries")
data class RemoteWishlistEntry(
    @ColumnInfo(name = "wishlist_id")
    var wishlistId: Long? = -1,

    @PrimaryKey
    @ColumnInfo(name = "wish_id")
    var wishId: Long? = -1,

    @ColumnInfo(name = "product_id")
    var productId: Long? = -1,

    @ColumnInfo(name = "productName")
    var productName: String? = "",

    @ColumnInfo(name = "is_uploaded")
    var isUploaded: Boolean = false,

    @ColumnInfo(name = "is_deleted")
    var isDeleted: Boolean = false
)
