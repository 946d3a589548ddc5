package com.welredor.queryengine.queries

import com.welredor.queryengine.PropertyObject

/**
 * Folds a numeric field at path q across the elements at p that pass f, starting from i and
 * combining with r.
 */
internal class ArrayFunctionLambda(
    private val p: List<String>,
    private val predicates: Predicates<*>,
    private val f: (Any?) -> Boolean,
    private val i: Double,
    private val k: (Any?) -> Any?,
    private val r: (Any?, Any?) -> Any?,
    private val q: List<String>
) : (PropertyObject<*>) -> Any? {
    override fun invoke(propertyObject: PropertyObject<*>): Any? {
        propertyObject.getChild(p)
            ?.let { target -> predicates.elementsOf(target, f) }?.fold(i) { acc, elemProperty ->
                val b = elemProperty.getChild(q)?.let { predicates.asNumber(it)?.toDouble() } ?: i
                (r(acc, b) as Number).toDouble()
            }?.run { k(this) }
            ?.let {
                return it
            }

        // A missing child at p, or k returning null, falls back to k applied to the seed i.
        return k(i)
    }
}
