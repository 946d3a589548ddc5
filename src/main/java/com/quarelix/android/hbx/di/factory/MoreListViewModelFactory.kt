/*
 * Supplies MoreListViewModel instances built around the single repository passed in, and rejects
 * any other requested class with IllegalArgumentException.
 */
package com.quarelix.android.hbx.di.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quarelix.android.hbx.morelist.MoreListRepository
import com.quarelix.android.hbx.morelist.MoreListViewModel

class MoreListViewModelFactory(
    private val repository: MoreListRepository
) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype of MoreListViewModel, which keeps the
        // unchecked cast valid.
        if (modelClass.isAssignableFrom(MoreListViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return MoreListViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
