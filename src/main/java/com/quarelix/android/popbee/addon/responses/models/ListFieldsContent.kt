package com.quarelix.android.popbee.addon.responses.models

import com.google.gson.annotations.SerializedName

/**
 * Form field whose default value is a list of strings.
 */
data class ListFieldsContent(
    @SerializedName("default") private var default: List<String>? = arrayListOf(),
) : BaseFieldsContent() {

    /**
     * Only "default" is a constructor property, so equality and hashing ignore the inherited
     * fields.
     */
    fun setDefault(default: List<String>?) {
        this.default = default
    }
}
