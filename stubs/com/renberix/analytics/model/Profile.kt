// Stand-in for the Renberix analytics SDK (com.renberix.analytics), which no registry serves:
// a user profile, field by field.
package com.renberix.analytics.model

import java.io.Serializable

data class Profile(val properties: Map<ProfileKey, Serializable>) {
    val email: String?
        get() = properties[ProfileKey.EMAIL] as? String
}
