/*
 * Runs a suspending API call on the main dispatcher in a fresh coroutine scope. If the call
 * throws, the throwable goes to the optional error callback in a separate IO coroutine, and
 * nothing happens when no callback is given.
 */
package com.quarelix.android.hbx.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun callApi(
    apiTask: suspend () -> Unit,
    apiError: ((error: Throwable?) -> Unit)? = null
) {
    val mainScope = CoroutineScope(Dispatchers.Main)

    mainScope.launch {
        try {
            apiTask()
        } catch (error: Throwable) {
            CoroutineScope(Dispatchers.IO).launch {
                apiError?.invoke(error)
            }
        }
    }
}
