package com.quarelix.android.popbee.addon.responses.models

import com.google.gson.annotations.SerializedName

/**
 * Form field whose default value is a string.
 */
data class StringFieldsContent(
    @SerializedName("default") private var default: String? = null,
) : BaseFieldsContent() {

    /**
     * Equality and hashing use only "default". The inherited field data is ignored.
     */
    fun setDefault(default: String?) {
        this.default = default
    }
}
