package com.microsoft.clarity.bytes

import org.json.JSONArray

/**
 * Utility functions for working with JSON strings.
 */
object JsonUtils {
    /**
     * Escapes characters in a JSON string that are not allowed without escaping.
     *
     * This function sanitizes text to ensure it can be safely embedded in a JSON string value.
     * Line breaks are replaced by spaces.
     *
     * @param string The text to escape.
     * @return The escaped text.
     */
    fun escapeJson(string: String) = string
        .replace("\\", "\\\\")
        .replace("\"", "\\\"")
        .replace("\r\n", " ")
        .replace("\n", " ")

    /**
     * Converts a JSON array to a set of strings.
     *
     * Iterates over the elements in the JSON array and adds them to a set.
     *
     * @param array The JSON array to convert, or null.
     * @return A set of strings representing the elements in the JSON array.
     */
    fun jsonArrayToSet(array: JSONArray?): Set<String> {
        // Null and empty arrays share the same empty result, so callers cannot tell them apart.
        if (array == null || array.length() == 0) return emptySet()
        val set = mutableSetOf<String>()
        for (i in 0 until array.length()) {
            // getString throws for a null element, which is not caught here; duplicates merge, so
            // ["a","a"] gives a set of size 1.
            set.add(array.getString(i))
        }
        return set
    }
}
