package com.welredor.queryengine.queries

import com.welredor.queryengine.PropertyObject

internal class PropertyAhoCorasickSearchLambda(
    private val ps: List<String>,
    private val predicates: Predicates<*>,
    private val fsm: FSMIdentifier
) : (PropertyObject<*>?) -> Boolean {
    /**
     * A missing object, a missing property, or a non-string value gives false before the FSM is
     * run.
     */
    override fun invoke(propertyObject: PropertyObject<*>?): Boolean {
        propertyObject ?: return false
        val target = propertyObject.getProperty(ps) ?: return false
        return predicates.asString(target)?.let { value -> predicates.ahoCorasickMatch(fsm, value) }
            ?: false
    }
}
