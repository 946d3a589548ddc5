/*
 * Ignores the Long it is given and returns the Completable from the manager's engine initializer.
 */
package com.welredor.android.engine

import io.reactivex.CompletableSource

internal class InitializeEngineFunction(
    private val manager: EventSyncManager
) : Function1<Long, CompletableSource> {

    override fun invoke(it: Long): CompletableSource = manager.engineInitializer().initialize()
}
