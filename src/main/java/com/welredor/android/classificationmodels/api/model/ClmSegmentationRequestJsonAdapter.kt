/*
 * Converts ClmSegmentationRequest to and from JSON with Moshi. Reading walks the object once,
 * matches each name against options by index, and hands its value to the string or integer-list
 * adapter. Both fields must appear and be non-null before the request is built. Writing emits the
 * two fields in a fixed order.
 */
package com.welredor.android.classificationmodels.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Generated JSON adapter for [ClmSegmentationRequest]
 */
internal class ClmSegmentationRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ClmSegmentationRequest>() {
    /**
     * Index order here drives the branches in fromJson: 0 is userId and 1 is userCohorts.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("userId", "userCohorts")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "userId")
    /**
     * Elements use the boxed Java type because a generic List parameter cannot be primitive.
     */
    private val listOfIntAdapter: JsonAdapter<List<Int>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
        emptySet(), "userCohorts")

    public override fun fromJson(reader: JsonReader): ClmSegmentationRequest {
      var userId: String? = null
      var userCohorts: List<Int>? = null
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          // An explicit JSON null fails here at once, whereas an absent key fails only after the
          // whole object is read.
          0 -> userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId",
              "userId", reader)
          1 -> userCohorts = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userCohorts",
              "userCohorts", reader)
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // For example, {"userId":"a"} reaches here with userCohorts still null and throws a
      // missing-property error.
      return ClmSegmentationRequest(
          userId = userId ?: throw Util.missingProperty("userId", "userId", reader),
          userCohorts = userCohorts ?: throw Util.missingProperty("userCohorts", "userCohorts",
              reader)
      )
    }

    public override fun toJson(writer: JsonWriter, value: ClmSegmentationRequest?) {
      // Null values are rejected here; wrapping the adapter with nullSafe lets them be written as
      // JSON null.
      if (value == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("userId")
      stringAdapter.toJson(writer, value.userId)
      writer.name("userCohorts")
      listOfIntAdapter.toJson(writer, value.userCohorts)
      writer.endObject()
    }

    /**
     * The capacity of 44 equals the length of the built text: 21 characters, plus 22 for the class
     * name, plus 1.
     */
    override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ClmSegmentationRequest").append(')')
    }
}
