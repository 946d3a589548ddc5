package com.welredor.queryengine.queries

/**
 * A monoid over [S].
 */
interface QueryMonoid<S> {
    /**
     * Must be associative, with identity as its neutral element on either side.
     */
    fun combine(
        left: S,
        right: S,
    ): S

    val identity: S
}
