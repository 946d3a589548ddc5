/*
 * Predicate that passes every connectivity status except NOT_CONNECTED; the shared instance can be
 * reused for any stream.
 */
package com.welredor.android.engine

import com.welredor.android.network.NetworkConnectivityProvider.Status

internal class ConnectedStatusFilter : (Status) -> Boolean {

    override fun invoke(status: Status) = status != Status.NOT_CONNECTED

    companion object {

        val instance = ConnectedStatusFilter()
    }
}
