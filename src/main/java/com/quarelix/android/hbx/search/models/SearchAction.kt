/*
 * Closed set of four search-screen UI events; two carry a focus flag or a suggestion name.
 */
package com.quarelix.android.hbx.search.models

sealed class SearchAction {
    data class onInputFocus(val isFocused: Boolean): SearchAction()
    object onFocusComplete: SearchAction()
    object onRequestKeyboardHide: SearchAction()
    data class onSuggestionRowClick(val name: String): SearchAction()
}
