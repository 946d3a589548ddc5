/*
 * Pairs a provider type (default GOOGLE) with its token string. Gson reads and writes it through
 * ServiceTokenTypeAdapter, and the fixed serialVersionUID keeps Java serialization stable.
 */
package com.quarelix.android.popbee.addon.requests.models

import com.quarelix.android.popbee.addon.requests.utils.ServiceTokenTypeAdapter
import com.google.gson.annotations.JsonAdapter
import java.io.Serializable

@JsonAdapter(ServiceTokenTypeAdapter::class)
data class ServiceToken(
    var serviceType: ServiceType = ServiceType.GOOGLE,
    var token: String = ""
) : Serializable {
    enum class ServiceType {
        FACEBOOK, GOOGLE
    }

    companion object {
        private const val serialVersionUID = -2418224603882799067L
    }
}
