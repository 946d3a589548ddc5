package com.welredor.queryengine.queries

internal class IsBetweenLambda(private val a: Comparable<Any?>, private val b: Comparable<Any?>) :
    (Comparable<Any?>) -> Boolean {
    /**
     * Both bounds are inclusive, so c equal to a or to b passes.
     */
    override fun invoke(c: Comparable<Any?>): Boolean = c >= a && c <= b
}
