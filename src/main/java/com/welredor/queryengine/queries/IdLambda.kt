/*
 * An identity transform that returns its input unchanged, null included.
 */
package com.welredor.queryengine.queries

internal object IdLambda : (Any?) -> Any? {
    override fun invoke(input: Any?) = input
}
