/*
 * A reducer that multiplies two numbers as Doubles, so 2 and 3.5 give 7.0.
 */
package com.welredor.queryengine.queries

internal object ArrayProductLambda : (Any?, Any?) -> Any? {
    override fun invoke(a: Any?, b: Any?): Any? = (a as Number).toDouble() * (b as Number).toDouble()
}
