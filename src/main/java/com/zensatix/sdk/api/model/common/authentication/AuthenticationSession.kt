/*
 * Serializable session holding a session id and a JSON web token. It can be built empty or from
 * either authentication response type.
 */
package com.zensatix.sdk.api.model.common.authentication

import java.io.Serializable

data class AuthenticationSession(
        var sessionId: String? = null,
        var jsonWebToken: String? = null
) : Serializable {

    val sessionName = "PHPSYLIUSID"

    constructor(authResponse: AuthenticationResponse) : this(authResponse.sessionId, authResponse.jsonWebToken)

    constructor(authResponse: HbxAuthenticationResponse) : this(authResponse.refreshTokenExpiration, authResponse.token)

    companion object {
        // Kept fixed so that Java-serialized sessions can still be read back after this class is
        // rebuilt.
        private const val serialVersionUID = 2406659593014612138L

        const val PERSISTENT_KEY = "com.101medialab.common.authentication.session"
    }
}
