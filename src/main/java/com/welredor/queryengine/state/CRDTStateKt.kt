/*
 * Extension builders that wrap a map of per-key CRDT states in the matching CRDTGroup variant,
 * passing the retention parameters through unchanged.
 */
@file:JvmName("CRDTStateKt")

package com.welredor.queryengine.state

internal fun <K : Comparable<K>> Map<K, CRDTState>.countLimit(n: Int, limit: K?): CRDTGroup<K> =
    CRDTGroup.CountLimit(n, limit, this)

internal fun <K> Map<K, CRDTState>.unbounded(): CRDTGroup<K> = CRDTGroup.Unbounded(this)

internal fun <K : Comparable<K>> Map<K, CRDTState>.uniqueLimit(n: Int, limit: K?): CRDTGroup<K> =
    CRDTGroup.UniqueLimit(n, limit, this)

internal fun <K : Comparable<K>> Map<K, CRDTState>.windowed(key: K?): CRDTGroup<K> = CRDTGroup.Windowed(key, this)
