/*
 * Wraps that posts page, which Gson reads from the top-level JSON key "posts".
 */
package com.zensatix.sdk.api.model.hbeditorial.hypenet

import com.google.gson.annotations.SerializedName

data class HypenetResponse(
        @SerializedName("posts")
        var hypeNetPostsObject: HypenetPostsObject
)
