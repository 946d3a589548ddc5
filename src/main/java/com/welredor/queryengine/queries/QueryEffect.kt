package com.welredor.queryengine.queries

/**
 *
 * @property userId User id for this query, can be null
 * @property sessionId Session id for this query, can be null
 * @property eventsByQuery The events seen by the query
 */
interface QueryEffect {
    val currentTime: Long
    var userId: String?
    var sessionId: String?
    var eventsByQuery: Map<String, List<String>>
    var aggregates: Map<String, Map<String, Map<String, Double>>>
    var activations: Map<String, Map<String, Boolean>>
    var setSegmentActivation: (String, String, String) -> Unit

    companion object {
        /**
         * The returned effect starts with no user, no session, empty maps and a no-op activation
         * callback, so callers must fill in what they need.
         */
        fun createDefault(currentTimeFunction: () -> Long): QueryEffect {
            return object : QueryEffect {
                /**
                 * Re-evaluated on every read, so two reads of currentTime can differ.
                 */
                override val currentTime: Long
                    get() = currentTimeFunction()
                override var userId: String? = null
                override var sessionId: String? = null
                override var eventsByQuery: Map<String, List<String>> = emptyMap()
                override var aggregates: Map<String, Map<String, Map<String, Double>>> = emptyMap()
                override var activations: Map<String, Map<String, Boolean>> = emptyMap()
                override var setSegmentActivation: (String, String, String) -> Unit = { _, _, _ -> }
            }
        }
    }
}
