/*
 * Hands the value at propertyPath to predicates.containsMatch, with a matcher that compares string
 * forms with literal exactly.
 */
package com.welredor.queryengine.queries

import com.welredor.queryengine.PropertyObject

internal class PropertyContainsLitRefLambda(
    private val propertyPath: List<String>,
    private val predicates: Predicates<*>,
    private val literal: String
) : (PropertyObject<*>?) -> Boolean {
    override fun invoke(propertyObject: PropertyObject<*>?): Boolean =
        propertyObject?.getProperty(propertyPath)?.let { value ->
            predicates.containsMatch(value, PropertyContainsLitRefMatchLambda(predicates, literal))
        } ?: false
}
