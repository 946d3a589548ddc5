/*
 * Wraps a Predicates receiver as a two-argument function value, so calling it with a property and
 * a value list forwards both to the receiver's allPredicates.
 */
package com.welredor.queryengine.interpreter

import com.welredor.queryengine.queries.Predicates
import com.welredor.queryengine.queries.PropertyIdentifier

internal class AllPredicatesReference(private val receiver: Predicates<*>) : (PropertyIdentifier, List<Any?>) -> Function1<*, *> {
    override fun invoke(property: PropertyIdentifier, value: List<Any?>) = allPredicates(property, value)

    fun allPredicates(property: PropertyIdentifier, value: List<Any?>) = receiver.allPredicates(property, value)
}
