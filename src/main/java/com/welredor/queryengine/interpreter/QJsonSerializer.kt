/*
 * Builds the QJson tree by first decoding generic JSON into a JsonElement and then mapping it
 * recursively: primitives by their content, arrays element by element, and objects by their keys.
 * Serialization always throws, so the descriptor borrowed from JsonElement serves decoding only.
 */
package com.welredor.queryengine.interpreter

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.serializer

internal object QJsonSerializer : KSerializer<QJson> {

    private val jsonElementSerializer: KSerializer<JsonElement> = serializer()

    /**
     * Reusing the JsonElement descriptor lets the decoder read any JSON shape before it is mapped.
     */
    override val descriptor: SerialDescriptor = jsonElementSerializer.descriptor

    /**
     * An object holding "r" becomes a reference even if "c" and "i" are present, and any other
     * object shape throws IllegalArgumentException.
     */
    private fun toQJson(json: JsonElement): QJson =
        when (json) {
            is JsonPrimitive -> when {
                json.isString -> QJson.QJsonPrimitive.QString(json.content)
                // JsonNull is not a string, so a quoted "null" has already become a QString by
                // this point.
                json == JsonNull -> QJson.QJsonPrimitive.QNull
                // Unquoted content starting with true or false becomes QBoolean, and toBoolean
                // gives true only for a case-insensitive "true".
                json.content.startsWith("true") || json.content.startsWith("false") -> QJson.QJsonPrimitive.QBoolean(json.content.toBoolean())
                // A decimal point or exponent selects QDouble: "1.5" or "1e5" gives QDouble, "15" gives QLong.
                json.content.contains('.') || json.content.contains('e', ignoreCase = true) -> QJson.QJsonPrimitive.QDouble(json.content.toDouble())
                else -> QJson.QJsonPrimitive.QLong(json.content.toLong())
            }

            is JsonArray -> QJson.QArray(json.map { toQJson(it) })
            is JsonObject -> when {
                "r" in json -> QJson.FunctionRef(json.getValue("r").jsonPrimitive.content)
                "c" in json && "i" in json ->  QJson.FunctionCall(json.getValue("c").jsonPrimitive.content, json["i"]!!.jsonArray.map { toQJson(it) })
                else -> throw IllegalArgumentException("Cannot deserialize: $json")
            }

            else -> throw IllegalArgumentException("Cannot deserialize: $json")
        }

    override fun deserialize(decoder: Decoder): QJson = toQJson(decoder.decodeSerializableValue(jsonElementSerializer))

    override fun serialize(encoder: Encoder, value: QJson): Unit = throw IllegalStateException("Attempt to serialize QJson to JSON")
}
