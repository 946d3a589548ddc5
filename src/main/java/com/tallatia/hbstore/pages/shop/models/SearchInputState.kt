/*
 * Keeps a search field's query, focus and active flags in Compose state, starting empty and false.
 * Composables that read the getters recompose when a setter changes a value.
 */
package com.tallatia.hbstore.pages.shop.models

import androidx.compose.runtime.mutableStateOf

class SearchInputState {
    private val query = mutableStateOf("")
    private val focused = mutableStateOf(false)
    private val active = mutableStateOf(false)

    val getFocused get() = focused.value
    val getActive get() = active.value
    val getQuery get() = query.value

    fun setFocused(state: Boolean) {
        this.focused.value = state
    }

    fun setActive(state: Boolean){
        this.active.value = state
    }

    fun setQuery(value: String){
        this.query.value = value
    }
}
