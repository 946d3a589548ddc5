/*
 * Adds LiveData for a message, a status code and an error to the request counting. postError sets
 * the error with a direct value write.
 */
package com.tallatia.hbstore.databinding.viewmodel

import androidx.lifecycle.MutableLiveData

open class HttpViewModel : BaseViewModel() {
    val message = MutableLiveData<String?>()
    val error = MutableLiveData<Throwable>()
    val statusCode = MutableLiveData<Int?>()

    fun postError(t: Throwable) {
        error.value = t
    }
    companion object
}
