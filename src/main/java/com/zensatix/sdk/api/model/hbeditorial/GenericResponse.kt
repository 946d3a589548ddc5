/*
 * One response shape serves several payloads: a post list, a single post, a term, feature banners,
 * tabs, a title or keyword, and ad metadata.
 */
package com.zensatix.sdk.api.model.hbeditorial

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Every field is nullable except widgetBreak, so callers must null-check whichever parts the reply
 * leaves out.
 */
data class GenericResponse(
    @SerializedName("posts")
    var posts: PostsObject?,
    @SerializedName("term")
    var term: AdditionalDetail?,
    @SerializedName("_meta")
    var adTargetingListObject: AdTargetingListObject?,
    @SerializedName("feature_banners")
    var featureBanners: ArrayList<Slide>?,
    @SerializedName("tabs")
    var tabs: ArrayList<MenuItem>?,
    @SerializedName("title")
    var title: String?,
    @SerializedName("keyword")
    var keyword: String?,
    @SerializedName("post")
    var post: SingleArticle?,
    @SerializedName("widget_breaks")
    var widgetBreak: ArrayList<WidgetBreaks>
)
