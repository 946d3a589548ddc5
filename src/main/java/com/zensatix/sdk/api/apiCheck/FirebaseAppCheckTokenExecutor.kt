/*
 * Fetches a Firebase App Check token backed by Play Integrity and returns it as a header name and
 * value pair. The provider factory is installed when the object is first initialised, before any
 * request can run. getToken serialises callers through a mutex, so only one token request is in
 * flight at a time. It bridges the Task callbacks into a suspending Result.
 */
package com.zensatix.sdk.api.apiCheck

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.appcheck.AppCheckToken
import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object FirebaseAppCheckTokenExecutor : BaseApiTokenExecutor() {
    private val appCheck = FirebaseAppCheck.getInstance()
    private val mutex = Mutex()

    init {
        appCheck.installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance())
    }

    /**
     * getAppCheckToken(false) lets Firebase reuse a cached token while it is valid. Task failures
     * become Result.failure rather than being thrown.
     */
    private suspend fun executeTokenRequest(): Result<Pair<String, String>> =
        suspendCancellableCoroutine { continuation ->
            appCheck.getAppCheckToken(false)
                .addOnSuccessListener(OnSuccessListener<AppCheckToken> { result ->
                    val token = result.token
                    // The cancellation check stops a late callback from resuming a coroutine that
                    // was already cancelled.
                    if (continuation.isCancelled.not()) {
                        continuation.resume(Result.success(Pair("X-Firebase-AppCheck", token)))  {}
                    }
                })
                .addOnFailureListener(OnFailureListener { e ->
                    if (continuation.isCancelled.not()) {
                        continuation.resume(Result.failure(e))  { }
                    }
                })
        }

    override suspend fun getToken(): Result<Pair<String, String>> {
        mutex.withLock {
            return executeTokenRequest()
        }
    }
}
