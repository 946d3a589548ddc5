/*
 * Holds the country sections and a loading flag in Compose state, so composables that read them
 * through the getters recompose when the setters change them.
 */
package com.tallatia.hbstore.pages.morePage.models

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class CountryListState {
    /**
     * Both values start empty and not loading until the setters are called.
     */
    private val items: MutableState<List<CountryDisplayObject>> = mutableStateOf(listOf())
    private val isLoading: MutableState<Boolean> = mutableStateOf(false)

    fun getItems(): List<CountryDisplayObject> {
        return items.value
    }

    fun isLoading(): Boolean {
        return isLoading.value
    }

    fun setItems(list: List<CountryDisplayObject>) {
        items.value = list
    }

    fun setLoading(isLoading: Boolean) {
        this.isLoading.value = isLoading
    }
}
