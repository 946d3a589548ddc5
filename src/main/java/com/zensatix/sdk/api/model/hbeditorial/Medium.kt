package com.zensatix.sdk.api.model.hbeditorial

import com.google.gson.annotations.SerializedName
import java.util.Locale

/**
 * The raw image credit is private, so callers read it through credit, which upper-cases it in the
 * root locale.
 */
data class Medium(
        @SerializedName("description")
        var description: String?,
        @SerializedName("caption")
        var caption: String?,
        @SerializedName("image_credit")
        private var imageCredit: String?,
        @SerializedName("media_details")
        var mediumDetail: MediumDetail) {

    // The getter reads the upper-cased image credit; the setter only stores into its own field.
    var credit: String? = null
        get() = if (imageCredit != null) imageCredit!!.uppercase(Locale.ROOT) else imageCredit
        set(credit) {
            // A value set here is kept in the backing field, but the getter never reads it, so
            // credit always reflects the image credit.
            field = credit
        }
}
