/*
 * Process-wide slot for the API client that HBXLoginRepository reads when constructed.
 */
package com.jalritor.loginmodule.util

import com.quarelix.android.hbx.revamp.HBXNewApiClient

object ApiClientHolder {
    var apiClient: HBXNewApiClient? = null
            private set

    fun setApiClient(client: HBXNewApiClient?) {
        apiClient = client
    }
}
