/*
 * Turns an HTTP error body into an Exception for callers to throw or report, parsing it with the
 * client's ErrorResponse converter.
 */
@file:JvmName("RetrofitUtil")

package com.tallatia.hbstore.utils

import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.error.ErrorResponse
import okhttp3.ResponseBody

fun ResponseBody?.buildErrorException(
    hbxNewApiClient: HBXNewApiClient,
    defaultErrorMessage: String
): Exception {
    return if (this == null) {
        Exception(defaultErrorMessage)
    } else {
        try {
            val errorResponse = hbxNewApiClient.getResponseConverter(
                ErrorResponse::class.java
            ).convert(this)
            // A parsed body without errorMessage gives an empty message, not the default. Only a
            // null body or a failed parse uses the default.
            Exception(errorResponse?.errorMessage ?: "")
        } catch (e: Exception) {
            Exception(defaultErrorMessage)
        }
    }
}
