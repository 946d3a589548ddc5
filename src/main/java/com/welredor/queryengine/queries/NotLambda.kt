/*
 * Negates the wrapped predicate f for every input, null included.
 */
package com.welredor.queryengine.queries

internal class NotLambda(private val f: (Any?) -> Boolean) : (Any?) -> Boolean {
    override fun invoke(o: Any?): Boolean = !f(o)
}
