/*
 * Wraps an already-built Rhino engine in a Single that emits it at once, so it can serve as a
 * flatMap target typed as the general EventSyncEngine.
 */
package com.welredor.android.engine

import com.welredor.android.rhinoengine.RhinoEventSyncEngine
import io.reactivex.Single
import io.reactivex.SingleSource

internal class RhinoEngineToSingle : Function1<RhinoEventSyncEngine, SingleSource<out EventSyncEngine>> {

    override fun invoke(engine: RhinoEventSyncEngine): SingleSource<out EventSyncEngine> =
        Single.just(engine)

    companion object {

        val instance = RhinoEngineToSingle()
    }
}
