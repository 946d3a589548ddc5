/*
 * Fetches the value at propertyPath and lets predicates.containsMatch decide, with compare as the
 * test. A null object or missing value gives false.
 */
package com.welredor.queryengine.queries

import com.welredor.queryengine.PropertyObject

internal class PropertyContainsLambda(
    private val propertyPath: List<String>,
    private val predicates: Predicates<*>,
    private val compare: (Any?) -> Boolean
) : (PropertyObject<*>?) -> Boolean {
    override fun invoke(propertyObject: PropertyObject<*>?): Boolean =
        propertyObject?.getProperty(propertyPath)?.let { target ->
            predicates.containsMatch(target, compare)
        } ?: false
}
