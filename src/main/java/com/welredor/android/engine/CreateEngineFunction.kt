/*
 * Maps each emitted Long, which it ignores, to the engine-creating Single returned by
 * manager.createEngine().
 */
package com.welredor.android.engine

import io.reactivex.SingleSource

internal class CreateEngineFunction(
    private val manager: EventSyncManager
) : Function1<Long, SingleSource<EventSyncEngine>> {

    override fun invoke(it: Long): SingleSource<EventSyncEngine> = manager.createEngine()
}
