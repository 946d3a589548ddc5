/*
 * Combines two CRDT states in one of three modes (delta, join or append), recursing through nested
 * groups and tuples. Each public entry point passes its mode to combineImpl, which pairs the two
 * states' algebras and hands paired nodes to combineNodes. combineNodes checks that the two
 * command lists are compatible, merges them, then dispatches on payload kind. Groups recurse per
 * key through maybeRecurse back into combineNodes; tuples are split into slices, one per primitive
 * operation, by combineOperations. Node results that are Null or have an empty payload become
 * null, which combineImpl and maybeRecurse turn back into ExtendedAlgebra.Null.
 */
package com.welredor.queryengine.state

internal object MungerImpl : Munger {

  /**
   * At the top level no inherited commands exist, so null is passed and each node's own command
   * list drives tuple combination.
   */
  override fun deltaStates(
    left: CRDTState,
    right: CRDTState
  ): CRDTState =
    combineImpl(
      Combination.Delta,
      left,
      right
    ) { a, b ->
      combineNodes(
        Combination.Delta,
        ExtendedAlgebra.Value(a),
        ExtendedAlgebra.Value(b),
        null
      )
    }

  override fun joinStates(
    left: CRDTState,
    right: CRDTState
  ): CRDTState =
    combineImpl(
      Combination.Join,
      left,
      right
    ) { a, b ->
      combineNodes(
        Combination.Join,
        ExtendedAlgebra.Value(a),
        ExtendedAlgebra.Value(b),
        null
      )
    }

  /**
   * Uses Combination.Append both for pairing the state algebras and for every nested node, group
   * entry and tuple slice.
   */
  override fun mergeStates(
    left: CRDTState,
    right: CRDTState
  ): CRDTState =
    combineImpl(
      Combination.Append,
      left,
      right
    ) { a, b ->
      combineNodes(
        Combination.Append,
        ExtendedAlgebra.Value(a),
        ExtendedAlgebra.Value(b),
        null
      )
    }

  /**
   * Shared empty tail that splitAt returns when a tuple has nothing left past the split point.
   */
  private val emptyNums = emptyList<ExtendedAlgebra<Num>>()

  /**
   * If 2 command lists don't match then they are irreconcilable, though if they
   * are both bounded operations of the same kind then this may be ok, as long as
   * at most one of them carries a bound
   */
  private fun commandsMatch(
    csa: List<PrimitiveOperation>?,
    csb: List<PrimitiveOperation>?
  ): Boolean =
    when {
      // Two nodes with no commands at all are compatible.
      csa == null && csb == null -> true
      // Commands on one side only cannot be reconciled.
      csa == null || csb == null -> false
      csa.size != csb.size -> false
      else -> csa.zip(csb).all { (a, b) ->
        when {
          a == b -> true
          // Same Bounded subclass with at most one bound set counts as a match: a bounded and an
          // unbounded op of the same kind pair up, but two different non-null bounds do not.
          a is PrimitiveOperation.Bounded &&
            b is PrimitiveOperation.Bounded &&
            a::class == b::class &&
            (a.bound == null || b.bound == null) -> true
          else -> false
        }
      }
    }

  /**
   * Collapses a node whose payload is an empty tuple and which carries no commands into Null; any
   * other node is replaced by its copy(). Non-Value inputs give a null value(), so they take the
   * copy branch.
   */
  private fun clean(
    payload: ExtendedAlgebra<StateNode>
  ): ExtendedAlgebra<StateNode> =
    if ((payload.value()?.payload as? StatePayload.Tuple)?.isEmpty == true && payload.value()?.commands == null) {
      ExtendedAlgebra.Null
    } else {
      payload.map { it.copy() }
    }

  /**
   * combineNodes returns null for empty results; the elvis turns that into ExtendedAlgebra.Null so
   * the outer combine always gets a non-null algebra.
   */
  @Suppress("UNCHECKED_CAST")
  private fun combineImpl(
    combination: Combination,
    a: CRDTState,
    b: CRDTState,
    combine: (a: StateNode, b: StateNode) -> ExtendedAlgebra<StateNode>?
  ): CRDTState =
    CRDTState(
      ExtendedAlgebra.combine(
        combination,
        a.algebra,
        b.algebra
      ) { x, y ->
        combine(x, y) ?: ExtendedAlgebra.Null
      }
    )

  /**
   * cmds are the commands inherited from an enclosing node. They are used for tuple combination
   * only when the two nodes merge to no commands of their own, and they are never stored on the
   * resulting node.
   */
  private fun combineNodes(
    combination: Combination,
    nodeA: ExtendedAlgebra<StateNode>,
    nodeB: ExtendedAlgebra<StateNode>,
    cmds: List<PrimitiveOperation>?
  ): ExtendedAlgebra<StateNode>? =
    ExtendedAlgebra.combine(combination, nodeA, nodeB) { x, y ->
      if (commandsMatch(x.commands, y.commands)) {
        // Safe to merge here because commandsMatch has already accepted the pair, so the lists are
        // either both null or of equal length.
        val mergedCommands = mergeCommandList(x.commands, y.commands)
        combinePayloads(combination, combination, mergedCommands ?: cmds, x.payload, y.payload)
          .map {
            StateNode(
              commands = mergedCommands, // we set this to null if no commands!
              payload = it
            )
          }
      } else {
        // Incompatible command lists turn the whole node pair into an Error instead of silently
        // picking one side.
        ExtendedAlgebra.Error("Non matching primitive strings")
      }
    }.takeUnless(::isEmptyResult)
      ?.let(::clean)

  /**
   * combNum drives group recursion and combTup drives tuple slices; combineNodes passes the same
   * mode for both. Payloads of different kinds yield an Error.
   */
  @Suppress("UNCHECKED_CAST")
  private fun combinePayloads(
    combNum: Combination,
    combTup: Combination,
    commands: List<PrimitiveOperation>?,
    payloadA: StatePayload,
    payloadB: StatePayload
  ): ExtendedAlgebra<StatePayload> =
    when {
      payloadA is StatePayload.StringGroup && payloadB is StatePayload.StringGroup -> {
        // Each key's pair of states is recursed with the current commands; a key missing from one
        // side arrives as null on that side.
        combineGroups<String>(payloadA.value, payloadB.value) { x, y ->
          maybeRecurse(
            combNum,
            commands,
            x?.algebra,
            y?.algebra
          )?.let { CRDTState(it) }
        }.map { StatePayload.StringGroup(it.trim()) }
      }

      payloadA is StatePayload.NumberGroup && payloadB is StatePayload.NumberGroup -> {
        combineGroups<Num>(payloadA.value, payloadB.value) { x, y ->
          maybeRecurse(
            combNum,
            commands,
            x?.algebra,
            y?.algebra
          )?.let { CRDTState(it) }
        }.map { m -> StatePayload.NumberGroup(m.trim()) }
      }

      // With no commands, combineOperations falls straight through to the default Max combination
      // over whole tuples.
      payloadA is StatePayload.Tuple && payloadB is StatePayload.Tuple -> {
        ExtendedAlgebra.Value(
          StatePayload.Tuple(
            combineTuples(
              combTup,
              commands ?: emptyList(),
              payloadA.values,
              payloadB.values
            )
          )
        )
      }
      else -> ExtendedAlgebra.Error("non matching payloads")
    }

  /**
   * combineValues decides how a missing side is treated; only when combining two present algebras
   * does it descend into combineNodes, with a null result mapped to Null.
   */
  private fun maybeRecurse(
    combination: Combination,
    commands: List<PrimitiveOperation>?,
    algebraA: ExtendedAlgebra<StateNode>?,
    algebraB: ExtendedAlgebra<StateNode>?
  ): ExtendedAlgebra<StateNode>? =
    combination.combineValues(algebraA, algebraB) { a, b ->
      combineNodes(combination, a, b, commands) ?: ExtendedAlgebra.Null
    }

  private fun combineTuples(
    combination: Combination,
    ops: List<PrimitiveOperation>,
    tupA: List<ExtendedAlgebra<Num>>,
    tupB: List<ExtendedAlgebra<Num>>
  ): List<ExtendedAlgebra<Num>> {
    // Combine operation sets, descending through operations and corresponding data
    val combined = combineOperations(combination, ops, tupA, tupB)
    // Nothing to trim.
    if (combined.isEmpty()) return emptyList()

    // drop trailing nulls from result
    val itr = combined.listIterator(combined.size)
    // Walks back from the end. For [v, Null, Null], previous() reaches v with nextIndex() = 0, so
    // take(1) keeps just [v].
    while (itr.hasPrevious()) {
      val n = itr.previous()
      if (n !is ExtendedAlgebra.Null) return combined.take(itr.nextIndex() + 1)
    }

    // Every element was Null, so the tuple collapses to empty.
    return emptyList()
  }

  private fun splitAt(
    i: Int,
    xs: List<ExtendedAlgebra<Num>>
  ): Pair<List<ExtendedAlgebra<Num>>, List<ExtendedAlgebra<Num>>> {
    // Number of elements past the split point, zero when xs is too short.
    val l2Size = maxOf(0, xs.size - i)

    return when {
      // Exact length returns xs itself with the shared empty tail.
      xs.size == i -> xs to emptyNums
      xs.size < i -> {
        (ArrayList<ExtendedAlgebra<Num>>(i) to (i - xs.size))
          .also { (l1, extraSize) ->
            l1.addAll(xs)
            // Short tuples are padded with Null so both sides reach i slots: i=3, xs=[a] gives
            // ([a, Null, Null], []).
            repeat(extraSize) { l1.add(ExtendedAlgebra.Null) }
          }.let { (l1, _) ->
            l1 to emptyNums
          }
      }
      else -> {
        (ArrayList<ExtendedAlgebra<Num>>(i) to ArrayList<ExtendedAlgebra<Num>>(l2Size))
          .also { (l1, l2) ->
            repeat(i) { l1.add(xs[it]) }
            // Longer tuples split at i: i=2, xs=[a, b, c, d] gives ([a, b], [c, d]).
            repeat(l2Size) { l2.add(xs[it + i]) }
          }
      }
    }
  }

  private fun combineOperations(
    combination: Combination,
    operations: List<PrimitiveOperation>,
    tupA: List<ExtendedAlgebra<Num>>,
    tupB: List<ExtendedAlgebra<Num>>
  ): List<ExtendedAlgebra<Num>> {
    // Elements beyond the last operation, or all elements when there are none, are combined with a
    // default Max.
    if (operations.isEmpty()) return combination.combineTuples(PrimitiveOperation.Max(), tupA, tupB)

    val head = operations.first()

    // Each operation owns the next head.n slots of both tuples. With ops [p(n=2), q(n=1)] and four
    // elements, p gets 0..1, q gets 2 and Max gets 3.
    val (va, ta) = splitAt(head.n, tupA)
    val (vb, tb) = splitAt(head.n, tupB)

    // Chomp the current operation
    val narrowed = combination.combineTuples(
      head,
      va,
      vb
    )

    // Consider the remaining operations with the tail data
    return ArrayList<ExtendedAlgebra<Num>>(narrowed.size).apply {
      // Results are concatenated in operation order, so slot positions are preserved; recursion
      // depth equals the number of operations.
      addAll(narrowed)
      addAll(
        combineOperations(
          combination,
          operations.subList(1, operations.size),
          ta,
          tb
        )
      )
    }
  }

  /**
   * A Null result or a node whose payload reports itself empty is dropped by combineNodes.
   */
  private fun isEmptyResult(payload: ExtendedAlgebra<StateNode>): Boolean =
    when {
      payload == ExtendedAlgebra.Null -> true
      payload.value()?.payload?.isEmpty == true -> true
      else -> false
    }

  /**
   * Two sets of commands are assumed to match up to this point, so we take the bounded one of any pair to apply
   */
  private fun mergeCommandList(csa: List<PrimitiveOperation>?, csb: List<PrimitiveOperation>?): List<PrimitiveOperation>? {
    if (csa != null && csb != null) {
      val ia = csa.iterator()
      val ib = csb.iterator()

      // We take whichever primitive is equal or bounded, else the second one
      val merged = ArrayList<PrimitiveOperation>(minOf(csa.size, csb.size))
      while (ia.hasNext() && ib.hasNext()) {
        val a = ia.next()
        val b = ib.next()

        merged += when {
          a == b -> a
          // A bound on the left wins. Otherwise the right entry is taken, which covers an
          // unbounded left paired with a bounded right.
          a is PrimitiveOperation.Bounded && a.bound != null -> a
          else -> b
        }
      }
      // PrimitiveCommands decides the final list form; the mergedCommands line in combineNodes
      // relies on it giving null for no commands.
      return PrimitiveCommands(merged).commands
    }
    // Reached when both are null, given that commandsMatch passed.
    return null
  }

  private fun <K : Comparable<K>, V> toListAndSort(map: Map<K, V>): List<Pair<K, V>> =
    ArrayList<Pair<K, V>>(map.size)
      .apply {
        map.forEach { (k, v) -> add(k to v) }
        // Key order is required by combinePairs, which merges the two lists in a single sorted
        // walk.
        if (size > 1) sortBy { (k, _) -> k }
      }

  /**
   * Null per-key results are dropped, and a map left empty becomes null so callers can treat the
   * group as absent.
   */
  private fun <K : Comparable<K>> combineMaps(
    combine: (a: CRDTState?, b: CRDTState?) -> CRDTState?,
    as_: Map<K, CRDTState>,
    bs: Map<K, CRDTState>
  ): Map<K, CRDTState>? =
    combinePairs(
      combine,
      toListAndSort(as_),
      toListAndSort(bs)
    ).let {
      // Capacity equals the pair count, and load factor 1.0 avoids rehashing while inserting at
      // most that many entries.
      HashMap<K, CRDTState>(it.size, 1.0f)
        .apply {
          for ((k, v) in it) {
            if (v != null) put(k, v)
          }
        }
    }.takeIf { it.isNotEmpty() }

  /**
   * Merges two key-sorted lists by walking both in step, so the result is built in ascending key
   * order. Equal keys are combined as a pair, and a
   * key present on one side only is combined with null on the other.
   */
  private fun <K : Comparable<K>> combinePairs(
    combine: (a: CRDTState?, b: CRDTState?) -> CRDTState?,
    as_: List<Pair<K, CRDTState>>,
    bs: List<Pair<K, CRDTState>>,
  ): MutableList<Pair<K, CRDTState?>> {
    val result = ArrayList<Pair<K, CRDTState?>>(as_.size + bs.size)
    var i = 0
    var j = 0
    while (i < as_.size && j < bs.size) {
      val (ka, a) = as_[i]
      val (kb, b) = bs[j]
      when {
        // A smaller left key exists only on the left, so it is combined alone and only i advances.
        ka < kb -> {
          result.add(ka to combine(a, null))
          i++
        }
        ka > kb -> {
          result.add(kb to combine(null, b))
          j++
        }
        else -> {
          result.add(kb to combine(a, b))
          i++
          j++
        }
      }
    }
    // Whatever remains of either list after the other runs out has no counterpart and is combined
    // against null.
    while (i < as_.size) {
      val (k, a) = as_[i++]
      result.add(k to combine(a, null))
    }
    while (j < bs.size) {
      val (k, b) = bs[j++]
      result.add(k to combine(null, b))
    }
    return result
  }

  /**
   * Both groups must be the same variant. Windowed groups keep the larger key, while count and
   * unique limits require equal n and keep the larger limit via maxNullable.
   */
  private fun <K : Comparable<K>> combineGroups(
    grpA: CRDTGroup<K>,
    grpB: CRDTGroup<K>,
    fn: (a: CRDTState?, b: CRDTState?) -> CRDTState?
  ): ExtendedAlgebra<CRDTGroup<K>> {
    return when {
      grpA is CRDTGroup.Unbounded && grpB is CRDTGroup.Unbounded -> {
        ExtendedAlgebra.of(
          combineMaps(
            fn, grpA.value, grpB.value
          )?.let { it.unbounded() }
        )
      }
      grpA is CRDTGroup.Windowed && grpB is CRDTGroup.Windowed -> {
        ExtendedAlgebra.of(
          combineMaps(
            fn,
            grpA.group,
            grpB.group
          )?.let { it.windowed(maxNullable(grpA.key, grpB.key)) }
        )
      }
      grpA is CRDTGroup.CountLimit && grpB is CRDTGroup.CountLimit -> {
        when {
          // Groups with different n cannot be merged and yield an Error rather than picking one.
          grpA.n != grpB.n -> ExtendedAlgebra.Error("non matching counts")
          else -> {
            combineMaps(
              fn,
              grpA.group,
              grpB.group
            )
              ?.takeIf { it.isNotEmpty() }
              ?.let {
                // An empty merged map skips this and gives Null instead of a limit group with no
                // entries.
                ExtendedAlgebra.of(
                  it.countLimit(
                    grpA.n,
                    maxNullable(grpA.limit, grpB.limit)
                  )
                )
              }
              ?: ExtendedAlgebra.Null
          }
        }
      }
      grpA is CRDTGroup.UniqueLimit && grpB is CRDTGroup.UniqueLimit -> {
        when {
          grpA.n != grpB.n -> ExtendedAlgebra.Error("non matching counts")
          else -> {
            combineMaps(
              fn,
              grpA.group,
              grpB.group
            )
              ?.takeIf { it.isNotEmpty() }
              ?.let {
                ExtendedAlgebra.of(
                  it.uniqueLimit(
                    grpA.n,
                    maxNullable(grpA.limit, grpB.limit)
                  )
                )
              }
              ?: ExtendedAlgebra.Null
          }
        }
      }
      else -> ExtendedAlgebra.Error("non matching group types")
    }
  }
}
