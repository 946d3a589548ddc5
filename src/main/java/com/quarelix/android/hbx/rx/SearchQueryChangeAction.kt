/*
 * Carries edited search text, default empty, plus an optional string emitter.
 */
package com.quarelix.android.hbx.rx

import io.reactivex.ObservableEmitter

data class SearchQueryChangeAction(
    private val isSearchPage: Boolean = false,
    val newText: String = "",
    val emitter: ObservableEmitter<String>? = null,
)
