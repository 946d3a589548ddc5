/*
 * Holds the pops count read from the JSON count key, staying 0 when the key is absent.
 */
package com.quarelix.android.popbee.articles.responses.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PopbeePops: Serializable {
    @SerializedName("count")
    private var count: Long = 0L
}
