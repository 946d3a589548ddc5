package com.welredor.queryengine.queries

import com.welredor.queryengine.PropertyObject

/**
 * Counts the elements at path arrayPath that pass f and hands the count to transform.
 */
internal class ArrayLengthLambda(
    private val arrayPath: List<String>,
    private val predicates: Predicates<*>,
    private val f: (Any?) -> Boolean,
    private val transform: (Any?) -> Any?
) : (PropertyObject<*>) -> Any? {
    override fun invoke(propertyObject: PropertyObject<*>): Any? {
        propertyObject.getChild(arrayPath)
            ?.let { target -> predicates.elementList(target, f) }
            ?.let { subList -> subList.size }
            ?.let { count -> transform(count) }
            ?.let {
                return it
            }

        // A missing child at arrayPath, or transform returning null, gives transform(0).
        return transform(0)
    }
}
