package com.quarelix.android.popbee.addon.responses.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Common content of a form field; subclasses hold the field's default value.
 */
abstract class BaseFieldsContent(
    @SerializedName("field_name") private var fieldName: String? = "",
    @SerializedName("type") private var type: String? = "",
    @SerializedName("question") private var question: String? = "",
    @SerializedName("required") private var required: Boolean? = false,
    @SerializedName("disabled") private var disabled: Boolean? = false,
    @SerializedName("choices") private var choices: List<Any>? = null,
    @SerializedName("multiple") private var multiple: Boolean? = false,
    @SerializedName("display_type") private var displayType: String? = "",
    @SerializedName("error_msg_required") private var errorMsg: String? = null,
    @SerializedName("defaultImageUrl") private var defaultImageUrl: String? = "",
    @SerializedName("description") private var description: String? = "",
    private var encodeImageString: String? = null,
    private var selectedItem: HashSet<String> = hashSetOf(),
    private var isError: Boolean = false,
    private var haveEdit: Boolean = false
) : Serializable
