/*
 * Holds the title, product name and url of a product navigation.
 */
package com.quarelix.android.hbx.productList.models

data class ProductNavigationRequest(val title: String, val productName: String, val url: String)
