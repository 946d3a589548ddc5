/*
 * Holds an article's _links object, which has self and related Link entries plus a list of
 * category links.
 */
package com.zensatix.sdk.api.model.hbeditorial.hypenet

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.hbeditorial.Link

data class HypenetArticleLinks(
    @SerializedName("self") var self: Link,
    @SerializedName("related") var related: Link,
    @SerializedName("categories") var categories: ArrayList<Link>
)
