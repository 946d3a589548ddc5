/*
 * Defines the Room row for a locally stored wishlist item, keyed by product id so the table holds
 * at most one row per product. The isUploaded and isDeleted columns mark each row's sync status.
 */
package com.tallatia.hbstore.pages.wishlist.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "wishlist_entries")
data class WishlistEntry(
        @PrimaryKey
        @ColumnInfo(name = "product_id")
        val productId: Long,
        val name: String,
        val description: String,
        val price: Int,
        @ColumnInfo(name = "created_at")
        val createdAt: Date,
        @ColumnInfo(name = "updated_at")
        val updatedAt: Date,
        val thumbnail: String,
        @ColumnInfo(name = "brand_name")
        val brandName: String,
        @ColumnInfo(name = "brand_url")
        val brandUrl: String,
        @ColumnInfo(name = "product_url")
        val productUrl: String,
        @ColumnInfo(name = "is_uploaded")
        val isUploaded:Boolean,
        @ColumnInfo(name = "is_deleted")
        val isDeleted:Boolean
        ) {
}
