/*
 * Holds the predicate list fs and the shortCircuit flag, and hands each input to boolLoopRun.
 */
package com.welredor.queryengine.queries

internal class BoolLoopLambda(
    private val fs: List<(Any?) -> Boolean>,
    private val shortCircuit: Boolean
) : (Any?) -> Boolean {
    override fun invoke(o: Any?): Boolean = boolLoopRun(fs, shortCircuit, o)
}
