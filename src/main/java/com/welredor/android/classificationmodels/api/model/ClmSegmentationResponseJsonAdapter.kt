/*
 * Converts ClmSegmentationResponse to and from JSON with Moshi. A single string-list adapter
 * serves all three fields because they share one type. fromJson accepts keys in any order and
 * skips unknown ones. It requires each of the three lists to be present and non-null. toJson
 * writes the lists in declaration order.
 */
package com.welredor.android.classificationmodels.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Generated JSON adapter for [ClmSegmentationResponse]
 */
internal class ClmSegmentationResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ClmSegmentationResponse>() {
    /**
     * Positions 0, 1 and 2 map to cohorts, gam and xandrSsp in the when below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cohorts", "gam",
        "xandrSsp")
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "cohorts")

    public override fun fromJson(reader: JsonReader): ClmSegmentationResponse {
      var cohorts: List<String>? = null
      var gam: List<String>? = null
      var xandrSsp: List<String>? = null
      reader.beginObject()
      while (reader.hasNext()) {
        // selectName returns -1 for names not in options. A repeated key overwrites the value read
        // earlier.
        when (reader.selectName(options)) {
          0 -> cohorts = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cohorts",
              "cohorts", reader)
          1 -> gam = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gam", "gam",
              reader)
          2 -> xandrSsp = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("xandrSsp",
              "xandrSsp", reader)
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // Skipping the value as well as the name leaves the reader positioned at the next
            // name.
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // An empty array such as "gam":[] passes; only an absent key or a null value throws.
      return ClmSegmentationResponse(
          cohorts = cohorts ?: throw Util.missingProperty("cohorts", "cohorts", reader),
          gam = gam ?: throw Util.missingProperty("gam", "gam", reader),
          xandrSsp = xandrSsp ?: throw Util.missingProperty("xandrSsp", "xandrSsp", reader)
      )
    }

    public override fun toJson(writer: JsonWriter, value: ClmSegmentationResponse?) {
      if (value == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("cohorts")
      listOfStringAdapter.toJson(writer, value.cohorts)
      writer.name("gam")
      listOfStringAdapter.toJson(writer, value.gam)
      writer.name("xandrSsp")
      listOfStringAdapter.toJson(writer, value.xandrSsp)
      writer.endObject()
    }

    /**
     * The capacity of 45 equals the length of the built text: 21 characters, plus 23 for the class
     * name, plus 1.
     */
    override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("ClmSegmentationResponse").append(')')
    }
}
