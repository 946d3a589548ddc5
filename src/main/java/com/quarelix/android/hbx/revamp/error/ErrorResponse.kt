/*
 * Error body mapped by Gson, with a list of violations plus type, title and detail fields on top
 * of an inherited message. Callers read errorMessage or errorMessages. Both prefer violation text
 * and fall back to the inherited message, or an empty string when that is null.
 */
package com.quarelix.android.hbx.revamp.error

import com.google.gson.annotations.SerializedName

open class ErrorResponse : BaseErrorResponse() {

    @SerializedName("violations")
    var violations: ArrayList<Violation>? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("detail")
    var detail: String? = null


    fun hasErrors(): Boolean {
        return violations != null && !violations!!.isEmpty()
    }

    val errorMessage: String
        get() = if (hasErrors()) {
            if (violations != null && violations!![0] != null && violations!![0]?.message != null) violations!![0].message!! else ""
        } else message ?: ""

    val errorMessages: String
        get() {
            if (hasErrors()) {
                return if (violations != null) {
                    val messages = ArrayList<String?>()
                    for (violation in violations!!) {
                        messages.add(violation.message)
                    }
                    // Joins every violation message with a newline, so messages "a" and "b" give
                    // "a\nb".
                    java.lang.String.join("\n", messages)
                } else ""
            }
            return message ?: ""
        }
}
