/*
 * Defines the Popbee API client, an ApiClient subclass, together with two Gson deserializers for
 * its responses. UtcDateDeserializer turns timestamp strings into Date values, logging and
 * returning null when a string does not match. FieldDefaultValueDeserializer reads each field
 * object's type member to choose the content class, then asks getGson to map the rest of the
 * object. It then sets the default value itself, in the shape that type requires.
 */
package com.quarelix.android.popbee

import android.util.Log
import com.quarelix.android.common.ApiClient
import com.quarelix.android.popbee.addon.responses.models.BaseFieldsContent
import com.quarelix.android.popbee.addon.responses.models.BooleanFieldsContent
import com.quarelix.android.popbee.addon.responses.models.ListFieldsContent
import com.quarelix.android.popbee.addon.responses.models.StringFieldsContent
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import okhttp3.OkHttpClient
import java.lang.reflect.Type
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The client which provides access to the Popbee API
 */
class PopbeeApiClient protected constructor(): ApiClient<PopbeeApiClient>(null, null) {

    // Not implemented by this client.
    override fun setup() {
        throw AbstractMethodError()
    }

    // Not implemented by this client.
    override fun setupServices() {
        throw AbstractMethodError()
    }

    // Not implemented by this client.
    override fun createOkHttpClient(): OkHttpClient? {
        throw AbstractMethodError()
    }

    companion object {

        @JvmStatic
        fun getGson(apiClient: PopbeeApiClient?): Gson {
            throw NullPointerException()
        }
    }

    protected inner class UtcDateDeserializer : JsonDeserializer<Date?> {
        /**
         * The pattern expects a numeric zone offset such as +0000 after the seconds. Locale.US
         * keeps parsing independent of the device locale.
         */
        private var dateFormat: DateFormat? = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)

        @Throws(JsonParseException::class)
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Date? {
            val utcDateString = json.asString
            // A string that does not match gives a null Date instead of failing the whole
            // response.
            return try {
                dateFormat!!.parse(utcDateString)
            } catch (e: ParseException) {
                val msg = String.format("failed to parse date string: %s", utcDateString)
                Log.e("PopbeeApiClient", msg, e)
                null
            }
        }
    }

    private inner class FieldDefaultValueDeserializer : JsonDeserializer<BaseFieldsContent?> {
        /**
         * Name of the JSON member that holds the field's default value.
         */
        private val key: String? = "default"

        @Throws(JsonParseException::class)
        override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): BaseFieldsContent? {
            try {
                val jsonObject = json.asJsonObject
                // The type member picks both the target class and how default is read; any type
                // not listed here returns null.
                when (jsonObject["type"].asString) {
                    "text", "email" -> {
                        // A JSON null default stays null; any other value is read as a string.
                        val defaultValue = if (jsonObject[key].isJsonNull) null else jsonObject[key].asString
                        // Gson fills the remaining members, then default is assigned explicitly
                        // because its JSON shape differs between types.
                        val fields = getGson(null).fromJson(json, StringFieldsContent::class.java)
                        fields.default = defaultValue
                        return fields
                    }
                    "checkbox" -> {
                        // Checkbox defaults are read as booleans rather than strings.
                        val defaultValue = if (jsonObject[key].isJsonNull) null else jsonObject[key].asBoolean
                        val fields = getGson(null).fromJson(json, BooleanFieldsContent::class.java)
                        fields.default = defaultValue
                        return fields
                    }
                    "choice" -> {
                        // Choice defaults are a list of strings; a JSON null default gives an
                        // empty list, not null.
                        val defaultValue = ArrayList<String>()
                        val jsonArray = if (jsonObject[key].isJsonNull) null else jsonObject[key].asJsonArray
                        if (jsonArray != null) {
                            for (jsonElement in jsonArray) {
                                defaultValue.add(jsonElement.asString)
                            }
                        }
                        val fields = getGson(null).fromJson(json, ListFieldsContent::class.java)
                        fields.default = defaultValue
                        return fields
                    }
                    "date_picker" -> {
                        // Date picker defaults stay as raw strings; no date parsing happens here.
                        val defaultValue = if (jsonObject[key].isJsonNull) null else jsonObject[key].asString
                        val fields = getGson(null).fromJson(json, StringFieldsContent::class.java)
                        fields.default = defaultValue
                        return fields
                    }
                    "avatar", "primary_reminder" -> {
                        val defaultValue = if (jsonObject[key].isJsonNull) null else jsonObject[key].asString
                        val fields = getGson(null).fromJson(json, StringFieldsContent::class.java)
                        fields.default = defaultValue
                        return fields
                    }
                }
                return null
            } catch (e: ParseException) {
                // Any ParseException is logged, and the method falls through to return null.
                Log.e("Deserializer", "Ohh!!!!", e)
            }
            return null
        }
    }
}
