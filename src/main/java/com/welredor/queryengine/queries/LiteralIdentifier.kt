/*
 * Typed literal wrapper whose inner string may be null.
 */
package com.welredor.queryengine.queries

@JvmInline
value class LiteralIdentifier(val value: String?)
