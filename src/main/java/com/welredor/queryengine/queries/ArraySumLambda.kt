/*
 * A reducer that adds two numbers as Doubles, so 2 and 3.5 give 5.5.
 */
package com.welredor.queryengine.queries

internal object ArraySumLambda : (Any?, Any?) -> Any? {
    override fun invoke(a: Any?, b: Any?): Any? = (a as Number).toDouble() + (b as Number).toDouble()
}
