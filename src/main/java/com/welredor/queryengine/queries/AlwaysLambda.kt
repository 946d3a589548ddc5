/*
 * A predicate that accepts every input, including null, by returning true.
 */
package com.welredor.queryengine.queries

internal object AlwaysLambda : (Any?) -> Boolean {
    override fun invoke(input: Any?) = true
}
