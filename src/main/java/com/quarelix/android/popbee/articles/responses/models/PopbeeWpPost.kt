/*
 * Extends WpPost with the popbee_specific block; isBookmark carries no annotation, so Gson maps it
 * by its field name.
 */
package com.quarelix.android.popbee.articles.responses.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PopbeeWpPost: WpPost(), Serializable {
    @SerializedName("popbee_specific")
    private var popbeeSpecific: PopbeeSpecific? = null

    companion object {
        private const val serialVersionUID = 1707694701129809601L
    }

    private var isBookmark: Boolean = false
}
