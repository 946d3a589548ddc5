/*
 * An event with fixed fields and nested properties, whose values the query engine reads by path.
 */
package com.welredor.android.engine.model

import com.welredor.queryengine.Event
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class NativeEvent(
    override val name: String,
    val properties: Map<String, Any>,
    override val time: Long,
    @Json(name = "session_id") override val sessionId: String?,
    @Json(name = "view_id") override val viewId: String?
) : Event<Any> {

    /**
     * Descends one key per path step through nested maps. A missing key or a non-map value returns
     * null, and an empty path returns the whole map; for example, [a, b] over {a: {b: 1}} gives 1.
     */
    override fun getProperty(path: List<String>): Any? {
        var value = properties as Any?
        path.forEach {
            value = (value as? Map<*, *>)?.get(it)
            if (value == null) return null
        }
        return value
    }

    /**
     * A one-item path names a top-level field, while a longer path starting with properties reads
     * a nested property.
     */
    override fun getAttribute(path: List<String>): Any? {
        return if (path.size == 1) {
            when (path.first()) {
                "properties" -> this.properties
                "name" -> this.name
                "time" -> this.time
                "view_id" -> this.viewId
                "session_id" -> this.sessionId
                else -> null
            }
        } else if (path.size > 1 && path.first() == "properties") {
            getProperty(path.drop(1))
        } else {
            null
        }
    }

}
