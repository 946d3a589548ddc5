/*
 * Pairs an input string with its ExtraField. Java serialization also needs ExtraField to be
 * serializable at runtime.
 */
package com.tallatia.hbstore.pages.address.model

import com.quarelix.android.hbx.config.extraFields.ExtraField

import java.io.Serializable

data class ExtraFieldValue(var input: String, var extraField: ExtraField) : Serializable
