/*
 * Logs a fixed debug message when handed an engine, without reading the engine itself.
 */
package com.welredor.android.engine

internal class LogCreatedEngineFunction(
    private val manager: EventSyncManager
) : Function1<EventSyncEngine, Unit> {

    override fun invoke(engine: EventSyncEngine) =
        manager.logger().d(message = CreatedEngineMessage.CREATED_ENGINE_MESSAGE)
}
