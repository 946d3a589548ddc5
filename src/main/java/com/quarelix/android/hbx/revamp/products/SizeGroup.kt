/*
 * Gson-mapped size links split into men and women lists, either of which stays null when its JSON
 * key is absent.
 */
package com.quarelix.android.hbx.revamp.products

import com.quarelix.android.hbx.revamp.product.LinkContainer
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SizeGroup (
        @SerializedName("men")
        var men: ArrayList<LinkContainer>? = null,

        @SerializedName("women")
        var women: ArrayList<LinkContainer>? = null): Serializable {
}
