/*
 * Converts raw values to QueryResultType and combines two results.
 */
package com.welredor.queryengine.queries

/** A query's value as a result: numbers and booleans as they are, null as false. */
fun toResultType(value: Any?): QueryResultType = when (value) {
    // A missing value counts as false; any other type, such as a String, throws.
    null -> QueryResultType.ofBoolean(false)
    is Boolean -> QueryResultType.ofBoolean(value)
    is Number -> QueryResultType.ofNumber(value)
    is QueryResultType -> value
    else -> throw IllegalArgumentException("Not a query result: $value")
}

fun andResult(a: QueryResultType, b: QueryResultType): QueryResultType =
    QueryResultType.ofBoolean(a.asBoolean() && b.asBoolean())

fun orResult(a: QueryResultType, b: QueryResultType): QueryResultType =
    QueryResultType.ofBoolean(a.asBoolean() || b.asBoolean())

/**
 * Both sides go through double, so 2 and 3 give 5.0, and the sum is a raw Number, not a result.
 */
fun sumResult(a: QueryResultType, b: QueryResultType): Number =
    a.asNumber().toDouble() + b.asNumber().toDouble()
