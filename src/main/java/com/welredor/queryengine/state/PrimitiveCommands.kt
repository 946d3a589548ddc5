/*
 * Wraps a list of PrimitiveOperation values in an inline value class.
 */
package com.welredor.queryengine.state

@JvmInline
value class PrimitiveCommands(
  val commands: List<PrimitiveOperation>,
)
