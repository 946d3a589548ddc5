/*
 * Closes whatever engine it receives by delegating to the EventSyncEngine::close reference.
 */
package com.welredor.android.engine

internal class EventSyncEngineCloser : Function1<EventSyncEngine, Unit> by EventSyncEngine::close {

    companion object {

        val instance = EventSyncEngineCloser()
    }
}
