/*
 * A reducer that returns the larger of two numbers as a Double, so 3 and 7.5 give 7.5.
 */
package com.welredor.queryengine.queries

import kotlin.math.max

internal object ArrayMaxLambda : (Any?, Any?) -> Any? {
    override fun invoke(a: Any?, b: Any?): Any? = max((a as Number).toDouble(), (b as Number).toDouble())
}
