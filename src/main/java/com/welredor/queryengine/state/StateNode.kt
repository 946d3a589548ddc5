/*
 * Pairs optional commands with a payload; copy() copies only the payload and shares the commands
 * list.
 */
package com.welredor.queryengine.state

internal data class StateNode(
    val commands: List<PrimitiveOperation>?,
    val payload: StatePayload
) {
    fun copy() = StateNode(commands, payload.copy())

    companion object
}
