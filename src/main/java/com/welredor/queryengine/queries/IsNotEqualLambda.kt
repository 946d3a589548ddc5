/*
 * Mirrors IsEqualLambda with each comparison negated, so an input passes when it differs from the
 * literal after conversion.
 */
package com.welredor.queryengine.queries

import com.welredor.queryengine.interpreter.QJson

internal class IsNotEqualLambda(private val literal: QJson.QJsonPrimitive, private val predicates: Predicates<*>) :
    (Any?) -> Boolean {
    override fun invoke(o: Any?): Boolean {
        // When predicates returns null for a conversion, the test is true whenever the literal's
        // value is non-null. The QNull branch checks the raw input.
        return when (val primitive = literal) {
            is QJson.QJsonPrimitive.QString -> predicates.asString(o) != primitive.value
            is QJson.QJsonPrimitive.QDouble -> predicates.asNumber(o) != primitive.value
            is QJson.QJsonPrimitive.QLong -> predicates.asNumber(o) != primitive.value
            is QJson.QJsonPrimitive.QBoolean -> predicates.asBoolean(o) != primitive.value
            is QJson.QJsonPrimitive.QNull -> o != null
        }
    }
}
