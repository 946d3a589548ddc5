/*
 * Serializable Gson model naming a linked object by string id and type, either of which may be
 * null.
 */
package com.quarelix.android.hbx.revamp.cart

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AssociatedObject (
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("type")
        val type: String? = null
) : Serializable
