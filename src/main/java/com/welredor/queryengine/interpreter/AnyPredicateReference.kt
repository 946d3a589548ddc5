/*
 * Wraps a Predicates receiver as a two-argument function value, so calling it with a property and
 * a value list forwards both to the receiver's anyPredicate.
 */
package com.welredor.queryengine.interpreter

import com.welredor.queryengine.queries.Predicates
import com.welredor.queryengine.queries.PropertyIdentifier

internal class AnyPredicateReference(private val receiver: Predicates<*>) : (PropertyIdentifier, List<Any?>) -> Function1<*, *> {
    override fun invoke(property: PropertyIdentifier, value: List<Any?>) = anyPredicate(property, value)

    fun anyPredicate(property: PropertyIdentifier, value: List<Any?>) = receiver.anyPredicate(property, value)
}
