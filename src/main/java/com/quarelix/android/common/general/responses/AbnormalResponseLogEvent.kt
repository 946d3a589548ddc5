/*
 * Immutable record of a status code, URL and header text, compared by value.
 */
package com.quarelix.android.common.general.responses

data class AbnormalResponseLogEvent(val code: Int, val url: String, val header: String)
