/*
 * Holds the list of ShareMoreItem options and publishes the option the user taps to selectedItem
 * for observers. Every tap is logged at debug level.
 */
package com.tallatia.hbstore.databinding.viewmodel

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.utils.FirebaseCrashlyticsHelper
import com.tallatia.hbstore.databinding.model.ShareMoreItem

class WishesMoreViewModel(
    private val apiClient: HBXNewApiClient,
    private val crashlyticsHelper: FirebaseCrashlyticsHelper?
) : HttpViewModel() {
    val items: MutableLiveData<List<ShareMoreItem>> = MutableLiveData()
    val selectedItem: MutableLiveData<ShareMoreItem> = MutableLiveData()
    private val sheetVisible: MutableLiveData<Boolean> = MutableLiveData()

    companion object

    /**
     * A null item is only logged: selectedItem keeps its last value and observers are not
     * notified. position is used only in the log line.
     */
    fun onOptionTapped(item: ShareMoreItem?, position: Int?) {
        Log.d(
            "WishesMoreViewModel",
            "tapped on option: type=${item?.type}; label=${item?.label}; position=${position}"
        )
        if(item!=null){
            selectedItem.value=item
        }
    }
}
