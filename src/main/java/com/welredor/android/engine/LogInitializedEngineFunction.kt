/*
 * Logs a fixed debug message for the same four-value tuple that EngineSyncCompletable consumes.
 * None of the tuple's values are read, so this is purely a side-effect step.
 */
package com.welredor.android.engine

import arrow.core.Tuple4
import com.welredor.android.engine.model.LookalikeData

internal class LogInitializedEngineFunction(
    private val manager: EventSyncManager
) : Function1<
    Tuple4<EventSyncEngine, Map<String, List<String>>, LookalikeData, Pair<String, Set<String>>>,
    Unit
> {

    override fun invoke(tuple: Tuple4<EventSyncEngine, Map<String, List<String>>, LookalikeData, Pair<String, Set<String>>>) =
        manager.logger().d(message = InitializedEngineMessage.INITIALIZED_ENGINE_MESSAGE)
}
