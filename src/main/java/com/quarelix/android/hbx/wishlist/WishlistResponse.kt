/*
 * Gson model of one wishlist that adds its numeric id, public hash and name to the fields
 * inherited from BaseResponse.
 */
package com.quarelix.android.hbx.wishlist

import com.quarelix.android.hbx.BaseResponse
import com.google.gson.annotations.SerializedName

class WishlistResponse : BaseResponse() {

    //region Properties
    @SerializedName("id")
    private val id: Long = 0

    @SerializedName("publicHash")
    private val publicHash: String? = null

    //endregion

    @SerializedName("name")
    private val name: String? = null

}
