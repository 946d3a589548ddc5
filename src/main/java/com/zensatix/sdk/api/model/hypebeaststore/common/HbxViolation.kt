/*
 * Maps one validation error: the property path it concerns and its message.
 */
package com.zensatix.sdk.api.model.hypebeaststore.common

import com.google.gson.annotations.SerializedName

data class HbxViolation(

        @SerializedName("propertyPath")
        var propertyPath: String,
        @SerializedName("message")
        var message: String
)
