/*
 * Exact, case-sensitive match of the input's string form against literal; null conversions never
 * match.
 */
package com.welredor.queryengine.queries

internal class ArrayContainsLitRefAltLambda(
    private val predicates: Predicates<*>,
    private val literal: String
) : (Any?) -> Boolean {
    override fun invoke(o: Any?): Boolean = predicates.asString(o) == literal
}
