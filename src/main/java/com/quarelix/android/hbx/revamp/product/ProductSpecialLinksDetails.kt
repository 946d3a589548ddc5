/*
 * Gson model for one special product link, with its target href and display name.
 */
package com.quarelix.android.hbx.revamp.product

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class ProductSpecialLinksDetails : Serializable {
    @SerializedName("href")
    val href: String? = null

    @SerializedName("name")
    val name: String? = null

}
