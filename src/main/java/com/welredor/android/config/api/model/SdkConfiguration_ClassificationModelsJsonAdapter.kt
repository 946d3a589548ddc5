/*
 * Converts SdkConfiguration.ClassificationModels to and from a JSON object with the keys
 * is_enabled and debounce_ms, delegating each value to an adapter obtained from the given Moshi.
 * fromJson accepts the keys in any order and skips unknown ones. A bit mask records which keys
 * were read, and it chooses between the primary constructor and a reflected defaults constructor
 * that is cached after first use. toJson writes both keys in a fixed order and rejects a null
 * value.
 */
package com.welredor.android.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SdkConfiguration_ClassificationModelsJsonAdapter(moshi: Moshi) :
    JsonAdapter<SdkConfiguration.ClassificationModels>() {
    /**
     * The order of the names fixes the indices that selectName returns: 0 for is_enabled, 1 for
     * debounce_ms and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("is_enabled", "debounce_ms")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "isEnabled"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(),
        "debounceMs"
    )

    /**
     * The constructor is looked up on the first read that lacks a key and reused afterwards;
     * concurrent first reads may each look it up and store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<SdkConfiguration.ClassificationModels>? = null

    @Suppress("TOO_LONG_FUNCTION", "ComplexMethod")
    override fun fromJson(reader: JsonReader): SdkConfiguration.ClassificationModels {
        // These are placeholders only; for any absent key the mask makes the defaults constructor
        // ignore the value passed.
        var isEnabled: Boolean? = false
        var debounceMs: Long? = 0L
        reader.beginObject()
        // Every bit starts set; reading is_enabled clears bit 0 and reading debounce_ms clears bit
        // 1, so a bit still set marks a parameter left to its default.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws instead of falling back to the default.
                    isEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isEnabled", "is_enabled", reader
                    )
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    debounceMs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "debounceMs", "debounce_ms", reader
                    )
                    mask0 = mask0 and 0x2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, both keys present turns -1 into 0xfffffffc; if only is_enabled is read, the
        // mask stays 0xfffffffe and debounceMs takes its declared default.
        return if (mask0 == 0xfffffffc.toInt()) {
            // All properties were present, so the primary constructor can be used directly
            SdkConfiguration.ClassificationModels(
                isEnabled = isEnabled as Boolean,
                debounceMs = debounceMs as Long
            )
        } else {
            // Missing properties fall back to their defaults through the synthetic defaults constructor
            val localConstructor: Constructor<SdkConfiguration.ClassificationModels> =
                this.constructorRef
                    ?: SdkConfiguration.ClassificationModels::class.java.getDeclaredConstructor(
                        Boolean::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }
            localConstructor.newInstance(
                isEnabled,
                debounceMs,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SdkConfiguration.ClassificationModels?) {
        // To write null, callers must use the nullSafe wrapper of this adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("is_enabled")
        booleanAdapter.toJson(writer, value_.isEnabled)
        writer.name("debounce_ms")
        longAdapter.toJson(writer, value_.debounceMs)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(59) {
            append("GeneratedJsonAdapter(").append("SdkConfiguration.ClassificationModels").append(')')
        }
}
