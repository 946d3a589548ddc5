/*
 * Converts BigDecimal values to and from JSON strings for kotlinx.serialization, so amounts keep
 * their exact digits instead of passing through a floating-point number.
 */
package com.dortalor.android.internal

import java.math.BigDecimal

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object BigDecimalSerializer : KSerializer<BigDecimal> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("BigDecimal", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): BigDecimal {
        // Text that is not a valid decimal makes the BigDecimal constructor throw
        // NumberFormatException.
        return BigDecimal(decoder.decodeString())
    }

    override fun serialize(encoder: Encoder, value: BigDecimal) {
        // toPlainString writes no exponent, so 1E+3 becomes "1000".
        encoder.encodeString(value.toPlainString())
    }
}
