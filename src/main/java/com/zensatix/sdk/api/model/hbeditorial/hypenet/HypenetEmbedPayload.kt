/*
 * Wraps an "items" JSON array as a list of HypenetArticle objects.
 */
package com.zensatix.sdk.api.model.hbeditorial.hypenet

import com.google.gson.annotations.SerializedName

data class HypenetEmbedPayload(
    @SerializedName("items") var items: ArrayList<HypenetArticle>
)
