/*
 * Builds composable segment queries over an event stream, where each query bundles a monoid
 * (identity and combine), a delta that turns one event into a CRDT state fragment and reads a
 * stored fragment back into a monoid value, and a run step that turns that value into a result.
 * Leaf queries (count, capped count, max, difference, count by key) write numeric CRDT fragments
 * for events matching a name and filter. Combinators nest child fragments: pairs under "a"/"b",
 * time buckets, session or view ids, or time-ordered windows. Targeting and lookalike queries
 * store nothing and decide at run time from the effect alone. makeQuery is the outer entry point:
 * toState writes an event, and evaluate reads stored state, runs it and reduces the result to a
 * boolean.
 */
package com.welredor.queryengine.queries

import com.welredor.queryengine.PropertyObject
import com.welredor.queryengine.PropertyType
import com.welredor.queryengine.state.CRDTGroup
import com.welredor.queryengine.state.CRDTState
import com.welredor.queryengine.state.ExtendedAlgebra
import com.welredor.queryengine.state.Num
import com.welredor.queryengine.state.PrimitiveCommands
import com.welredor.queryengine.state.PrimitiveOperation
import com.welredor.queryengine.state.StateNode
import com.welredor.queryengine.state.StatePayload

/**
 * Holds the property type used by the value helpers below to read event properties as doubles or
 * strings; every query built here shares it.
 */
class Queries<P>(private val propertyType: PropertyType<P>, private val predicates: Predicates<P>) {

    /**
     * Paths into an event: every leaf query matches its name at "name", and the windowed wrappers
     * read the event time at "time".
     */
    private val eventNameKeyPath = listOf("name")
    private val timeKeyPath = listOf("time")

    /**
     * Monoid state for the session and view wrappers: the underlying state tagged with the id it
     * was built for, so state from another id can be discarded.
     */
    data class SessionViewQueryState<out M>(
            val uuid: String?, // uuid is either a session_id or a view_id
            val state: M) {
        override fun toString(): String = "SessionViewQueryState(uuid=$uuid, m=$state)"
    }

    /**
     * Scores the current effect against one lookalike model; the effect supplies both the matched
     * events and the model weights.
     */
    private fun scoreLookalike(modelId: String, effect: QueryEffect): Double {
        return computeLookalikeScore(effect.eventsByQuery, effect.aggregates, modelId)
    }

    /**
     * Logistic score 1 / (1 + e^-x), where x is the model's "1p"/"const" weight plus, for each key
     * k and each string s listed under k, the weight lookalikes[modelId][k][s]; missing weights
     * count as 0. Example: const 0.5 and one matched weight 1.5 give x = 2 and a score of about
     * 0.881; an unknown model gives x = 0 and 0.5.
     */
    private fun computeLookalikeScore(segments: Map<String, List<String>>, lookalikes: Map<String, Map<String, Map<String, Double>>>, modelId: String): Double =
        1.0 / (1.0 + Math.pow(Math.E, -((lookalikes[modelId]?.get("1p")?.get("const") ?: 0.0) + segments.map { (k, v) -> v.map { lookalikes[modelId]?.get(k)?.get(it) ?: 0.0 }.sum() }.sum())))

    /**
     * Packs two optional child states as a map with keys "a" and "b", leaving out a null side, and
     * returns null only when both are null, so an event neither child writes produces no state;
     * the pair readers look the children up by these same keys.
     */
    private fun pairState(a: CRDTState?, b: CRDTState?): CRDTState? = when {
        a == null && b == null -> null
        else -> CRDTState(mapOf(
                "a" to a,
                "b" to b
        ).mapNotNull { when { it.value != null -> it.key to it.value else -> null } }.toMap())
    }

    /**
     * Wraps a query so that its state counts only for one session or view. getter picks the
     * current id from the effect, prop is the event property that must carry the same id, and
     * windowSize is the divisor that turns the event time into the group key.
     */
    private fun <M> sessionViewWrapper(getter: (QueryEffect) -> String?, prop: List<String>, windowSize: Int): (Query<M, P>) -> Query<SessionViewQueryState<M>, P> = { underlying: Query<M, P> ->
        object : Query<SessionViewQueryState<M>, P> {
            override val monoid: QueryMonoid<SessionViewQueryState<M>> = object : QueryMonoid<SessionViewQueryState<M>> {

                // The identity has no id, so the combine below never keeps its state.
                override val identity: SessionViewQueryState<M> = SessionViewQueryState(null, underlying.monoid.identity)

                // Keeps the right-hand id and carries the left state over only when both ids are
                // the same non-null value; otherwise the right state is combined with a fresh
                // identity, so state from a different id is dropped.
                override fun combine(a: SessionViewQueryState<M>, b: SessionViewQueryState<M>): SessionViewQueryState<M> =
                        SessionViewQueryState(b.uuid, underlying.monoid.combine(
                                if (a.uuid != null && a.uuid == b.uuid) a.state else underlying.monoid.identity,
                                b.state
                        ))
            }

            override val delta: QueryDelta<SessionViewQueryState<M>, P> = object : QueryDelta<SessionViewQueryState<M>, P> {
                // Needs both an effect and a unique-limit group, else returns an untagged
                // identity. Each group value is read as an id-keyed map, the entry for the current
                // id is taken (id converted with toString), every entry found is read by the
                // underlying delta with this node's commands, and the results are folded with the
                // underlying monoid.
                override fun read(s: CRDTState?, effect: QueryEffect?): SessionViewQueryState<M> =
                        effect?.let { eff ->
                            s?.uniqueLimit?.let { uniqueLimit ->
                                val uuid = getter(eff)
                                SessionViewQueryState(uuid, uniqueLimit.group.values.map { it.asUnbounded()?.value?.get(uuid.toString()) }.filterNotNull().map { underlying.delta.read(it.withNode(it.algebra.value()?.commands), eff) }.fold(underlying.monoid.identity) { acc, m -> underlying.monoid.combine(acc, m) })
                            }
                        } ?: SessionViewQueryState(null, underlying.monoid.identity)

                // Writes only when the event's id property equals the current id from the effect.
                // The child fragment goes into a one-entry map keyed by that id, under the key
                // floor(time / windowSize); with windowSize 1800000 an event time of 3700000 gives
                // key 2.0. The group limit is 1 and the node keeps the child's commands.
                override fun write(evt: PropertyObject<P>, effect: QueryEffect): CRDTState? =
                        if (evt.getChild(prop).stringValue() == getter(effect))
                            underlying.delta.write(evt, effect)?.let { child ->
                                CRDTState(StateNode(child.algebra.value()?.commands, StatePayload.NumberGroup(CRDTGroup.UniqueLimit(1, null, mapOf(Num.NFloat(Math.floor(evt.getChild(timeKeyPath).requireValue().toLong().toDouble() / windowSize)) to CRDTState(mapOf(getter(effect).toString() to child.toValue()))))))) }
                        else null
            }

            // Runs the underlying query on the stored state only if it is tagged with the current
            // id; otherwise it runs on the identity.
            override fun run(effect: QueryEffect, m: SessionViewQueryState<M>): QueryResultType =
                    underlying.run(effect, if (m.uuid != null && m.uuid == getter(effect)) m.state else underlying.monoid.identity)
        }
    }

    /**
     * Bucket index by floor division, so negative times round down: width 3334 maps time 10000 to
     * 2 and time -1 to -1.
     */
    private fun timeWindowIndex(bucketWidth: Double, time: Long): Long = Math.floor(time.toDouble() / bucketWidth).toLong()

    /**
     * startTime is the lowest bucket index still inside the window; buckets maps bucket indexes to
     * the underlying state.
     */
    data class TimeWindowMonoidState<out M>(val startTime: Long?, val buckets: Map<Long, M>) {
        override fun toString(): String = "TimeWindowMonoidState(n=$startTime, m=$buckets)"
    }

    /**
     * Builds a one-bucket state for one event. Example: width 3334, window 10000, current time
     * 20000 and event time 19000 give startTime 2 (10000 / 3334) and a single bucket at index 5
     * (19000 / 3334 = 5.7).
     */
    private fun <A> timeWindowState(windowSize: Number, bucketWidth: Double, currentEventTime: Long, eventTime: Long, bucketState: A): TimeWindowMonoidState<A> =
            TimeWindowMonoidState<A>(
                    startTime = timeWindowIndex(bucketWidth, currentEventTime - windowSize.toLong()),
                    buckets = mapOf(timeWindowIndex(bucketWidth, eventTime) to bucketState)
            )

    /**
     * Records the activation on the effect when the segment targets the user or when
     * negativelyTargeted is set, but returns only whether it is targeted, so a negatively targeted
     * segment can be recorded while the result stays false.
     */
    private fun triggerActivation(eff: QueryEffect, dpid: String, sid: String, negativelyTargeted: Boolean, activationId: String): Boolean {
        val isTargeted = isTargetedBy(eff, dpid, sid)
        if (negativelyTargeted || isTargeted) {
            eff.setSegmentActivation(dpid, sid, activationId)
        }
        return isTargeted
    }

    private fun P?.nullableValue() = this?.let { propertyType.asDouble(this) }
    /**
     * Throws IllegalArgumentException when the property is absent or has no double value; the
     * windowed writes use it for the event time.
     */
    private fun P?.requireValue() = this?.let { propertyType.asDouble(this) }.let { prop: Double? -> requireNotNull(prop) { "value mustn't be null" } }
    private fun P?.stringValue() = this?.let { propertyType.asString(this) }

    /**
     * Reads the event's session id as a string; null when absent, in which case countByKeyQuery
     * writes nothing.
     */
    private fun PropertyObject<P>.sessionId(): String? = this.getChild(listOf("session_id")).stringValue()

    /**
     * Looks up effect.activations by data provider and then segment; a missing provider or segment
     * counts as not targeted.
     */
    private fun isTargetedBy(eff: QueryEffect, dpid: String, sid: String): Boolean =
            eff.activations[dpid]?.get(sid) ?: false

    /**
     * Adapts a query to the external interface: toState writes one event's fragment, and evaluate
     * reads the stored state back with the same effect, runs it and converts the result to a
     * boolean.
     */
    fun <MonoidState> makeQuery(query: Query<MonoidState, P>): ExternalQuery<P> =
            object : ExternalQuery<P> {
                override fun evaluate(evt: CRDTState?, effect: QueryEffect): QueryResult {
                    return QueryResult(query.run(effect, query.delta.read(evt, effect)).asBoolean())
                }

                override fun toState(evt: PropertyObject<P>, effect: QueryEffect): CRDTState? =
                        query.delta.write(evt, effect)
            }

    /**
     * Reuses the query's monoid and delta unchanged, so stored state stays compatible, and only
     * passes the boolean result through f before converting it back.
     */
    fun <S> mapQuery(f: (Boolean) -> Any?, query: Query<S, P>): Query<S, P> =
            object : Query<S, P> {
                override val monoid: QueryMonoid<S> = query.monoid
                override val delta: QueryDelta<S, P> = query.delta

                override fun run(effect: QueryEffect, m: S): QueryResultType = toResultType(f(query.run(effect, m).asBoolean()))
            }

    /**
     * Tracks the largest numeric value at path among events with the given name that pass filter.
     */
    fun maxQuery(name: String, filter: (PropertyObject<P>) -> Boolean, path: List<String>, predicate: (Number) -> Any?): Query<Number, P> =
            object : Query<Number, P> {
                override val monoid: QueryMonoid<Number> = object : QueryMonoid<Number> {
                    // Negative infinity is the identity for max, and it is also what the predicate
                    // receives when no matching event has been stored.
                    override val identity: Number = Double.NEGATIVE_INFINITY
                    override fun combine(a: Number, b: Number): Number = Math.max(a.toDouble(), b.toDouble())
                }

                override val delta: QueryDelta<Number, P> = object : QueryDelta<Number, P> {
                    override fun read(s: CRDTState?, effect: QueryEffect?): Number = s?.numOf()?.number?.toDouble()
                            ?: Double.NEGATIVE_INFINITY

                    // Events whose value at path is missing or not numeric write nothing, even
                    // when name and filter match.
                    override fun write(evt: PropertyObject<P>, effect: QueryEffect): CRDTState? = if (
                    evt.getChild(eventNameKeyPath).stringValue() == name &&
                            filter(evt)) evt.getChild(path).nullableValue()?.let { n -> CRDTState.numeric(PrimitiveOperation.Max(1), n) } else null
                }

                override fun run(effect: QueryEffect, m: Number): QueryResultType = toResultType(predicate(m))
            }

    /**
     * Keeps the left and right states side by side; run combines the two results with orResult.
     */
    fun <M1, M2> orQuery(left: Query<M1, P>, right: Query<M2, P>): Query<Pair<M1, M2>, P> =
            object : Query<Pair<M1, M2>, P> {
                // Combines each side with its own monoid, so both sides stay independent.
                override val monoid = object : QueryMonoid<Pair<M1, M2>> {
                    override val identity: Pair<M1, M2> = left.monoid.identity to right.monoid.identity
                    override fun combine(a: Pair<M1, M2>, b: Pair<M1, M2>): Pair<M1, M2> =
                            left.monoid.combine(a.first, b.first) to right.monoid.combine(a.second, b.second)
                }

                override val delta = object : QueryDelta<Pair<M1, M2>, P> {
                    // Reads the children from the "a"/"b" map that pairState writes; with no
                    // stored map both sides start from their identities.
                    override fun read(s: CRDTState?, effect: QueryEffect?): Pair<M1, M2> = s?.stateMapOf()?.let {
                        Pair(left.delta.read(it["a"], effect), right.delta.read(it["b"], effect))
                    } ?: Pair(left.monoid.identity, right.monoid.identity)

                    override fun write(evt: PropertyObject<P>, effect: QueryEffect): CRDTState? =
                            pairState(left.delta.write(evt, effect), right.delta.write(evt, effect))
                }

                override fun run(effect: QueryEffect, m: Pair<M1, M2>): QueryResultType =
                        orResult(left.run(effect, m.first), right.run(effect, m.second))
            }

    /**
     * Same as thirdPartyQuery, with identical arguments.
     */
    fun thirdPartySegmentQuery(dataProvider: String, segment: String, negativelyTargeted: Boolean, activationId: String): Query<Unit, P> =
            thirdPartyQuery(dataProvider, segment, negativelyTargeted, activationId)

    /**
     * Session scope: the effect's sessionId must equal the event's "session_id", and event times
     * are divided by 1800000 to form the group key.
     */
    fun <M> sessionQuery(underlyingQuery: Query<M, P>): Query<SessionViewQueryState<M>, P> =
            sessionViewWrapper<M>({ it.sessionId }, listOf("session_id"), 1800000)(underlyingQuery)

    /**
     * Pairs two queries like orQuery, but sums their two results with sumResult and passes the sum
     * to predicate.
     */
    fun <M1, M2> sumQuery(left: Query<M1, P>, right: Query<M2, P>, predicate: (Number) -> Any?): Query<Pair<M1, M2>, P> =
            object : Query<Pair<M1, M2>, P> {
                override val monoid: QueryMonoid<Pair<M1, M2>> = object : QueryMonoid<Pair<M1, M2>> {
                    override val identity: Pair<M1, M2> = left.monoid.identity to right.monoid.identity
                    override fun combine(a: Pair<M1, M2>, b: Pair<M1, M2>): Pair<M1, M2> =
                            left.monoid.combine(a.first, b.first) to right.monoid.combine(a.second, b.second)
                }

                override val delta: QueryDelta<Pair<M1, M2>, P> = object : QueryDelta<Pair<M1, M2>, P> {
                    override fun read(s: CRDTState?, effect: QueryEffect?): Pair<M1, M2> = s?.stateMapOf()?.let {
                        Pair(left.delta.read(it["a"], effect), right.delta.read(it["b"], effect))
                    } ?: Pair(left.monoid.identity, right.monoid.identity)

                    override fun write(evt: PropertyObject<P>, effect: QueryEffect): CRDTState? =
                            pairState(left.delta.write(evt, effect), right.delta.write(evt, effect))
                }

                override fun run(effect: QueryEffect, m: Pair<M1, M2>): QueryResultType =
                        toResultType(predicate(sumResult(left.run(effect, m.first), right.run(effect, m.second))))
            }

    /**
     * Tracks a signed total as a tuple of two slots: the first receives positive values, the
     * second the magnitude of negative ones.
     */
    fun differenceQuery(name: String, filter: (PropertyObject<P>) -> Boolean, path: List<String>, predicate: (Number) -> Any?): Query<Number, P> =
            object : Query<Number, P> {
                override val monoid = object : QueryMonoid<Number> {
                    override val identity: Number = 0.0
                    override fun combine(a: Number, b: Number): Number = a.toDouble() + b.toDouble()
                }

                override val delta: QueryDelta<Number, P> = object : QueryDelta<Number, P> {
                    // Returns first slot minus second; if the slots hold 5 and 3, read gives 2.
                    // With no stored pair it gives 0.0.
                    override fun read(s: CRDTState?, effect: QueryEffect?): Number = s?.pairOf()?.let { it.first.number.toDouble() - it.second.number.toDouble() } ?: 0.0

                    // Writes only for events with the given name that pass filter and carry a
                    // numeric value at path.
                    override fun write(evt: PropertyObject<P>, effect: QueryEffect): CRDTState? = if (evt.getChild(eventNameKeyPath).stringValue() == name && filter(evt)) {
                        evt.getChild(path).nullableValue()?.let { number ->
                            if (number < 0)
                                // A negative value goes to the second slot as its magnitude, with
                                // a null first slot, so -3 stores Null and 3.0; a positive value
                                // writes a one-slot tuple.
                                CRDTState(PrimitiveCommands(listOf(PrimitiveOperation.Add(2))), StatePayload.Tuple(listOf(ExtendedAlgebra.Null, ExtendedAlgebra.Value(Num.NFloat(-number)))))
                            else
                                CRDTState(PrimitiveCommands(listOf(PrimitiveOperation.Add(2))), StatePayload.Tuple(listOf(ExtendedAlgebra.Value(Num.NFloat(number)))))
                        }
                    } else {
                        null
                    }
                }

                override fun run(effect: QueryEffect, m: Number): QueryResultType = toResultType(predicate(m))
            }

    /**
     * Stores nothing from events; at run time it consults and records segment activations on the
     * effect through triggerActivation.
     */
    fun thirdPartyQuery(dataProvider: String, segment: String, negativelyTargeted: Boolean, activationId: String): Query<Unit, P> =
            object : Query<Unit, P> {
                override val monoid: QueryMonoid<Unit> = object : QueryMonoid<Unit> {
                    override val identity: Unit = Unit
                    override fun combine(a: Unit, b: Unit): Unit = Unit
                }
                override val delta: QueryDelta<Unit, P> = object : QueryDelta<Unit, P> {
                    override fun read(s: CRDTState?, effect: QueryEffect?) {}
                    override fun write(evt: PropertyObject<P>, effect: QueryEffect): CRDTState? = null
                }

                override fun run(effect: QueryEffect, m: Unit): QueryResultType =
                        toResultType(triggerActivation(effect, dataProvider, segment, negativelyTargeted, activationId))
            }

    fun <M> timeWindowQuery(underlyingQuery: Query<M, P>, windowSize: Number, bucketCount: Number): Query<TimeWindowMonoidState<M>, P> {
        // The bucket width is ceil(windowSize / bucketCount), so the window spans about bucketCount
        // buckets. Example: windowSize = 10000 and bucketCount = 3 give width 3334.0.
        val bucketWidth: Double = Math.ceil(windowSize.toDouble() / bucketCount.toDouble())

        return object : Query<TimeWindowMonoidState<M>, P> {
            override val monoid: QueryMonoid<TimeWindowMonoidState<M>> = object : QueryMonoid<TimeWindowMonoidState<M>> {
                // Long.MIN_VALUE as the start lets the identity keep every bucket, so combining
                // with it leaves the other side's start in force.
                override val identity: TimeWindowMonoidState<M> = TimeWindowMonoidState(Long.MIN_VALUE, mapOf())

                override fun combine(left: TimeWindowMonoidState<M>, right: TimeWindowMonoidState<M>): TimeWindowMonoidState<M> {
                    val leftStart = left.startTime
                    val rightStart = right.startTime
                    // The newer of the two starts wins; a null start defers to the other side, and
                    // if both are null every bucket is kept.
                    val start = when {
                        leftStart == null && rightStart == null -> Long.MIN_VALUE
                        leftStart == null && rightStart != null -> rightStart
                        leftStart != null && rightStart == null -> leftStart
                        leftStart != null && rightStart != null -> Math.max(leftStart, rightStart)
                        else -> throw IllegalStateException("Impossible")
                    }

                    // Collects the bucket indexes from both sides that are at or after the chosen
                    // start; older ones are dropped.
                    val keys = left.buckets.keys.filter { it >= start }.toMutableSet().apply { addAll(right.buckets.keys.filter { it >= start }) }

                    // Buckets with the same index are merged with the underlying monoid, a missing
                    // side counting as identity. Example: left start 2 with buckets {1, 3} and
                    // right start 4 with bucket {4} give start 4 and only bucket 4.
                    val buckets: Map<Long, M> =
                            keys.map { k ->
                                k to
                                        underlyingQuery.monoid.combine(
                                                left.buckets[k] ?: underlyingQuery.monoid.identity,
                                                right.buckets[k] ?: underlyingQuery.monoid.identity)
                            }.filter {
                                // Merged buckets equal to the underlying identity are dropped to
                                // keep the map sparse; this relies on equals() of the underlying
                                // state type.
                                it.second != underlyingQuery.monoid.identity

                            }.toMap()

                    return TimeWindowMonoidState(start, buckets)
                }

            }

            override val delta: QueryDelta<TimeWindowMonoidState<M>, P> = object : QueryDelta<TimeWindowMonoidState<M>, P> {
                override fun read(s: CRDTState?, effect: QueryEffect?): TimeWindowMonoidState<M> {
                    // Buckets older than the window are dropped
                    val minIndex = timeWindowIndex(bucketWidth, (effect?.currentTime ?: 0L) - windowSize.toLong())
                    // Group keys must be Num.NInt, as write produces, since they are cast
                    // directly; the start index comes from the windowed group's key.
                    return TimeWindowMonoidState(
                            (s?.windowed?.key as Num.NInt?)?.number,
                            (s?.windowed?.group ?: mapOf()).entries.filter { entry -> (entry.key as Num.NInt).number >= minIndex }.map { entry -> mapOf((entry.key as Num.NInt).number to underlyingQuery.delta.read(entry.value, effect)) }.fold(mapOf()) { state, map -> state + map })
                }

                // Nothing is stored when the underlying query ignores the event. Otherwise its
                // fragment is placed in the bucket for the event time, and the start index is
                // measured from effect.currentTime minus the window size; the node keeps the
                // child's commands.
                override fun write(evt: PropertyObject<P>, effect: QueryEffect): CRDTState? =
                        underlyingQuery.delta.write(evt, effect)?.let { child ->
                            timeWindowState(windowSize, bucketWidth, effect.currentTime, evt.getChild(timeKeyPath).requireValue().toLong(), child).let { timeWindow ->
                                CRDTState(StateNode(child.algebra.value()?.commands, StatePayload.NumberGroup(CRDTGroup.Windowed(timeWindow.startTime?.let { Num.NInt(it) }, timeWindow.buckets.entries.map { (k, v) -> Num.NInt(k) to v.toValue() }.toMap()))))

                            }
                        }
            }

            // Collapses all remaining buckets into one underlying state and runs the underlying
            // query on it.
            override fun run(effect: QueryEffect, m: TimeWindowMonoidState<M>): QueryResultType =
                    underlyingQuery.run(effect, m.buckets.values.fold(underlyingQuery.monoid.identity) {
                        o1: M, o2: M ->
                        underlyingQuery.monoid.combine(o1, o2)
                    })

        }
    }

    /**
     * View scope: the effect's userId must equal the event's "view_id", and event times are
     * divided by 300000 to form the group key.
     */
    fun <M> viewQuery(underlyingQuery: Query<M, P>): Query<SessionViewQueryState<M>, P> =
            sessionViewWrapper<M>({ it.userId }, listOf("view_id"), 300000)(underlyingQuery)

    /**
     * Pairs two queries like orQuery, but combines the two results with andResult.
     */
    fun <M1, M2> andQuery(left: Query<M1, P>, right: Query<M2, P>): Query<Pair<M1, M2>, P> =
            object : Query<Pair<M1, M2>, P> {
                override val monoid: QueryMonoid<Pair<M1, M2>> = object : QueryMonoid<Pair<M1, M2>> {
                    override val identity: Pair<M1, M2> = left.monoid.identity to right.monoid.identity
                    override fun combine(a: Pair<M1, M2>, b: Pair<M1, M2>): Pair<M1, M2> =
                            left.monoid.combine(a.first, b.first) to right.monoid.combine(a.second, b.second)
                }

                override val delta: QueryDelta<Pair<M1, M2>, P> = object : QueryDelta<Pair<M1, M2>, P> {
                    override fun read(s: CRDTState?, effect: QueryEffect?): Pair<M1, M2> = s?.stateMapOf()?.let {
                        Pair(left.delta.read(it["a"], effect), right.delta.read(it["b"], effect))
                    } ?: Pair(left.monoid.identity, right.monoid.identity)

                    override fun write(evt: PropertyObject<P>, effect: QueryEffect): CRDTState? =
                            pairState(left.delta.write(evt, effect), right.delta.write(evt, effect))
                }

                override fun run(effect: QueryEffect, m: Pair<M1, M2>): QueryResultType =
                        andResult(left.run(effect, m.first), right.run(effect, m.second))
            }

    /**
     * Counts matching events but saturates at limit.
     */
    fun cappedCountQuery(name: String, filter: (PropertyObject<P>) -> Boolean, predicate: (Long) -> Any?, limit: Long): Query<Long, P> =
            object : Query<Long, P> {
                override val monoid: QueryMonoid<Long> = object : QueryMonoid<Long> {
                    override val identity: Long = 0L
                    // Example with limit 3: combining 2 and 2 gives 3, not 4.
                    override fun combine(a: Long, b: Long): Long = Math.min(limit, a + b)
                }

                override val delta: QueryDelta<Long, P> = object : QueryDelta<Long, P> {
                    override fun read(s: CRDTState?, effect: QueryEffect?): Long = s?.numOf()?.number?.toLong() ?: 0L

                    override fun write(evt: PropertyObject<P>, effect: QueryEffect): CRDTState? = if (evt.getChild(eventNameKeyPath).stringValue() == name && filter(evt)) {
                        // The Add operation carries the limit as well, so the stored count is
                        // capped along with the monoid.
                        CRDTState.single(PrimitiveOperation.Add(1, Num.NInt(limit)), 1)
                    } else {
                        null
                    }
                }

                override fun run(effect: QueryEffect, m: Long): QueryResultType = toResultType(predicate(m))
            }

    /**
     * Counts events with the given name that pass filter; each match writes a single increment of
     * 1.
     */
    fun countQuery(name: String, filter: (PropertyObject<P>) -> Boolean, predicate: (Long) -> Any?): Query<Long, P> =
            object : Query<Long, P> {
                override val monoid: QueryMonoid<Long> = object : QueryMonoid<Long> {
                    override val identity: Long = 0L
                    override fun combine(a: Long, b: Long): Long = a + b
                }

                override val delta: QueryDelta<Long, P> = object : QueryDelta<Long, P> {
                    override fun read(s: CRDTState?, effect: QueryEffect?): Long = s?.numOf()?.number?.toLong() ?: 0L

                    override fun write(evt: PropertyObject<P>, effect: QueryEffect): CRDTState? = if (evt.getChild(eventNameKeyPath).stringValue() == name && filter(evt)) {
                        CRDTState.single(PrimitiveOperation.Add(1), 1L)
                    } else {
                        null
                    }
                }

                override fun run(effect: QueryEffect, m: Long): QueryResultType = toResultType(predicate(m))
            }

    /**
     * Counts matching events separately for each session id in a count-limited group of size md;
     * run passes only the number of distinct keys to predicate, not the counts.
     */
    fun countByKeyQuery(name: String, filter: (PropertyObject<P>) -> Boolean, predicate: (Number) -> Any?, md: Number): Query<Map<String, Number>, P> =
            object : Query<Map<String, Number>, P> {
                override val monoid: QueryMonoid<Map<String, Number>> = object : QueryMonoid<Map<String, Number>> {
                    override val identity: Map<String, Number> = mapOf()
                    override fun combine(a: Map<String, Number>, b: Map<String, Number>): Map<String, Number> = a.mergeMaps(b)
                }

                override val delta = object : QueryDelta<Map<String, Number>, P> {
                    // Each key's count is the first number in its tuple payload; 0 when that value
                    // is missing or the payload is not a tuple.
                    override fun read(s: CRDTState?, effect: QueryEffect?): Map<String, Number> =
                            s?.countLimit?.group?.mapKeys { it.key.toString() }?.mapValues { (it.value.algebra.value()?.payload as? StatePayload.Tuple)?.values?.get(0)?.value()?.number ?: 0 }
                                    ?: mapOf()

                    override fun write(evt: PropertyObject<P>, effect: QueryEffect): CRDTState? =
                            // Counts are keyed by session id
                            evt.sessionId()?.let {
                                if (evt.getChild(eventNameKeyPath).stringValue() == name &&
                                        filter(evt)) CRDTState(StateNode(listOf(PrimitiveOperation.Add()), StatePayload.StringGroup(CRDTGroup.CountLimit(md.toInt(), null, mapOf(it to CRDTState(StatePayload.Tuple.fromNumbers(listOf(Num.NInt(1L))))))))) else null
                            }
                }

                override fun run(effect: QueryEffect, m: Map<String, Number>): QueryResultType =
                        toResultType(predicate(m.size))
            }

    /**
     * Last n occurrences: built on windowQuery with sgn -1, so keys are negated times and the
     * ascending sort in read lists the newest first; times 100 and 200 become keys -100 and -200,
     * read in the order 200 then 100.
     */
    fun <M> lastNQuery(underlyingQuery: Query<M, P>, eventIdentifier: String, n: Number): Query<List<M>, P> =
            windowQuery(underlyingQuery, eventIdentifier, n, -1).let { query ->
                object : Query<List<M>, P> {
                    override val monoid: QueryMonoid<List<M>> = object : QueryMonoid<List<M>> {
                        override val identity: List<M> = listOf()
                        // Keeps a and fills from the front of b only up to n elements: with n = 3,
                        // a = [x, y] and b = [p, q] the result is [x, y, p]; a list already
                        // holding n elements is kept unchanged.
                        override fun combine(a: List<M>, b: List<M>): List<M> = (if (n.toInt() > a.size) a + b.take(n.toInt() - a.size) else a)
                    }

                    override val delta: QueryDelta<List<M>, P> = query.delta

                    override fun run(effect: QueryEffect, m: List<M>): QueryResultType =
                            underlyingQuery.run(effect, m.fold(underlyingQuery.monoid.identity) { a: M, b: M ->
                                underlyingQuery.monoid.combine(a, b)
                            })
                }
            }

    /**
     * Stores nothing; true when the user is targeted by the given segment under the "1p" provider
     * in the effect's activations.
     */
    fun firstPartyQuery(segment: String): Query<Unit, P> =
            object : Query<Unit, P> {
                override val monoid: QueryMonoid<Unit> = object : QueryMonoid<Unit> {
                    override val identity: Unit = Unit
                    override fun combine(a: Unit, b: Unit): Unit = Unit
                }
                override val delta: QueryDelta<Unit, P> = object : QueryDelta<Unit, P> {
                    override fun read(s: CRDTState?, effect: QueryEffect?) {}
                    override fun write(evt: PropertyObject<P>, effect: QueryEffect): CRDTState? = null
                }

                override fun run(effect: QueryEffect, m: Unit): QueryResultType =
                        toResultType(isTargetedBy(effect, "1p", segment))
            }

    /**
     * Keeps the underlying states of up to n events ordered by a key of event time times sgn; sgn
     * 1 sorts oldest first.
     */
    fun <M> windowQuery(underlyingQuery: Query<M, P>, eventIdentifier: String, n: Number, sgn: Number): Query<List<M>, P> =
            object : Query<List<M>, P> {
                override val monoid: QueryMonoid<List<M>> = object : QueryMonoid<List<M>> {
                    override val identity: List<M> = listOf()
                    // Concatenates and keeps the last n elements, so with sgn 1 the newest n
                    // remain.
                    override fun combine(a: List<M>, b: List<M>): List<M> = (a + b).takeLast(n.toInt())
                }

                override val delta: QueryDelta<List<M>, P> = object : QueryDelta<List<M>, P> {
                    // Reads entries in ascending key order, each with the group node's commands
                    // attached; with no count-limit group the list is empty.
                    override fun read(s: CRDTState?, effect: QueryEffect?): List<M> =
                            s?.countLimit?.group?.let { windowGroup ->
                                windowGroup.keys.sorted().map { k ->
                                    underlyingQuery.delta.read(windowGroup.get(k)?.withNode(s.algebra.value()?.commands), effect)
                                }
                            } ?: listOf()

                    // The key is computed before checking the child, so an event without a time
                    // throws even when the underlying query writes nothing for it.
                    override fun write(evt: PropertyObject<P>, effect: QueryEffect): CRDTState? =
                            underlyingQuery.delta.write(evt, effect).let { child: CRDTState? ->
                                val timeValue = (evt.getChild(timeKeyPath).requireValue().toLong() * sgn.toInt())
                                if (child != null)
                                    CRDTState(
                                            StateNode(
                                                    child.algebra.value()?.commands,
                                                    StatePayload.NumberGroup(CRDTGroup.CountLimit(n.toInt(), null, mapOf(Num.NInt(timeValue) to child.toValue()))))
                                    )
                                else null
                            }
                }

                // Folds the kept states into one underlying state and runs the underlying query on
                // it.
                override fun run(effect: QueryEffect, m: List<M>): QueryResultType =
                        underlyingQuery.run(effect, m.fold(underlyingQuery.monoid.identity) { a: M, b: M ->
                            underlyingQuery.monoid.combine(a, b)
                        })
            }

    /**
     * Stores nothing; at run time it scores the effect against the model and passes the score to
     * obs.
     */
    fun lookalikeModelQuery(modelId: String, obs: (Double) -> Boolean): Query<Unit, P> =
            object : Query<Unit, P> {
                override val monoid: QueryMonoid<Unit> = object : QueryMonoid<Unit> {
                    override val identity: Unit = Unit
                    override fun combine(a: Unit, b: Unit): Unit = Unit
                }

                override val delta: QueryDelta<Unit, P> = object : QueryDelta<Unit, P> {
                    override fun read(s: CRDTState?, effect: QueryEffect?) {}
                    override fun write(evt: PropertyObject<P>, effect: QueryEffect): CRDTState? = null
                }

                override fun run(effect: QueryEffect, m: Unit): QueryResultType =
                        toResultType(obs(scoreLookalike(modelId, effect)))
            }
}
