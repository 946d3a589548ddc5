/*
 * A reducer that returns the smaller of two numbers as a Double, so 3 and 7.5 give 3.0.
 */
package com.welredor.queryengine.queries

import kotlin.math.min

internal object ArrayMinLambda : (Any?, Any?) -> Any? {
    override fun invoke(a: Any?, b: Any?): Any? = min((a as Number).toDouble(), (b as Number).toDouble())
}
