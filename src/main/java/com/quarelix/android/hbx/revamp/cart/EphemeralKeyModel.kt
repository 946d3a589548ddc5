/*
 * Holds an ephemeral key record read by Gson. Only associatedObjects and secret can be read; id,
 * object, created, expires and livemode are private and have no accessor here.
 */
package com.quarelix.android.hbx.revamp.cart

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * associatedObjects is an empty list and livemode is false when no value is passed.
 */
data class EphemeralKeyModel(

    @SerializedName("id")
    private val id: String? = null,

    @SerializedName("object")
    private val `object`: String? = null,

    @SerializedName("associated_objects")
    val associatedObjects: ArrayList<AssociatedObject> = ArrayList(),

    @SerializedName("created")
    private val created: Long? = null,

    @SerializedName("expires")
    private val expires: Long? = null,

    @SerializedName("livemode")
    private val livemode: Boolean = false,

    @SerializedName("secret")
    val secret: String? = null
) : Serializable
