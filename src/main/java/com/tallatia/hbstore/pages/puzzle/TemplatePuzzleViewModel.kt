/*
 * Extends HttpViewModel with a private page-index LiveData that has no initial value and a Compose
 * promo-bar state that starts from a default PromoBarState.
 */
package com.tallatia.hbstore.pages.puzzle

import androidx.lifecycle.MutableLiveData

class TemplatePuzzleViewModel : com.tallatia.hbstore.databinding.viewmodel.HttpViewModel() {

    private var pageIndex: MutableLiveData<Int> = MutableLiveData()

    // Compose state holders
    private val promoBarState = androidx.compose.runtime.mutableStateOf(com.tallatia.hbstore.compose.state.PromoBarState())

    companion object
}
