/*
 * Models one article as Gson reads it: its metadata, its nested _embedded and _links objects, and
 * its slides.
 */
package com.zensatix.sdk.api.model.hbeditorial.hypenet

import com.google.gson.annotations.SerializedName

/**
 * Kotlin names differ from some JSON keys: blog_id becomes blogId and post_type becomes postType.
 */
data class HypenetArticle(
    @SerializedName("id") var id: Long,
    @SerializedName("blog_id") var blogId: Int,
    @SerializedName("title") var title: String,
    @SerializedName("date") var date: String,
    @SerializedName("post_type") var postType: String,
    @SerializedName("_embedded") var embedPayload: HypenetArticleEmbed,
    @SerializedName("_links") var links: HypenetArticleLinks,
    @SerializedName("slides") var slides: ArrayList<HypenetArticleSlide>
)
