/*
 * Sign-in methods, each carrying a mutable path string that the whole app shares.
 */
package com.zensatix.sdk.api.model.common.authentication

enum class HbxAuthType(var authServicePath: String) {
    Email(""),
    Facebook("facebook"),
    Google("google"),
    Apple("apple")
}
