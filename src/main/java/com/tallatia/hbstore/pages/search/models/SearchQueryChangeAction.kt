/*
 * Holds one query edit: the new text, a search-page flag and an optional RxJava emitter.
 */
package com.tallatia.hbstore.pages.search.models

import io.reactivex.ObservableEmitter

data class SearchQueryChangeAction(
    var isSearchPage: Boolean = false,
    var newText: String = "",
    var emitter: ObservableEmitter<String>? = null
)
