/*
 * Wraps a HashMap of query parameters so that iterating its entries expands list values into
 * repeated key-value pairs. Keys, values, size, lookup and removal keep plain map behaviour. Each
 * overridden member goes through a helper that calls the superclass, so no override calls back
 * into itself.
 */
package com.quarelix.android.hbx.utils

import java.util.AbstractMap
import java.util.HashSet

class ProxyRetrofitQueryMap() : HashMap<String, Any>() {
    fun hasKey(key: String): Boolean {
        return super.containsKey(key)
    }

    fun getValue(key: String): Any? {
        return super.get(key)
    }

    override fun containsKey(key: String): Boolean {
        return hasKey(key)
    }

    // Expands list values into one entry per non-null element.
    fun flattenEntries(): MutableSet<MutableMap.MutableEntry<String, Any>> {
        // Builds a new HashSet on every call, so changes to the returned set do not reach the map.
        // Example: {"tag": ["a", null, "b"], "page": 2} gives (tag,a), (tag,b) and (page,2), while
        // a null value throws. Equal pairs collapse, so ["a", "a"] yields one entry.
        return super.entries.fold(HashSet<MutableMap.MutableEntry<String, Any>>()) { set, entry ->
            val key = entry.key
            if (key == null) {
                throw IllegalArgumentException("Query map contained null key.")
            }

            val value: Any? = entry.value
            when (value) {
                null -> {
                    throw IllegalArgumentException("Query map contained null value for key '$key'.")
                }
                is List<*> -> {
                    value.forEach { element ->
                        if (element != null) {
                            // Skip null values
                            set.add(AbstractMap.SimpleEntry(key, element))
                        }
                    }
                }
                else -> set.add(AbstractMap.SimpleEntry(key, value))
            }

            set
        }
    }

    /**
     * Any code that walks the entries sees one pair per list element rather than the stored list.
     */
    override val entries: MutableSet<MutableMap.MutableEntry<String, Any>>
        get() = flattenEntries()

    fun allKeys(): MutableSet<String> {
        return super.keys
    }

    override fun get(key: String): Any? {
        return getValue(key)
    }

    override fun getOrDefault(key: String, defaultValue: Any): Any {
        return getWithDefault(key, defaultValue)
    }

    fun getWithDefault(key: String, defaultValue: Any): Any {
        return super.getOrDefault(key, defaultValue)
    }

    fun getCount(): Int {
        return super.size
    }

    fun allValues(): MutableCollection<Any> {
        return super.values
    }

    override val keys: MutableSet<String>
        get() = allKeys()

    fun removeKey(key: String): Any? {
        return super.remove(key)
    }

    fun removeEntry(key: String, value: Any): Boolean {
        return super.remove(key, value)
    }

    override fun remove(key: String): Any? {
        return removeKey(key)
    }

    override fun remove(key: String, value: Any): Boolean {
        return removeEntry(key, value)
    }

    /**
     * Counts map keys, not flattened entries: in the example for flattenEntries, size is 2 while
     * entries holds 3.
     */
    override val size: Int
        get() = getCount()

    override val values: MutableCollection<Any>
        get() = allValues()
}
