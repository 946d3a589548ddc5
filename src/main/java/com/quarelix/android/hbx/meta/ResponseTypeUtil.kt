@file:JvmName("ResponseTypeUtil")

package com.quarelix.android.hbx.meta

import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Non-object JSON, such as a raw HTML body, is reported as "web"; an object lacking a usable
 * meta.type is "unknown".
 */
fun JsonElement.getResponseType(): String {
    if (!this.isJsonObject) {
        return "web"
    }
    val jsonObject: JsonObject  = this.asJsonObject

    // Check if "meta" exists and is a JsonObject
    if (jsonObject.has("meta") && jsonObject.get("meta").isJsonObject) {
        val meta: JsonObject = jsonObject.getAsJsonObject("meta")

        // If meta has member "type"
        if (meta.has("type")) {
            val typeElement = meta.get("type")

            if (typeElement.isJsonPrimitive) {
                // asString on a primitive returns its text, so a numeric type such as 3 comes back
                // as "3".
                return typeElement.asString
            }
        }
        return "unknown"
    } else {
        return "unknown"
    }
}

/**
 * Reads product.name; any missing, non-object or non-primitive step yields an empty string rather
 * than null.
 */
fun JsonElement.getProductName(): String {
    if (!this.isJsonObject) {
        return ""
    }
    val jsonObject: JsonObject  = this.asJsonObject

    // Check if "product" exists and is a JsonObject
    if (jsonObject.has("product") && jsonObject.get("product").isJsonObject) {
        val product: JsonObject = jsonObject.getAsJsonObject("product")

        // If product has member "name"
        if (product.has("name")) {
            val nameElement = product.get("name")

            if (nameElement.isJsonPrimitive) {
                return nameElement.asString
            }
        }
        return ""
    } else {
        return ""
    }
}

/**
 * Same lookup as getProductName but under the "taxon" key.
 */
fun JsonElement.getTaxonName(): String {
    if (!this.isJsonObject) {
        return ""
    }
    val jsonObject: JsonObject  = this.asJsonObject

    // Check if "taxon" exists and is a JsonObject
    if (jsonObject.has("taxon") && jsonObject.get("taxon").isJsonObject) {
        val taxon: JsonObject = jsonObject.getAsJsonObject("taxon")

        // If taxon has member "name"
        if (taxon.has("name")) {
            val nameElement = taxon.get("name")

            if (nameElement.isJsonPrimitive) {
                return nameElement.asString
            }
        }
        return ""
    } else {
        return ""
    }
}
