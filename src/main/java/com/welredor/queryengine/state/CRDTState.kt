/*
 * Wraps an ExtendedAlgebra of StateNode and gives typed views of its payload. The constructors
 * build nodes from commands and payloads, the accessors cast the payload to one group or tuple
 * kind, and the companion builds single-number states. Commands sit on the outer node, and toValue
 * or withNode drop or replace them when a state is nested.
 */
package com.welredor.queryengine.state

/**
 * The state of one query: a conflict-free replicated value. Its [algebra] is Null (no state), an
 * Error, or a [StateNode] (the merge commands and a payload: a tuple of numbers or a group of
 * nested states). States are merged by [Munger] and read back by the queries.
 */
@ConsistentCopyVisibility
data class CRDTState internal constructor(internal val algebra: ExtendedAlgebra<StateNode>) {

    internal constructor(node: StateNode) : this(ExtendedAlgebra.Value(node))

    /**
     * Unwraps PrimitiveCommands to its list; null commands give a node with none, which is how
     * nested states are stored.
     */
    internal constructor(commands: PrimitiveCommands?, payload: StatePayload) : this(StateNode(commands?.commands, payload))

    internal constructor(payload: StatePayload) : this(null, payload)

    /** Nested states under string keys (an unbounded string group), e.g. "a" and "b" of a pair; null entries are left out. */
    @Suppress("UNCHECKED_CAST")
    internal constructor(states: Map<String, CRDTState?>) :
        this(StatePayload.StringGroup(states.filterValues { it != null } as Map<String, CRDTState>))

    /**
     * Every typed accessor below reads through this and narrows it with as?, so a payload of
     * another kind yields null instead of throwing.
     */
    private val payload: StatePayload? get() = algebra.value()?.payload

    /** No state, or a node whose payload holds nothing. */
    val isEmpty: Boolean
        get() = when (algebra) {
            is ExtendedAlgebra.Null -> true
            is ExtendedAlgebra.Error -> false
            is ExtendedAlgebra.Value -> algebra.v.payload.isEmpty
        }

    /** A copy with empty nested states removed from its groups. */
    fun clean(): CRDTState = CRDTState(algebra.map { it.copy() })

    /** The same payload under the given commands (nested states are stored without them). */
    internal fun withNode(commands: List<PrimitiveOperation>?): CRDTState = CRDTState(algebra.map { StateNode(commands, it.payload) })

    /** The payload without commands, to be stored inside a group whose node carries them. */
    fun toValue(): CRDTState = withNode(null)

    /**
     * Null when the payload is not a string group, or when its group is of another kind, such as
     * count-limited.
     */
    internal fun asUnbounded(): CRDTGroup.Unbounded<String>? =
        (payload as? StatePayload.StringGroup)?.value as? CRDTGroup.Unbounded<String>

    /** The nested states of an unbounded string group. */
    fun stateMapOf(): Map<String, CRDTState>? = asUnbounded()?.value

    /**
     * Null unless the payload is a number group of the windowed kind; uniqueLimit below works the
     * same way for its own kind.
     */
    internal val windowed: CRDTGroup.Windowed<Num>?
        get() = (payload as? StatePayload.NumberGroup)?.value as? CRDTGroup.Windowed<Num>

    internal val uniqueLimit: CRDTGroup.UniqueLimit<Num>?
        get() = (payload as? StatePayload.NumberGroup)?.value as? CRDTGroup.UniqueLimit<Num>

    /** A count-limited group, keyed by numbers or by strings depending on the query that wrote it. */
    @Suppress("UNCHECKED_CAST")
    internal val countLimit: CRDTGroup.CountLimit<Comparable<Any>>?
        get() = (payload as? StatePayload.StateGroupPayload<*>)?.value as? CRDTGroup.CountLimit<Comparable<Any>>

    /**
     * numOf and pairOf read the slots through value(). pairOf on a one-slot tuple holding 5 gives
     * 5 to 0, and a non-tuple payload gives null for both.
     */
    private val tuple: List<ExtendedAlgebra<Num>>? get() = (payload as? StatePayload.Tuple)?.values

    /** The first number of a tuple. */
    internal fun numOf(): Num? = tuple?.firstOrNull()?.value()

    /** The first two numbers of a tuple; a missing slot reads as 0. */
    internal fun pairOf(): Pair<Num, Num>? = tuple?.let {
        (it.getOrNull(0)?.value() ?: Num.NInt(0)) to (it.getOrNull(1)?.value() ?: Num.NInt(0))
    }

    /**
     * numeric keeps a double and single an exact integer; both put one command over a one-number
     * tuple.
     */
    companion object {
        /**
         * Null algebra: isEmpty is true, and unlike an Error it means no state at all.
         */
        fun empty(): CRDTState = CRDTState(ExtendedAlgebra.Null)

        /** One number under one command, e.g. Max(1) with the event's value. */
        internal fun numeric(op: PrimitiveOperation, n: Double): CRDTState =
            CRDTState(StateNode(listOf(op), StatePayload.Tuple.fromNumbers(listOf(Num.NFloat(n)))))

        /** One integer under one command, e.g. Add(1) with 1 for a count. */
        internal fun single(op: PrimitiveOperation, n: Long): CRDTState =
            CRDTState(StateNode(listOf(op), StatePayload.Tuple.fromNumbers(listOf(Num.NInt(n)))))
    }
}
