package com.welredor.queryengine.queries

import com.welredor.queryengine.PropertyObject

/**
 * Counts the elements at path p that pass f and hands the count to k.
 */
internal class ArrayLengthLambda(
    private val p: List<String>,
    private val predicates: Predicates<*>,
    private val f: (Any?) -> Boolean,
    private val k: (Any?) -> Any?
) : (PropertyObject<*>) -> Any? {
    override fun invoke(propertyObject: PropertyObject<*>): Any? {
        propertyObject.getChild(p)
            ?.let { target -> predicates.elementList(target, f) }
            ?.let { subList -> subList.size }
            ?.let { i -> k(i) }
            ?.let {
                return it
            }

        // A missing child at p, or k returning null, gives k(0).
        return k(0)
    }
}
