/*
 * Records one step of category browsing: the chosen item's code and level, and its parent's code
 * if there is one.
 */
package com.quarelix.android.hbx.shop.models

data class ShopCategoryBrowseState(
    val selectedCategoryItemCode: String,
    val selectedCategoryItemLevel: Int,
    val parentCode: String? = null
)
