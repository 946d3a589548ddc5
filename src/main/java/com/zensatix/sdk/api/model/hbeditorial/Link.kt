/*
 * Adds a display name to BaseLink's href.
 */
package com.zensatix.sdk.api.model.hbeditorial

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.common.BaseLink

/**
 * A named link of the editorial API ("href" from BaseLink, and the link's display name).
 */
open class Link : BaseLink() {

    /**
     * Stays empty when the key is absent.
     */
    @SerializedName("name")
    var name: String = ""
}
