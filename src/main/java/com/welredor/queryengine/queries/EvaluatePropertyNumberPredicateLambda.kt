/*
 * Compares the number at propertyPath with n through block, passing the property's value first and
 * n second, both as Doubles.
 */
package com.welredor.queryengine.queries

import com.welredor.queryengine.PropertyObject

internal class EvaluatePropertyNumberPredicateLambda(
    private val propertyPath: List<String>,
    private val predicates: Predicates<*>,
    private val block: (Double, Double) -> Boolean,
    private val n: Number
) : (PropertyObject<*>?) -> Boolean {
    override fun invoke(propertyObject: PropertyObject<*>?): Boolean {
        propertyObject ?: return false
        val target = propertyObject.getProperty(propertyPath) ?: return false
        // A value that predicates cannot turn into a number gives false without calling block.
        return predicates.asNumber(target)?.let { block(it.toDouble(), n.toDouble()) } ?: false
    }
}
