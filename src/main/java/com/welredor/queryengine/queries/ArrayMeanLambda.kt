package com.welredor.queryengine.queries

import com.welredor.queryengine.PropertyObject

internal class ArrayMeanLambda(
    private val arrayPath: List<String>,
    private val predicates: Predicates<*>,
    private val f: (Any?) -> Boolean,
    private val transform: (Any?) -> Any?,
    private val valuePath: List<String>
) : (PropertyObject<*>) -> Any? {
    /**
     * An absent or empty list returns transform(0.0) early, so the division below never uses a
     * size of zero.
     */
    override fun invoke(propertyObject: PropertyObject<*>): Any? {
        val subList = propertyObject.getChild(arrayPath)
            ?.let { target -> predicates.elementsOf(target, f) }?.takeUnless { it.isEmpty() }
            ?: return transform(0.0)
        return subList.fold(0.0) { acc, mapElem ->
            // A missing number counts as 0.0 but still counts toward the size, so values 4 and
            // missing give 2.0.
            acc + (predicates.asNumber(mapElem.getChild(valuePath))?.toDouble() ?: 0.0)
        }.let { sum -> transform(sum / subList.size.toDouble()) }
    }
}
