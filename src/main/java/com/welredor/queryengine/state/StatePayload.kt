/*
 * Payload variants are string-keyed groups, number-keyed groups and a tuple of values. Group
 * payloads take their emptiness from the wrapped group. They copy by passing value.clean() to
 * withValue, which rebuilds the same subtype. Tuple returns itself from copy.
 */
package com.welredor.queryengine.state

internal sealed interface StatePayload {
    fun copy(): StatePayload

    val isEmpty: Boolean

    sealed interface StateGroupPayload<K> : StatePayload {
        val value: CRDTGroup<K>

        override val isEmpty get() = value.isEmpty

        override fun copy() = withValue(value.clean())

        fun withValue(v: CRDTGroup<K>): StateGroupPayload<K>
    }

    data class StringGroup(override val value: CRDTGroup<String>) : StateGroupPayload<String> {
        /**
         * A plain map is wrapped in an Unbounded group.
         */
        constructor(m: Map<String, CRDTState>) : this(CRDTGroup.Unbounded(m))

        override fun withValue(v: CRDTGroup<String>) = StringGroup(v)
    }

    data class NumberGroup(override val value: CRDTGroup<Num>) : StateGroupPayload<Num> {
        override fun withValue(v: CRDTGroup<Num>) = NumberGroup(v)
    }

    data class Tuple(val values: List<ExtendedAlgebra<Num>>) : StatePayload {
        /**
         * The same instance is returned, so every copy shares the values list.
         */
        override fun copy() = this

        override val isEmpty get() = values.isEmpty()

        companion object {
            fun fromNumbers(ls: List<Num>) =
                Tuple(ls.map { ExtendedAlgebra.Value(it) })
        }
    }
}
