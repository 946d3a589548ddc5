// Stand-in for the Renberix analytics SDK (com.renberix.analytics), which no registry serves:
// one event of a type with its properties.
package com.renberix.analytics.model

import java.io.Serializable

class Event(val type: EventType) {
    private val propertyMap = LinkedHashMap<String, Serializable>()

    val properties: Map<String, Serializable>
        get() = propertyMap.toMap()

    fun setProperty(key: String, value: Serializable): Event = apply {
        propertyMap[key] = value
    }

    override fun toString(): String = "Event($type, $propertyMap)"
}
