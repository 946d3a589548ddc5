/*
 * Makes getChild on an event return its raw recorded attributes, so child paths never reach the
 * properties that getProperty serves.
 */
package com.welredor.queryengine

/**
 * An event given to the query engine: its name, its properties (getProperty) and its raw
 * attributes such as "name", "time" or "session_id" (getRawProperty), which the queries read as
 * the event's children.
 */
interface Event<P> : PropertyObject<P> {
    val name: String

    /** An attribute of the event as it was recorded, by path. */
    fun getRawProperty(path: List<String>): P?

    override fun getChild(path: List<String>): P? = getRawProperty(path)
}
