/*
 * Serializable holder, mapped by Gson from the "self" key, for one nullable BaseLink.
 */
package com.quarelix.android.hbx.products.embedded

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.common.BaseLink

import java.io.Serializable

class ProductCategoryLink : Serializable {

    @SerializedName("self")
    val self: BaseLink? = null
}
