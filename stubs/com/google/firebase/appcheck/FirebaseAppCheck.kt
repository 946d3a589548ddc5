// Stand-in for Firebase App Check (com.google.firebase:firebase-appcheck, not served): there is no attestation
// service here, so a token request fails and callers go on without the App Check header.
package com.google.firebase.appcheck

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException

interface AppCheckProviderFactory

abstract class AppCheckToken {
    abstract val token: String
    abstract val expireTimeMillis: Long
}

class FirebaseAppCheck private constructor() {
    private var factory: AppCheckProviderFactory? = null

    fun installAppCheckProviderFactory(factory: AppCheckProviderFactory) {
        this.factory = factory
    }

    /**
     * Ignores forceRefresh; the factory only picks the message, where the library asks the
     * installed provider.
     */
    fun getAppCheckToken(forceRefresh: Boolean): Task<AppCheckToken> =
        Tasks.forException(FirebaseException(
            if (factory == null) "No App Check provider is installed" else "App Check attestation is not available"))

    companion object {
        private val instance = FirebaseAppCheck()

        @JvmStatic
        fun getInstance(): FirebaseAppCheck = instance
    }
}
