// Stand-in for the Welredor analytics SDK (com.welredor.android), which no registry serves:
// the properties of one event, kept as an ordered map of name to value.
package com.welredor.android

class EventProperties private constructor(
    val properties: Map<String, Any?>,
) {
    operator fun get(key: String): Any? = properties[key]

    override fun equals(other: Any?): Boolean = other is EventProperties && other.properties == properties

    override fun hashCode(): Int = properties.hashCode()

    override fun toString(): String = "EventProperties($properties)"

    companion object {
        /**
         * Later pairs with the same name replace earlier ones; the order of first appearance is kept.
         */
        @JvmStatic
        fun from(vararg properties: Pair<String, Any?>): EventProperties =
            EventProperties(LinkedHashMap<String, Any?>().apply { properties.forEach { put(it.first, it.second) } })

        // Placeholders the SDK's server fills in with the page's classification and the visitor's
        // network and location.
        const val CLASSIFICATIONS_WATSON_CATEGORIES = "\$classifications_watson_categories"
        const val CLASSIFICATIONS_WATSON_KEYWORDS = "\$classifications_watson_keywords"
        const val ISP_INFO = "\$ip_isp_info"
        const val GEO_INFO = "\$ip_geo_info"
    }
}
