/*
 * Models a parsed query as a tree of function calls with argument lists, references to commands by
 * name, arrays, and scalar leaves split into string, integer, floating, boolean and null.
 */
package com.welredor.queryengine.interpreter

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Intermediate JSON representation of query commands, read by [QJsonSerializer].
 */
@Serializable(with = QJsonSerializer::class)
public sealed interface QJson {

    @Serializable
    public data class FunctionCall(
        @SerialName("c") public val command: String,
        @SerialName("i") public val params: List<QJson>,
    ) : QJson

    /**
     * Built by QJsonSerializer from an object with an "r" key, which is checked before the "c" and
     * "i" keys of a call.
     */
    public data class FunctionRef(public val command: String) : QJson

    @JvmInline
    public value class QArray(public val value: List<QJson>) : QJson

    public sealed interface QJsonPrimitive : QJson {
        @JvmInline
        public value class QString(public val value: String) : QJsonPrimitive

        @JvmInline
        public value class QLong(public val value: Long) : QJsonPrimitive

        @JvmInline
        public value class QDouble(public val value: Double) : QJsonPrimitive

        @JvmInline
        public value class QBoolean(public val value: Boolean) : QJsonPrimitive

        public object QNull : QJsonPrimitive
    }
}
