/*
 * Wraps the list of Blocks under the JSON key "blocks", which is null when absent.
 */
package com.quarelix.android.hbx.revamp.config

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class BlocksData(
    @SerializedName("blocks")
    val blocks: List<Blocks>? = null
) : Serializable
