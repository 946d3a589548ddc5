package com.zensatix.sdk.api.model.hypebeaststore.common

import com.google.gson.annotations.SerializedName
import com.quarelix.android.hbx.revamp.link.DefaultLink
import java.io.Serializable

/**
 * A named link, such as a call to action under a listing header; both fields stay null when
 * their keys are absent.
 */
data class BasicLink(
        @SerializedName("name")
        var name: String? = null,
        @SerializedName("_links")
        var _links: DefaultLink? = null) : Serializable
