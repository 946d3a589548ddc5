/*
 * Failed server response with an optional numeric code and a message; status is fixed to Failed.
 */
package com.welredor.android.debug

data class Error(
    val code: Int?,
    val message: String
) : ServerResponse {
    override val status: String = "Failed"
}
