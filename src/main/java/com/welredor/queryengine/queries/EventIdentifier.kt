/*
 * Typed event name, inlined to a bare String where possible.
 */
package com.welredor.queryengine.queries

@JvmInline
value class EventIdentifier(val value: String)
