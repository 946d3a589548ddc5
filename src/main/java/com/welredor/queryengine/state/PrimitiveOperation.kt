/*
 * Models four primitive operations, each with a count n that defaults to 1. Add and Mul also carry
 * an optional bound that defaults to null. withCount returns an operation of the same kind with a
 * new count and keeps any bound, so callers can change the count without matching on the type.
 */
package com.welredor.queryengine.state

sealed interface PrimitiveOperation {
    val n: Int

    fun withCount(v: Int): PrimitiveOperation

    /**
     * Op names the same four kinds as plain tags, with no count or bound.
     */
    enum class Op {
        ADD, MUL, MAX, MIN
    }

    sealed interface Bounded : PrimitiveOperation {
        val bound: Num?
    }

    data class Add(override val n: Int = 1, override val bound: Num? = null) : Bounded {
        override fun withCount(v: Int): PrimitiveOperation = Add(v, bound)
    }

    data class Mul(override val n: Int = 1, override val bound: Num? = null) : Bounded {
        override fun withCount(v: Int): PrimitiveOperation = Mul(v, bound)
    }

    data class Max(override val n: Int = 1) : PrimitiveOperation {
        override fun withCount(v: Int): PrimitiveOperation = Max(v)
    }

    data class Min(override val n: Int = 1) : PrimitiveOperation {
        override fun withCount(v: Int): PrimitiveOperation = Min(v)
    }
}
