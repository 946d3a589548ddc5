/*
 * Holds one option parsed from JSON, with snake_case keys such as type_key mapped to camelCase
 * properties; only typeValue is declared nullable.
 */
package com.zensatix.sdk.api.model.hbeditorial.tradingPost

import com.google.gson.annotations.SerializedName

data class Option(@SerializedName("key")
                  var key: String,
                  @SerializedName("label")
                  var label: String,
                  @SerializedName("type")
                  var type: String,
                  @SerializedName("type_key")
                  var typeKey: String,
                  @SerializedName("type_value")
                  var typeValue: String?)
