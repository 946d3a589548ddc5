/*
 * A case-insensitive substring test on the input's string form. A null sub or an input with no
 * string form gives false.
 */
package com.welredor.queryengine.queries

internal class IsSubstringLambda(
    private val sub: String?,
    private val predicates: Predicates<*>
) : (Any?) -> Boolean {
    override fun invoke(o: Any?): Boolean = sub?.let { sub ->
        predicates.asString(o)?.contains(sub, ignoreCase = true)
    } ?: false
}
