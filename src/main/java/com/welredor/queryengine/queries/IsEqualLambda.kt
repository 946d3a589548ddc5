/*
 * Tests an input against a JSON primitive literal, first converting the input with predicates to
 * the literal's kind.
 */
package com.welredor.queryengine.queries

import com.welredor.queryengine.interpreter.QJson

internal class IsEqualLambda(private val literal: QJson.QJsonPrimitive, private val predicates: Predicates<*>) :
    (Any?) -> Boolean {
    override fun invoke(o: Any?): Boolean {
        // As an expression, this when must cover every QJsonPrimitive kind, so a new kind must get
        // a branch here. The QNull branch checks the raw input and does no conversion.
        return when (val primitive = literal) {
            is QJson.QJsonPrimitive.QString -> predicates.asString(o) == primitive.value
            is QJson.QJsonPrimitive.QDouble -> predicates.asNumber(o) == primitive.value
            is QJson.QJsonPrimitive.QLong -> predicates.asNumber(o) == primitive.value
            is QJson.QJsonPrimitive.QBoolean -> predicates.asBoolean(o) == primitive.value
            is QJson.QJsonPrimitive.QNull -> o == null
        }
    }
}
