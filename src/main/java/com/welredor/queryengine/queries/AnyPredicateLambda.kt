/*
 * Reads the value at propertyPath and passes if at least one predicate accepts it; an empty
 * predicate list, null object or missing value gives false.
 */
package com.welredor.queryengine.queries

import com.welredor.queryengine.PropertyObject

internal class AnyPredicateLambda(
    private val propertyPath: List<String>,
    private val predicates: List<(Any?) -> Boolean>
) : (PropertyObject<*>?) -> Boolean {
    override fun invoke(propertyObject: PropertyObject<*>?) =
        propertyObject?.getProperty(propertyPath)?.let { value ->
            predicates.any { predicate -> predicate.invoke(value) }
        } ?: false
}
