/*
 * Gson error body with a numeric code and a message. It is open so other response types can extend
 * it.
 */
package com.quarelix.android.hbx.revamp.error

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The plain error body: a status code and a message, both null when absent.
 */
open class BaseErrorResponse : Serializable {

    @SerializedName("code")
    var code: Int? = null

    @SerializedName("message")
    var message: String? = null
}
