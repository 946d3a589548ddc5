/*
 * Counts the requests that are running and drives the loading flag from that count. launchHttp
 * starts a coroutine that counts up, then runs the task. It passes any thrown error to the
 * optional error callback. Afterwards, on the main dispatcher, it counts down and calls the
 * optional completion callback.
 */
package com.tallatia.hbstore.databinding.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.quarelix.android.hbx.utils.UserConfigHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class BaseViewModel: ViewModel() {
    open val loading = MutableLiveData<Boolean>()
    private var pendingCount = 0
    /**
     * When this holds true, starting a request does not switch [loading] on.
     */
    val inFlight = MutableLiveData<Boolean>()

    protected fun isUserLoggedIn(userConfigHelper: UserConfigHelper?): Boolean
        = userConfigHelper != null && userConfigHelper.isLoggedIn()

    open fun startRequest() {
        // While inFlight is true, loading is not switched on, but the count still rises.
        if (inFlight.value != true) {
            loading.value = true
        }

        pendingCount++
    }

    protected fun launchHttp(
        task: suspend () -> Unit,
        onHttpError: (suspend (Throwable) -> Unit)? = null,
        onApiCompleted: (suspend () -> Unit)? = null
    ) {
        viewModelScope.launch {
            try {
                startRequest()

                task()

            } catch (e: Throwable) {
                viewModelScope.launch(Dispatchers.Main) {
                    onHttpError?.invoke(e)
                }
            } finally {
                viewModelScope.launch(Dispatchers.Main) {
                    finishRequest()
                    onApiCompleted?.invoke()
                }
            }
        }
    }

    /**
     * With two launches the count reaches 2. The first finish leaves 1 and keeps loading on; the
     * second reaches 0 and sets it false.
     */
    private fun finishRequest() {
        pendingCount--
        if (pendingCount > 0) return

        loading.value = false
        pendingCount = 0
    }

    override fun onCleared() {
        super.onCleared()
        finishRequest()
    }

    companion object
}
