/*
 * Defines the closed set of user events the search page handles: input focus changes, focus
 * completion, keyboard hiding, suggestion taps and trending brand taps.
 */
package com.tallatia.hbstore.pages.search.models

import com.quarelix.android.hbx.revamp.brand.Brand

sealed class SearchAction {
    data class onInputFocus(val isFocused: Boolean): SearchAction()
    object onFocusComplete: SearchAction()
    object onRequestKeyboardHide: SearchAction()
    data class onSuggestionRowClick(val name: String): SearchAction()
    data class onTrendingBrandClick(val brand: Brand): SearchAction()
}
