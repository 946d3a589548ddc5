/*
 * Holds pre-formatted strings for an added-to-bag summary, plus a flag for showing the original
 * price.
 */
package com.tallatia.hbstore.pages.productList.models

data class AddedToBagDisplayObject(
    val image: String,
    val brand: String,
    val name: String,
    val variant: String,
    val qty: String,
    val originalPrice: String,
    val sellingPrice: String,
    val shouldShowOriginalPrice: Boolean
)
