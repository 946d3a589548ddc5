/*
 * Holds an optional minimum threshold for keyword search, read from JSON, and compares instances
 * by its value.
 */
package com.quarelix.android.hbx.config

import com.google.gson.annotations.SerializedName

class SearchConfig(
    @SerializedName("keywordSearchMinimumThreshold")
    val keywordSearchMinimumThreshold: Int? = null
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchConfig) return false

        if (keywordSearchMinimumThreshold != other.keywordSearchMinimumThreshold) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the threshold itself as the hash, or 0 when it is null, so null and 0 hash alike
        // but are still unequal.
        return keywordSearchMinimumThreshold ?: 0
    }

    override fun toString(): String {
        return "SearchConfig(keywordSearchMinimumThreshold=$keywordSearchMinimumThreshold)"
    }


}
