/*
 * Runs suspend work in viewModelScope and brackets it with a shared loading flag that subclasses'
 * screens can observe. Failures from the task go to the caller's error handler, and the optional
 * finish callback follows.
 */
package com.quarelix.android.hbx

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quarelix.android.hbx.productList.models.AddedToBagDisplayObject
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {
    var lifecycleEvent: Lifecycle.Event = Lifecycle.Event.ON_ANY

    companion object

    val loading = MutableLiveData<Boolean>()
    val addedToBagDisplay = MutableLiveData<AddedToBagDisplayObject?>(null)

    fun callRequest(
        task: suspend () -> Unit,
        onError: suspend (Throwable) -> Unit,
        onFinished: (suspend () -> Unit)? = null,
        shouldShowProgressDialog: Boolean? = true
    ) {
        viewModelScope.launch {
            try {
                if (shouldShowProgressDialog == true) {
                    loading.postValue(true)
                }
                task()
            } catch (t: Throwable) {

                // If onError itself throws, loading is cleared and onFinished runs before the
                // rethrow. The coroutine then ends with that exception instead of reaching the
                // lines below.
                try {
                    onError(t)
                } catch (finalThrowable: Throwable) {
                    loading.postValue(false)
                    onFinished?.let {
                        it()
                    }
                    throw finalThrowable
                }
            }

            // False is posted even when the dialog was never shown.
            loading.postValue(false)

            onFinished?.let {
                it()
            }
        }
    }
}
