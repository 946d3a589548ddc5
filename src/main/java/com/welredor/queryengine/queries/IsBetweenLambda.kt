package com.welredor.queryengine.queries

internal class IsBetweenLambda(private val low: Comparable<Any?>, private val high: Comparable<Any?>) :
    (Comparable<Any?>) -> Boolean {
    /**
     * Both bounds are inclusive, so value equal to low or to high passes.
     */
    override fun invoke(value: Comparable<Any?>): Boolean = value >= low && value <= high
}
