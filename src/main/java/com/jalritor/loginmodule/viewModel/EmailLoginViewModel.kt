/*
 * Defines a view model that keeps a private mutable screen LiveData and a read-only LiveData view
 * of that same object.
 */
package com.jalritor.loginmodule.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quarelix.android.common.login.UnifiedScreenType

class EmailLoginViewModel : ViewModel() {
    private val mutableScreen = MutableLiveData<UnifiedScreenType>()
    private val screen: LiveData<UnifiedScreenType> = mutableScreen
}
