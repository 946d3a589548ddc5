/*
 * Gson-mapped, serializable base response holding a code defaulting to -1 and a message, of which
 * only the message is readable.
 */
package com.quarelix.android.hbx

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class BaseResponse : Serializable {

    @SerializedName("code")
    private var code: Long? = -1

    @SerializedName("message")
    private var message: String? = null

    fun getMessage(): String? {
        return message
    }
}
