/*
 * Wraps a property path so it can be passed wherever a List<String> is expected.
 */
package com.welredor.queryengine.queries

/**
 * A property path (e.g. ["user", "age"]) as given in a query definition; it is the list of its
 * keys.
 */
class PropertyIdentifier(val path: List<String>) : List<String> by path {
    /**
     * Equal only to another PropertyIdentifier with equal keys; the hash is the path's, so the two
     * agree for map keys.
     */
    override fun equals(other: Any?): Boolean = other is PropertyIdentifier && other.path == path
    override fun hashCode(): Int = path.hashCode()
    override fun toString(): String = path.toString()
}

/** A parsed subexpression (a built predicate or query) and its index in the lookup. */
data class SubexpressionIdentifier(val expression: Any, val index: Int)
