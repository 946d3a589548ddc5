/*
 * Keeps numbers exact as Long until a double enters an operation.
 */
package com.welredor.queryengine.state

/**
 * A number held in CRDT state: an exact integer ([NInt]) or a double ([NFloat]).
 * Arithmetic stays exact while both sides are integers and turns to double otherwise; ordering
 * compares the numeric values, so NInt(2) sorts below NFloat(2.5).
 */
sealed class Num : Comparable<Num> {
    abstract val number: Number

    data class NInt(override val number: Long) : Num() {
        fun toNFloat(): NFloat = NFloat(number.toDouble())
    }

    data class NFloat(override val number: Double) : Num()

    /**
     * NInt(2) + NInt(3) is NInt(5), and NInt(2) + NFloat(0.5) is NFloat(2.5); Long overflow wraps
     * around without an error.
     */
    operator fun plus(other: Num): Num =
        if (this is NInt && other is NInt) NInt(number + other.number)
        else NFloat(number.toDouble() + other.number.toDouble())

    operator fun times(other: Num): Num =
        if (this is NInt && other is NInt) NInt(number * other.number)
        else NFloat(number.toDouble() * other.number.toDouble())

    /**
     * Mixed pairs compare as doubles. Equality comes from the data classes, so NInt(2) and
     * NFloat(2.0) compare as 0 but are not equal.
     */
    override fun compareTo(other: Num): Int =
        if (this is NInt && other is NInt) number.compareTo(other.number)
        else number.toDouble().compareTo(other.number.toDouble())
}
