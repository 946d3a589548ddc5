/*
 * Holds a query outcome as either a number or a boolean, and each form can be read as the other;
 * the companion factories wrap raw values.
 */
package com.welredor.queryengine.queries

sealed interface QueryResultType {
    fun asNumber(): Number

    fun asBoolean(): Boolean

    @JvmInline
    value class NumberResult(
        val value: Number,
    ) : QueryResultType {
        override fun asNumber(): Number = value

        /**
         * Any nonzero value is true: 0.5 gives true, 0 gives false.
         */
        override fun asBoolean(): Boolean = value.toDouble() != 0.0
    }

    @JvmInline
    value class BooleanResult(
        val value: Boolean,
    ) : QueryResultType {
        override fun asNumber(): Number = if (value) 1 else 0

        override fun asBoolean(): Boolean = value
    }

    companion object {
        fun ofNumber(number: Number): QueryResultType = NumberResult(number)

        fun ofBoolean(value: Boolean): QueryResultType = BooleanResult(value)
    }
}
