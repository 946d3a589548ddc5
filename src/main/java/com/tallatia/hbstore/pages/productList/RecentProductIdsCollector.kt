/*
 * Flow collector that logs each emitted list of recent product IDs and passes value.k1() to the
 * fragment's view model.
 */
package com.tallatia.hbstore.pages.productList

import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

class RecentProductIdsCollector( private val fragment: BarcodeScannerFragment )
 : FlowCollector<List<Long>> {

    override suspend fun emit(value: List<Long>) {
        Timber.d("list : $value")
        fragment.viewModel.updateRecentProductIds(value.k1())
    }

}
