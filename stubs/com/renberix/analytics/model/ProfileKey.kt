// Stand-in for the Renberix analytics SDK (com.renberix.analytics), which no registry serves:
// the fields of a user profile.
package com.renberix.analytics.model

sealed class ProfileKey(name: String) : Keyword(name) {
    object EMAIL : ProfileKey("email")
}
