/*
 * Serializes CRDTState through a JSON tree: decoding reads a JsonElement and hands it to
 * Parse.parseState, and encoding builds one with Serialize.toJson and writes it.
 */
package com.welredor.queryengine.state

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonElement

internal object CRDTStateSerializer : KSerializer<CRDTState> {
    /**
     * Borrows the JsonElement descriptor under the serial name CRDTState.
     */
    override val descriptor: SerialDescriptor = SerialDescriptor("CRDTState", JsonElement.serializer().descriptor)

    override fun deserialize(decoder: Decoder): CRDTState {
        return Parse.parseState(decoder.decodeSerializableValue(JsonElement.serializer()))
    }

    override fun serialize(encoder: Encoder, value: CRDTState) {
        encoder.encodeSerializableValue(JsonElement.serializer(), Serialize.toJson(value))
    }
}
