/*
 * Gson model for one variant option, giving its value and group name; the name field is private.
 */
package com.quarelix.android.hbx.revamp.product

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VariantItem : Serializable {
    @SerializedName("value")
    val value: String = ""

    @SerializedName("name")
    private val name: String = ""

    @SerializedName("groupName")
    val groupName: String? = null

}
