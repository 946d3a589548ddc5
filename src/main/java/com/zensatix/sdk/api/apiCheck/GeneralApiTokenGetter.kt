package com.zensatix.sdk.api.apiCheck

// Class to get a general api-check token (ie. Firebase, etc.)
object GeneralApiTokenGetter {
    /**
     * Always delegates to the Firebase App Check executor.
     */
    suspend fun getToken(): Result<Pair<String, String>> {
        // We simply use Firebase AppCheck - Play Integrity by default
        return FirebaseAppCheckTokenExecutor.getToken()
    }
}
