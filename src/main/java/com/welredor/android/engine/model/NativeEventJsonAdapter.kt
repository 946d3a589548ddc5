/*
 * Reads and writes NativeEvent as a JSON object through Moshi, with one adapter per field type.
 * fromJson collects fields into nullable locals in any key order and skips unknown names. It then
 * builds the event, failing if name, properties or time is absent or null; session_id and view_id
 * may be absent or null. toJson writes the five keys in a fixed order.
 */
package com.welredor.android.engine.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [NativeEvent].
 *
 */
internal class NativeEventJsonAdapter(moshi: Moshi) : JsonAdapter<NativeEvent>() {

    /**
     * Key order here sets the indices selectName returns (name 0, properties 1, time 2, session_id
     * 3, view_id 4), so reordering breaks fromJson's when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "properties", "time", "session_id",
        "view_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(),
        "name")

    private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
        emptySet(),
        "properties")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "time")

    /**
     * Shared by session_id and view_id, and a null result from it is stored instead of rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(),
        "sessionId")

    override fun fromJson(reader: JsonReader): NativeEvent {
        var name: String? = null
        var properties: Map<String, Any>? = null
        var time: Long? = null
        var sessionId: String? = null
        var viewId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a required field throws at once, which is a
                    // different error from the missing-key one raised at construction.
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name",
                        reader)
                }
                1 -> {
                    properties = mapOfStringAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("properties",
                        "properties",
                        reader)
                }
                2 -> {
                    time = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time", "time",
                        reader)
                }
                3 -> sessionId = nullableStringAdapter.fromJson(reader)
                4 -> viewId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing required keys are reported only after the whole object is read, and a repeated
        // key keeps its last value.
        return NativeEvent(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            properties = properties ?: throw Util.missingProperty("properties", "properties", reader),
            time = time ?: throw Util.missingProperty("time", "time", reader),
            sessionId = sessionId,
            viewId = viewId
        )
    }

    override fun toJson(writer: JsonWriter, value: NativeEvent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null session or view ids are handed to nullableStringAdapter, so whether they appear as
        // JSON null depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("properties")
        mapOfStringAnyAdapter.toJson(writer, value.properties)
        writer.name("time")
        longAdapter.toJson(writer, value.time)
        writer.name("session_id")
        nullableStringAdapter.toJson(writer, value.sessionId)
        writer.name("view_id")
        nullableStringAdapter.toJson(writer, value.viewId)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "NativeEvent" + ")"
    }
}
