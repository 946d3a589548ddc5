/*
 * Defines three ways, Append, Join and Delta, to combine two nullable values or two tuples of
 * ExtendedAlgebra numbers under a PrimitiveOperation. Element-wise tuple work goes through
 * ExtendedAlgebra.map2, which settles Null and Error before the numeric lambda here runs.
 * Whole-tuple choices use list comparators built from ExtendedAlgebra's element comparators. Delta
 * turns into Null any result that does not beat the other side.
 */
package com.welredor.queryengine.state

internal sealed interface Combination {
  public fun <A> combineValues(
    left: A?,
    right: A?,
    fn: (A, A) -> A,
  ): A?

  public fun combineTuples(
    op: PrimitiveOperation,
    tupA: List<ExtendedAlgebra<Num>>,
    tupB: List<ExtendedAlgebra<Num>>
  ): List<ExtendedAlgebra<Num>>

  object Append : Combination {

    // A null side counts as absent, so the other side is returned, and fn runs only when both are
    // present.
    override fun <A> combineValues(
      left: A?,
      right: A?,
      fn: (A, A) -> A
    ): A? =
      if (right == null) left
      else if (left == null) right
      else fn(left, right)

    // Max and Min pick one whole tuple, and on a tie maxOf and minOf return tupA. At element
    // level, Null ranks lowest for Max and highest for Min, so it loses either choice, while Error
    // ranks above Value for Max and below it for Min.
    override fun combineTuples(
      op: PrimitiveOperation,
      tupA: List<ExtendedAlgebra<Num>>,
      tupB: List<ExtendedAlgebra<Num>>
    ): List<ExtendedAlgebra<Num>> =
      when (op) {
        is PrimitiveOperation.Add -> {
          // zip stops at the shorter tuple, so extra elements are dropped; with a bound, 7 + 5 and
          // bound 10 gives 10.
          tupA.zip(tupB) { us, them ->
            ExtendedAlgebra.map2(Append, us, them) { x, y ->
              op.bound?.let { bound -> minOf(x + y, bound) } ?: (x + y)
            }
          }
        }
        is PrimitiveOperation.Mul -> {
          // Products are capped the same way: 4 * 3 with bound 10 gives 10, and 12 without a
          // bound.
          tupA.zip(tupB) { us, them ->
            ExtendedAlgebra.map2(Append, us, them) { x, y ->
              op.bound?.let { bound -> minOf(x * y, bound) } ?: (x * y)
            }
          }
        }
        is PrimitiveOperation.Max ->
          maxOf(tupA, tupB, ExtendedAlgebra.nullFirstComparator<Num>().listComparator())
        is PrimitiveOperation.Min ->
          minOf(tupA, tupB, ExtendedAlgebra.nullLastComparator<Num>().listComparator())
      }
  }

  object Join : Combination {

    override fun <A> combineValues(
      left: A?,
      right: A?,
      fn: (A, A) -> A
    ): A? =
      if (right == null) left
      else if (left == null) right
      else fn(left, right)

    override fun combineTuples(
      op: PrimitiveOperation,
      tupA: List<ExtendedAlgebra<Num>>,
      tupB: List<ExtendedAlgebra<Num>>
    ): List<ExtendedAlgebra<Num>> =
      when (op) {
        is PrimitiveOperation.Add -> {
          // Join keeps the larger element for both Add and Mul, capped at the bound: 3 and 8 with
          // bound 5 give 5.
          tupA.zip(tupB) { us, them ->
            ExtendedAlgebra.map2(Join, us, them) { x, y ->
              op.bound?.let { bound -> minOf(bound, maxOf(x, y)) } ?: maxOf(x, y)
            }
          }
        }
        is PrimitiveOperation.Mul -> {
          tupA.zip(tupB) { us, them ->
            ExtendedAlgebra.map2(Join, us, them) { x, y ->
              op.bound?.let { bound -> minOf(bound, maxOf(x, y)) } ?: maxOf(x, y)
            }
          }
        }
        is PrimitiveOperation.Max ->
          maxOf(tupA, tupB, ExtendedAlgebra.nullFirstComparator<Num>().listComparator())

        is PrimitiveOperation.Min ->
          minOf(tupA, tupB, ExtendedAlgebra.nullLastComparator<Num>().listComparator())
      }
  }

  object Delta : Combination {

    override fun <A> combineValues(
      left: A?,
      right: A?,
      fn: (A, A) -> A
    ): A? =
      when {
        right == null -> left
        // a missing left side stays missing
        left == null -> null
        else -> fn(left, right)
      }

    override fun combineTuples(
      op: PrimitiveOperation,
      tupA: List<ExtendedAlgebra<Num>>,
      tupB: List<ExtendedAlgebra<Num>>
    ): List<ExtendedAlgebra<Num>> =
      when (op) {
        is PrimitiveOperation.Min -> {
          val delta =
            ExtendedAlgebra.nullFirstComparator<Num>().listComparator()
              .compare(tupA, tupB)

          // tupA survives only when strictly below tupB; a tie or a larger tupA gives a tuple of
          // Nulls as long as tupB.
          if (delta < 0) tupA
          else tupB.map { ExtendedAlgebra.Null }
        }

        is PrimitiveOperation.Max  -> {
          val delta =
            ExtendedAlgebra.nullFirstComparator<Num>().listComparator()
              .compare(tupA, tupB)

          // The mirror of Min: tupA survives only when strictly above tupB.
          if (delta > 0) tupA
          else tupB.map { ExtendedAlgebra.Null }
        }
        is PrimitiveOperation.Bounded -> tupA.zip(tupB) { us, them ->
          var curr = us

          // cap the value at the bound, then keep it only if it exceeds the other side
          if (op.bound != null && curr.value() != null) {
            // For example, us = 9, bound 6 and them = 4 give 6, while them = 6 ties and gives
            // Null. Null and Error elements are not capped, and an Error in us outranks a Null or
            // Value in them, so it is kept.
            curr = ExtendedAlgebra.Value(minOf(curr.value()!!, op.bound!!))
          }

          if (ExtendedAlgebra.nullFirstComparator<Num>().compare(
              curr,
              them
            ) <= 0) {
            ExtendedAlgebra.Null
          } else {
            curr
          }
        }
      }
  }
}
