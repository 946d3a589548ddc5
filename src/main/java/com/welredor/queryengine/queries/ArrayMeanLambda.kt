package com.welredor.queryengine.queries

import com.welredor.queryengine.PropertyObject

internal class ArrayMeanLambda(
    private val p: List<String>,
    private val predicates: Predicates<*>,
    private val f: (Any?) -> Boolean,
    private val k: (Any?) -> Any?,
    private val q: List<String>
) : (PropertyObject<*>) -> Any? {
    /**
     * An absent or empty list returns k(0.0) early, so the division below never uses a size of
     * zero.
     */
    override fun invoke(propertyObject: PropertyObject<*>): Any? {
        val subList = propertyObject.getChild(p)
            ?.let { target -> predicates.elementsOf(target, f) }?.takeUnless { it.isEmpty() }
            ?: return k(0.0)
        return subList.fold(0.0) { acc, mapElem ->
            val acc2 = acc as Double
            // A missing number counts as 0.0 but still counts toward the size, so values 4 and
            // missing give 2.0.
            acc2 + (predicates.asNumber(mapElem.getChild(q))?.toDouble() ?: 0.0)
        }.let { sum -> k(sum / subList.size.toDouble()) }
    }
}
