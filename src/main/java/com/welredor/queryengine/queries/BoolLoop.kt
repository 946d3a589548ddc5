/*
 * Folds predicates into one AND or OR, stopping at the first decisive result.
 */
package com.welredor.queryengine.queries

/**
 * Runs the predicates in order and returns shortCircuit at the first one that gives it, !shortCircuit
 * otherwise (false: all must hold; true: any may hold), as Predicates' andAll and orAll do.
 */
internal fun boolLoopRun(fs: List<(Any?) -> Boolean>, shortCircuit: Boolean, o: Any?): Boolean {
    for (f in fs) {
        if (f(o) == shortCircuit) return shortCircuit
    }
    // Reached when no predicate decides: an empty list gives true for AND and false for OR.
    return !shortCircuit
}
