package com.tallatia.hbstore.pages.wishlist.model

import java.util.Date

/**
 * Flat wishlist record; isUploaded and isDeleted are flags kept alongside the product data.
 */
data class WishlistEntry(
        val productId: Long,
        val name: String,
        val description: String,
        val price: Int,
        val createdAt: Date,
        val updatedAt: Date,
        val thumbnail: String,
        val brandName: String,
        val brandUrl: String,
        val productUrl: String,
        val isUploaded:Boolean,
        val isDeleted:Boolean
        ) {
}
