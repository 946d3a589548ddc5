/*
 * Describes a term by id, name and slug together with its taxonomy. The taxonomy type is also
 * Serializable, so the whole object can be Java-serialized.
 */
package com.zensatix.sdk.api.model.hbeditorial

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AdditionalDetail(
    @SerializedName("id")
    var id: Long,
    @SerializedName("name")
    var name: String,
    @SerializedName("slug")
    var slug: String,
    @SerializedName("taxonomy")
    var taxonomy: ZensatixBaseTaxonomy
) : Serializable
