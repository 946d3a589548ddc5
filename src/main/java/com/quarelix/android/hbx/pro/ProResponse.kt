/*
 * Holds a response that Gson builds from JSON, carrying a state, a list of tiers, a Vip record,
 * error details and metadata, and it can be passed on as a Serializable. Every property is
 * lateinit, so a key missing from the JSON leaves that property unset.
 */
package com.quarelix.android.hbx.pro

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.hypebeaststore.common.ResponseMetadata
import com.zensatix.sdk.api.model.symfony.ErrorWrap

import java.io.Serializable

class ProResponse : Serializable {

    @SerializedName("state")
    lateinit var state : String

    /**
     * With an element type of Any, Gson picks types at run time: JSON objects become maps and
     * numbers become Double.
     */
    @SerializedName("tiers")
    lateinit var tiers : List<Any>

    @SerializedName("vip")
    lateinit var vip : Vip

    @SerializedName("errors")
    lateinit var errors : ArrayList<String>

    @SerializedName("error")
    lateinit var error : ErrorWrap

    @SerializedName("meta")
    lateinit var metadata : ResponseMetadata


    /**
     * equals, hashCode and toString read every property, so on an instance with any property unset
     * they throw UninitializedPropertyAccessException.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProResponse) return false

        if (state != other.state) return false
        if (tiers != other.tiers) return false
        if (vip != other.vip) return false
        if (errors != other.errors) return false
        if (error != other.error) return false
        if (metadata != other.metadata) return false

        return true
    }

    override fun hashCode(): Int {
        var result = state.hashCode()
        result = 31 * result + tiers.hashCode()
        result = 31 * result + vip.hashCode()
        result = 31 * result + errors.hashCode()
        result = 31 * result + error.hashCode()
        result = 31 * result + metadata.hashCode()
        return result
    }

    override fun toString(): String {
        return "ProResponse(state=$state, tiers=$tiers, vip=$vip, errors=$errors, error=$error, metadata=$metadata)"
    }

}
