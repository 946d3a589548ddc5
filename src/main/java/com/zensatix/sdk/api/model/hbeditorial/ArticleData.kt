/*
 * Gson model holding an article's two identifiers.
 */
package com.zensatix.sdk.api.model.hbeditorial

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One article of an editorial feed; an article is keyed by its blog and its post id.
 */
class ArticleData : Serializable {

    /**
     * Stays 0 when the key is absent, as does blogId.
     */
    @SerializedName("id")
    var id: Long = 0

    @SerializedName("blog_id")
    var blogId: Int = 0
}
