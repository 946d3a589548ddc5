/*
 * Collects lists of Long ids from a flow, logs each list and asks the fragment's view model to
 * load the products with those ids.
 */
package com.quarelix.android.hbx.productList

import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

class BarcodeScannerListCollector(private val fragment : BarcodeScannerFragment) :
    FlowCollector<List<Long>> {
    override suspend fun emit(value: List<Long>) {
        handleBarcodeList(value)
    }

    private suspend fun handleBarcodeList(list: List<Long>) {
        Timber.d("list : $list")
        fragment.viewModel.getProductsByIds(list.toList())
    }
}
