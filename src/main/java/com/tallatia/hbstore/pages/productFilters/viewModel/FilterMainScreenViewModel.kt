/*
 * Holds the Compose state for the main filter screen: the applied group, a filter set made from
 * it, whether size options exist, and a pending clear-all flag. applyGroup is the single entry
 * that sets all four together. joinLabels and hasAnyFilter only read the filter set. Screen
 * actions are exposed through a shared flow typed as a read-only Flow.
 */
package com.tallatia.hbstore.pages.productFilters.viewModel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.quarelix.android.hbx.revamp.products.ProductListLinkSet
import com.tallatia.hbstore.pages.productFilters.copyFilterGroup
import com.tallatia.hbstore.pages.productFilters.models.FilterMainScreenAction
import com.tallatia.hbstore.utils.base.BaseViewModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class FilterMainScreenViewModel : BaseViewModel() {
    private val _selectedGroup: MutableState<ProductListLinkSet?> = mutableStateOf(null)
    private val _hasSizeOptions: MutableState<Boolean> = mutableStateOf(false)
    /**
     * The getter returns the MutableState itself, so callers can also write it.
     */
    val hasSizeOptions: MutableState<Boolean>
        get() = _hasSizeOptions

    val selectedGroup: MutableState<ProductListLinkSet?>
        get() = _selectedGroup

    private val _filterSet: MutableState<ProductListLinkSet?> = mutableStateOf(null)
    private val _clearAllPending: MutableState<Boolean> = mutableStateOf(false)
    /**
     * With the default MutableSharedFlow settings, emit waits for the current collectors, and a
     * value emitted while nothing collects is dropped.
     */
    private val mutableActions = MutableSharedFlow<FilterMainScreenAction>()
    val actions: Flow<FilterMainScreenAction>
        get() = mutableActions


    // Plain sizes count when the set is not grouped; grouped sets count when either size list is filled
    private fun updateHasSizeOptions(group: ProductListLinkSet?) {
        val sizes = group?.size
        // A flat size list counts only when shouldDisplayMultiSize is exactly false; a null flag counts as
        // neither flat nor grouped.
        val hasFlatSizes =
            group?.shouldDisplayMultiSize == false && sizes?.isNotEmpty() == true
        // Grouped sizes count when either the men or the women list is non-empty; a null sizeGroup
        // counts as none. For example, the flag is true, men is empty and women holds one entry,
        // so the result is true.
        val hasGroupedSizes =
            group?.shouldDisplayMultiSize == true && run {
                val sizeGroup = group?.sizeGroup
                // Elvis binds tighter than ||, so this reads as (men non-empty or false) || (women
                // non-empty or false).
                sizeGroup?.men?.isNotEmpty()?: false || sizeGroup?.women?.isNotEmpty()?: false
            }
        _hasSizeOptions.value = hasGroupedSizes || hasFlatSizes
    }
    /**
     * Builds a comma-separated list of item names for one filter type from the current filter set.
     * For example, items A, B and C give "A, B, C". A null filter set or an unknown type gives "".
     */
    fun joinLabels(type: String): String {
        val filterSet = filterSet.value
        val listToUse = when (type) {
            "brand" -> filterSet?.brands
            "category" -> filterSet?.categories
            "color" -> filterSet?.color
            "condition" -> filterSet?.condition
            "size" -> filterSet?.size
            "price" -> filterSet?.prices
            "discounts" -> filterSet?.discounts
            else -> {
                // Folding an empty list returns the initial "", so unknown types give an empty
                // label.
                listOf()
            }
        }
        return listToUse?.foldIndexed("") { index, acc, item ->
            if (index == 0)
                item.name.orEmpty()
            else
                "$acc, ${item.name}"
        }.orEmpty()
    }
    /**
     * True when at least one of the seven filter lists in the current set is non-empty; a null set
     * gives false.
     */
    fun hasAnyFilter(): Boolean {
        return filterSet.value?.brands?.isNotEmpty() == true ||
                filterSet.value?.categories?.isNotEmpty() == true ||
                filterSet.value?.size?.isNotEmpty() == true ||
                filterSet.value?.prices?.isNotEmpty() == true ||
        filterSet.value?.color?.isNotEmpty() == true ||
        filterSet.value?.condition?.isNotEmpty() == true ||
        filterSet.value?.discounts?.isNotEmpty() == true
    }

    val filterSet: MutableState<ProductListLinkSet?>
        get() = _filterSet

    /**
     * The group passed in and the result of copyFilterGroup are stored separately. Only the filter
     * set feeds joinLabels and hasAnyFilter.
     */
    fun applyGroup(group: ProductListLinkSet?) {
        _selectedGroup.value = group
        _filterSet.value = group.copyFilterGroup()
        // Applying a group always ends a pending clear-all.
        setClearAllPending(false)
        // A null group clears the selection and filter set but leaves hasSizeOptions at its
        // previous value.
        group?.let { updateHasSizeOptions(it) }
    }

    /**
     * Returns the state object itself, so a composable can observe changes to the flag.
     */
    fun getClearAllPending(): MutableState<Boolean> = _clearAllPending
    fun setClearAllPending(isPending: Boolean) {
        _clearAllPending.value = isPending
    }
}
