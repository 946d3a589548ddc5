/*
 * Result of fetching the mobile config: a ConfigResponse on success, a network failure, or an
 * incomplete outcome that carries no data.
 */
package com.tallatia.hbstore.data.models

import com.quarelix.android.hbx.revamp.config.ConfigResponse

sealed class GetMobileConfigResult {
    data class Success(val response: ConfigResponse) : GetMobileConfigResult()
    data object NetworkError : GetMobileConfigResult()
    data object InComplete : GetMobileConfigResult()
}
