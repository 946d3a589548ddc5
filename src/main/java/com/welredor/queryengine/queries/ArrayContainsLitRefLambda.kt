/*
 * Exact, case-sensitive match of the input's string form against value; null conversions never
 * match.
 */
package com.welredor.queryengine.queries

internal class ArrayContainsLitRefLambda(
    private val predicates: Predicates<*>,
    private val value: String
) : (Any?) -> Boolean {
    override fun invoke(o: Any?): Boolean = predicates.asString(o) == value
}
