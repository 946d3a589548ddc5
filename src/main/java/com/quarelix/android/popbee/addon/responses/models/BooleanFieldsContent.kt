package com.quarelix.android.popbee.addon.responses.models

import com.google.gson.annotations.SerializedName

/**
 * Form field whose default value is a boolean.
 */
data class BooleanFieldsContent(
    @SerializedName("default") private var default: Boolean? = false,
    private var isChecked: Boolean = false
) : BaseFieldsContent() {
    /**
     * The property is private, so this setter is the only way to change it from outside.
     */
    fun setDefault(default: Boolean?) {
        this.default = default
    }
}
