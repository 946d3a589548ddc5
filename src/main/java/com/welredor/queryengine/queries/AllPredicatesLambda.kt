/*
 * Reads the value at propertyPath and passes only if every predicate accepts it.
 */
package com.welredor.queryengine.queries

import com.welredor.queryengine.PropertyObject

internal class AllPredicatesLambda(
    private val propertyPath: List<String>,
    private val predicates: List<(Any?) -> Boolean>
) : (PropertyObject<*>?) -> Boolean {
    override fun invoke(propertyObject: PropertyObject<*>?) =
        propertyObject?.getProperty(propertyPath)?.let { value ->
            predicates.all { predicate -> predicate.invoke(value) }
        } ?: false
}
