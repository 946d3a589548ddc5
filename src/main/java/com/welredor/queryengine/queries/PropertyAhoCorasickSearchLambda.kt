/*
 * Reads the value at propertyPath, converts it to a string, and asks predicates to run the
 * automaton named by fsm over that string.
 */
package com.welredor.queryengine.queries

import com.welredor.queryengine.PropertyObject

internal class PropertyAhoCorasickSearchLambda(
    private val propertyPath: List<String>,
    private val predicates: Predicates<*>,
    private val fsm: FSMIdentifier
) : (PropertyObject<*>?) -> Boolean {
    override fun invoke(propertyObject: PropertyObject<*>?): Boolean {
        // A null object, a missing property, or a value with no string form each lead to false.
        propertyObject ?: return false
        val target = propertyObject.getProperty(propertyPath) ?: return false
        return predicates.asString(target)?.let { value -> predicates.ahoCorasickMatch(fsm, value) }
            ?: false
    }
}
