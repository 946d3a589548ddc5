/*
 * Sealed keyword type; CUSTOM passes a caller-supplied event name through as its keyword name.
 */
package com.renberix.analytics.model

sealed class EventType(name: String) : Keyword(name) {
    class CUSTOM(eventName: String) : EventType(eventName)
}
