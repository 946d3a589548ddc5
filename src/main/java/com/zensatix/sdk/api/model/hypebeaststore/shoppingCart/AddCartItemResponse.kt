/*
 * Gson model for the add-to-cart reply. It extends ErrorBaseAlternative with two strings, code and
 * message, which stay null when their keys are absent.
 */
package com.zensatix.sdk.api.model.hypebeaststore.shoppingCart

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.symfony.ErrorBaseAlternative
import java.io.Serializable

class AddCartItemResponse : ErrorBaseAlternative(), Serializable {
    @SerializedName("code")
    var code: String? = null

    @SerializedName("message")
    var message: String? = null

}
