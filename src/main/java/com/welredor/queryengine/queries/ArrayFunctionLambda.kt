package com.welredor.queryengine.queries

import com.welredor.queryengine.PropertyObject

/**
 * Folds a numeric field at path valuePath across the elements at arrayPath that pass f, starting
 * from initial and combining with reducer.
 */
internal class ArrayFunctionLambda(
    private val arrayPath: List<String>,
    private val predicates: Predicates<*>,
    private val f: (Any?) -> Boolean,
    private val initial: Double,
    private val transform: (Any?) -> Any?,
    private val reducer: (Any?, Any?) -> Any?,
    private val valuePath: List<String>
) : (PropertyObject<*>) -> Any? {
    override fun invoke(propertyObject: PropertyObject<*>): Any? {
        propertyObject.getChild(arrayPath)
            ?.let { target -> predicates.elementsOf(target, f) }?.fold(initial) { acc, elemProperty ->
                val value = elemProperty.getChild(valuePath)?.let { predicates.asNumber(it)?.toDouble() } ?: initial
                (reducer(acc, value) as Number).toDouble()
            }?.run { transform(this) }
            ?.let {
                return it
            }

        // A missing child at arrayPath, or transform returning null, falls back to transform
        // applied to the seed initial.
        return transform(initial)
    }
}
