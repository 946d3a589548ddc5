/*
 * Converts a Product into a new WishlistEntry, parsing its timestamps and replacing missing
 * optional fields with empty strings.
 */
@file:JvmName("WishlistEntryKt")

package com.tallatia.hbstore.pages.wishlist.model

import android.text.TextUtils
import com.quarelix.android.hbx.revamp.product.amountOrZero
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Product.toWishlistEntry(): WishlistEntry {
    // ZZZZZ accepts an offset written with a colon, such as +08:00. parse throws ParseException
    // when the text does not match.
    val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US)
    val addedDate = when {
        // An empty or null createdAt falls back to the current time.
        TextUtils.isEmpty(this.createdAt) -> Date()
        else -> {
            dateFormat.parse(this.createdAt)
        }
    }
    val updatedDate:Date = when {
        // A missing updatedAt reuses the added date, so both columns hold the same instant.
        TextUtils.isEmpty(this.updatedAt) -> addedDate
        else -> {
            dateFormat.parse(this.updatedAt)
        }
    }

    return WishlistEntry(
            productId = this.productId,
            name = this.name,
            description = this.description ?: "",
            price = this.originalPrice.amountOrZero.toInt(),
            createdAt = addedDate,
            updatedAt = updatedDate,
            thumbnail = images.firstOrNull()?.links?.medium?.href?:"",
            brandName = this.brandName,
            brandUrl = this.brandUrl?:"",
            productUrl = this.links?.self?.href?:"",
            isUploaded = false,
            isDeleted = false
    )
}
