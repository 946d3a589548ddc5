/*
 * Models a value that is absent (Null), failed with a message (Error) or present (Value), with
 * rules for ordering and combining such values. Combination calls map2 element by element, and its
 * Max, Min and Delta logic relies on the two comparators here, which differ only in where Null and
 * Error sort.
 */
package com.welredor.queryengine.state

@PublishedApi
internal sealed interface ExtendedAlgebra<out A : Any> {

  object Null : ExtendedAlgebra<Nothing>
  data class Error(val error: String) : ExtendedAlgebra<Nothing>

  data class Value<out A : Any>(val v: A) : ExtendedAlgebra<A>

  /**
   * Null and Error both give null, so this cannot tell them apart.
   */
  fun value(): A? = if (this is Value) v else null

  public fun <B : Any> map(transform: (A) -> B): ExtendedAlgebra<B> =
    when (this) {
      is Null -> Null
      is Error -> this
      is Value -> Value(transform(v))
    }

  companion object {

    @PublishedApi
    internal fun <A : Any> of(a: A?): ExtendedAlgebra<A> =
      if (a == null) Null else Value(a)

    @PublishedApi
    internal fun <A: Comparable<A>> nullFirstComparator(): Comparator<ExtendedAlgebra<A>> =
      Comparator { a, b -> compareNullFirst(a, b) }

    @PublishedApi
    internal fun <A: Comparable<A>> nullLastComparator(): Comparator<ExtendedAlgebra<A>> =
      Comparator { a, b -> compareNullLast(a, b) }

    /**
     * The order is Error, then Values by natural order, then Null; two Errors compare by message.
     */
    private fun compareNullLast(a: ExtendedAlgebra<*>, b: ExtendedAlgebra<*>): Int {
      return when {
        a is Null && b is Null -> 0
        a is Null -> 1
        b is Null -> -1
        a is Error && b is Error -> a.error compareTo b.error
        a is Error -> -1
        b is Error -> 1
        else -> {
          if (a is Value && b is Value) {
            a.v as Comparable<Any> compareTo b.v as Comparable<Any>
          } else {
            0
          }
        }
      }
    }

    /**
     * The order is Null, then Values, then Error; two Errors compare by message.
     */
    private fun compareNullFirst(a: ExtendedAlgebra<*>, b: ExtendedAlgebra<*>): Int {
      return when {
        a is Null && b is Null -> 0
        a is Null -> -1
        b is Null -> 1
        a is Error && b is Error -> a.error compareTo b.error
        a is Error -> 1
        b is Error -> -1
        else -> {
          if (a is Value && b is Value) {
            a.v as Comparable<Any> compareTo b.v as Comparable<Any>
          } else {
            0
          }
        }
      }
    }

    // Delta-specific cases come first; the rest is shared by all combinations
    public fun <A : Any> combine(
      combination: Combination,
      first: ExtendedAlgebra<A>,
      second: ExtendedAlgebra<A>,
      combine: (first: A, second: A) -> ExtendedAlgebra<A>
    ): ExtendedAlgebra<A> = when {
      // Under Delta, of two Errors only a larger first message survives: Error("b") against
      // Error("a") stays, the reverse becomes Null, and equal messages fall through to the shared
      // rule.
      combination == Combination.Delta && first is Error && second is Error && (first.error compareTo second.error) > 0 ->
        first
      combination == Combination.Delta && first is Error && second is Error && (first.error compareTo second.error) < 0 ->
        Null
      combination == Combination.Delta && second is Null -> first
      // Under Delta, an absent first side stays Null even when second holds a Value or Error.
      combination == Combination.Delta && first is Null -> Null
      else ->
        when (first) {
          is Value -> {
            // An Error on either side wins over a Value, and a Null yields the other side.
            when (second) {
              is Value -> combine(first.v, second.v)
              is Null -> first
              is Error -> second
            }
          }

          is Null -> second
          is Error -> {
            when (second) {
              is Error -> Error(maxOf(first.error, second.error))
              else -> first
            }
          }
        }
    }

    /**
     * fn's result is always wrapped in Value, so two Values never combine into Null or Error.
     */
    fun <A : Any> map2(
      combination: Combination,
      first: ExtendedAlgebra<A>,
      second: ExtendedAlgebra<A>,
      fn: (first: A, second: A) -> A
    ): ExtendedAlgebra<A> = combine(combination, first, second) { x, y ->
      Value(fn(x, y))
    }
  }
}
