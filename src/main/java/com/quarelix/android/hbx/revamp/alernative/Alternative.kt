/*
 * Gson response base that adds the JSON meta object, as metadata, to ErrorResponse; it stays null
 * when absent.
 */
package com.quarelix.android.hbx.revamp.alernative

import com.quarelix.android.hbx.revamp.error.ErrorResponse
import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.hypebeaststore.common.ResponseMetadata

open class Alternative : ErrorResponse() {
    @SerializedName("meta") var metadata: ResponseMetadata? = null

}
