/*
 * Logging payload for an article in which every value is a nullable String, counts included.
 */
package com.quarelix.android.zensatix.logging

import java.io.Serializable

/**
 * Implementing Serializable lets this go through Java serialization.
 */
data class ArticleLoggingObject (
    var label: String? = null,
    var url: String? = null,
    var ids: String? = null,
    var locale: String? = null,
    var post_type: String? = null,
    var blog_id: String? = null,
    var categories: String? = null,
    var numberOfHypes: String? = null,
    var numberOfComments: String? = null,
    var brand : String? = null,
    var tags : String? = null,
    var author: String? = null

) : Serializable
