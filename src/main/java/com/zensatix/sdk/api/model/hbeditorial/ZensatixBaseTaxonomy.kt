/*
 * Smallest taxonomy form, id and name only, used inside AdditionalDetail.
 */
package com.zensatix.sdk.api.model.hbeditorial

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ZensatixBaseTaxonomy(
    @SerializedName("id")
    var id: Long,
    @SerializedName("name")
    var name: String
): Serializable
