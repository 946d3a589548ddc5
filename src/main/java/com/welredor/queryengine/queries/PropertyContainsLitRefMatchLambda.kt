/*
 * Exact, case-sensitive match of the input's string form against literal; a null conversion never
 * matches.
 */
package com.welredor.queryengine.queries

internal class PropertyContainsLitRefMatchLambda(
    private val predicates: Predicates<*>,
    private val literal: String
) : (Any?) -> Boolean {
    override fun invoke(o: Any?): Boolean = predicates.asString(o) == literal
}
