/*
 * Base view model holding loading, added-to-bag and text input state, with callRequest running a
 * suspend task on viewModelScope while driving loadingState.
 */
package com.tallatia.hbstore.utils.base

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallatia.hbstore.pages.productList.models.AddedToBagDisplayObject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {
  val loadingState = MutableLiveData<Boolean>()

  val addedToBagLiveData: MutableLiveData<AddedToBagDisplayObject?> =
    MutableLiveData(null)

  val inputText: MutableState<String> = mutableStateOf("")

  /**
   * Each assignment, even of the same value, calls onLifecycleEventChanged.
   */
  var lifecycleEvent: Lifecycle.Event = Lifecycle.Event.ON_ANY
    set(value) {
      field = value
      onLifecycleEventChanged()
    }

  fun callRequest(
    task: suspend () -> Unit,
    onError: suspend (Throwable) -> Unit,
    onFinished: (suspend () -> Unit)? = null,
    shouldShowProgressDialog: Boolean? = true,
  ): Job {
    // Loading true is posted only when shouldShowProgressDialog is true; errors from task go to
    // onError; finally loadingState is set false and onFinished runs whether the task succeeded or
    // failed. The returned Job lets callers cancel the request.
    return viewModelScope.launch {
      try {
        if(shouldShowProgressDialog == true) loadingState.postValue(true)
        task()
      } catch (e: Throwable) {
        onError(e)
      } finally {
        loadingState.postValue(false)
        onFinished?.invoke()
      }
    }
  }

  open fun onLifecycleEventChanged() {

  }

  fun clearInput() {
    inputText.value = ""
  }

}
