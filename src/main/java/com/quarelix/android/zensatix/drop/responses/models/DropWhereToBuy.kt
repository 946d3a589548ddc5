/*
 * Gson model of the four places to buy a drop. Each list holds untyped elements and stays null
 * when its key is missing from the JSON. The fields are private and have no accessors here, so
 * other code reaches them only through equals, hashCode and toString.
 */
package com.quarelix.android.zensatix.drop.responses.models

import com.google.gson.annotations.SerializedName

class DropWhereToBuy {
    @SerializedName("online_stores")
    private var onlineStores : ArrayList<Any>? = null

    @SerializedName("physical_stores")
    private var physicalStores : ArrayList<Any>? = null

    @SerializedName("raffle")
    private var raffle : ArrayList<Any>? = null

    @SerializedName("marketplace")
    private var marketplace : ArrayList<Any>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This is an is check, not a class comparison, so an instance of a subclass can equal an
        // instance of this class.
        if (other !is DropWhereToBuy) return false

        // List equality compares elements pairwise and in order, so the same stores in a different
        // order are not equal.
        if (onlineStores != other.onlineStores) return false
        if (physicalStores != other.physicalStores) return false
        if (raffle != other.raffle) return false
        if (marketplace != other.marketplace) return false

        return true
    }

    /**
     * A list left null, for example when its key is absent from the JSON, hashes as 0,
     * consistent with equals.
     */
    override fun hashCode(): Int {
        var result = onlineStores?.hashCode() ?: 0
        result = 31 * result + (physicalStores?.hashCode() ?: 0)
        result = 31 * result + (raffle?.hashCode() ?: 0)
        result = 31 * result + (marketplace?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The labels here differ from both the JSON keys and the field names.
        return "DropWhereToBuy(onlineStoreList=$onlineStores, physicalStoreList=$physicalStores, raffleList=$raffle, marketplaceList=$marketplace)"
    }


}
