/*
 * Holds the state of one filter sub-screen as Compose state that the screen reads and writes.
 * openOption is the entry point. It copies the option's links from the filter group into
 * visibleLinks and selectedLinks and clears the per-open flags. It then branches on the option key
 * to set up the category history, the brand list, the size options or the price slider. User
 * actions such as toggleSelection, drillDown, resetSelections and markPriceChanged change that
 * state and set hasChanges, while the three stacks move together during category navigation and
 * buildPriceLinks turns the slider values into one price link.
 */
package com.tallatia.hbstore.pages.productFilters.viewModel

import android.content.Context
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import com.quarelix.android.hbx.revamp.product.LinkContainer
import com.quarelix.android.hbx.revamp.products.ProductListLinkSet
import com.quarelix.android.hbx.revamp.products.SizeGroup
import com.tallatia.hbstore.pages.productFilters.copyLinksForOption
import com.tallatia.hbstore.pages.productFilters.filterSelectedLinks
import com.tallatia.hbstore.pages.productFilters.flattenTree
import com.tallatia.hbstore.pages.productFilters.getLinksForOption
import com.tallatia.hbstore.pages.productFilters.models.FilterBrandsDisplayObject
import com.tallatia.hbstore.pages.productFilters.models.FilterSizeGroupType
import com.tallatia.hbstore.pages.productFilters.models.MainMenuOption
import com.tallatia.hbstore.pages.shop.models.ScrollState
import com.tallatia.hbstore.pages.shop.models.SearchInputState
import com.tallatia.hbstore.utils.base.BaseViewModel
import com.zensatix.store.R
import timber.log.Timber
import java.text.Format
import java.text.NumberFormat
import java.util.Currency
import java.util.Stack

class FilterSubScreenViewModel : BaseViewModel() {

    /**
     * Its key ("category", "brand", "size" or "price") picks the branch taken in openOption,
     * goBack, tryNavigateBack and resetSelections; it is null after clearFilter.
     */
    var selectedOption: MainMenuOption? = null
        private set
    val conditionNotice = mutableStateOf("")
    val visibleLinks = mutableStateListOf<LinkContainer>()
    val selectedLinks = mutableStateListOf<LinkContainer>()
    val headerTitle = mutableStateOf("")
    val toolbarTitle = mutableStateOf("")
    val isPriceRangeFull = mutableStateOf(true)

    /**
     * Set to true by selection changes and by price clamping in openOption, and set back to false
     * only by openOption and clearFilter.
     */
    var hasChanges = false
    /**
     * Set by resetSelections for the price option and cleared by openOption and markPriceChanged;
     * while it is true, buildPriceLinks returns an empty list.
     */
    private var priceReset = false
    /**
     * These are one-shot signals for the screen; openOption clears all of them except
     * sizeNotesRequested.
     */
    val backToMainMenuRequested = mutableStateOf(false)
    val applyAndCloseRequested = mutableStateOf(false)
    val conditionNotesRequested = mutableStateOf(false)
    val sizeNotesRequested = mutableStateOf(false)

    /**
     * The full bounds are the smallest `from` and the largest `to` among the price links loaded by
     * openOption.
     */
    var fullMinPrice = 0f
        private set
    var fullMaxPrice = 0f
        private set
    val minSelected = mutableFloatStateOf(0f)
    val maxSelected = mutableFloatStateOf(0f)
    var currencySymbol: String = ""
        private set
    val priceRange = mutableStateOf(0f..0f)

    val searchInput = SearchInputState()
    val scrollState = mutableStateOf(ScrollState(0, 0))

    /**
     * Assigned the visibleLinks list object itself, so later changes to visibleLinks also show
     * through here.
     */
    private var allBrands: List<LinkContainer> = emptyList()
    val brandDisplayList = mutableStateListOf<FilterBrandsDisplayObject>()

    var sizeGroup: SizeGroup? = null
        private set
    private var _sizeGroupType = FilterSizeGroupType.MEN
    val sizeGroupType: FilterSizeGroupType
        get() = _sizeGroupType
    val sizeOptions = mutableStateListOf<LinkContainer>()

    /**
     * The three stacks hold one entry per category level: the link list, the header title and the
     * toolbar title; openOption pushes the root level and drillDown pushes deeper ones.
     */
    private val historyLinks = Stack<ArrayList<LinkContainer>>()
    private val titleStack = Stack<String>()
    private val subtitleStack = Stack<String>()

    /**
     * Uses exact float equality, so any slider value short of a bound counts as narrowed.
     */
    private fun isFullPriceRange(): Boolean =
        minSelected.floatValue == fullMinPrice && maxSelected.floatValue == fullMaxPrice

    /**
     * For categories, pops the current level; popping the root empties the stacks and requests the
     * main menu, otherwise the previous level's links and titles are restored; openOption must
     * have pushed the root first, or pop throws.
     */
    fun goBack() {
        if (selectedOption?.key.equals("category")) {
            historyLinks.pop()
            titleStack.pop()
            subtitleStack.pop()
            if (historyLinks.isEmpty()) {
                backToMainMenuRequested.value = true
            } else {
                visibleLinks.clear()
                visibleLinks.addAll(historyLinks.peek())
                headerTitle.value = titleStack.peek()
                toolbarTitle.value =
                    subtitleStack.peek()
            }
        } else {
            backToMainMenuRequested.value = true
        }
    }

    /**
     * Uses the first visible link as a template; e.g. symbol "$", min 10.5 and max 200 give name
     * "$ 10 - $ 200", code ">1050,<20000>", from 10 and to 200; with no visible links a default
     * LinkContainer is returned.
     */
    fun buildPriceLinks(): ArrayList<LinkContainer> {
        var linkContainer: LinkContainer
        // The default-locale number format adds grouping, so 1500 is shown as "1,500" in a US
        // locale.
        val numberFormat: Format = NumberFormat.getNumberInstance()

        if (priceReset) {
            return ArrayList()
        } else {
            linkContainer = visibleLinks.firstOrNull()?.copy()?.apply {
                name = "$currencySymbol ${numberFormat.format(minSelected.floatValue.toInt())} - $currencySymbol ${numberFormat.format(
                    maxSelected.floatValue.toInt()
                )}"
                code = ">${(minSelected.floatValue * 100).toInt()},<${(maxSelected.floatValue * 100).toInt()}>"
                from = minSelected.floatValue.toInt()
                to = maxSelected.floatValue.toInt()
            } ?: LinkContainer()
        }

        return arrayListOf(linkContainer)
    }

    fun openOption(context: Context, optionType: MainMenuOption, filterGroup: ProductListLinkSet?, conditionNotice: String?) {
        selectedOption = optionType
        // Visible links are copies, while selections are taken from the filter group's own links
        // for the same key.
        val links = copyLinksForOption(filterGroup, optionType.key)
        visibleLinks.clear()
        visibleLinks.addAll(links ?: ArrayList())
        selectedLinks.clear()
        val selected = filterGroup.getLinksForOption(selectedOption?.key ?: "")?.filterSelectedLinks()
        selectedLinks.addAll(selected?.toList() ?: emptyList())
        hasChanges = false
        priceReset = false
        isPriceRangeFull.value = true
        headerTitle.value = selectedOption?.value ?: ""
        toolbarTitle.value = context.getString(R.string.filters)
        this.conditionNotice.value = conditionNotice ?: ""
        historyLinks.clear()
        titleStack.clear()
        subtitleStack.clear()
        backToMainMenuRequested.value = false
        applyAndCloseRequested.value = false
        conditionNotesRequested.value = false
        when (selectedOption?.key ?: "") {
            "category" -> {
                // Pushes a snapshot so that later clears of visibleLinks do not change the stored
                // root level.
                historyLinks.push(ArrayList(visibleLinks))
                titleStack.push(selectedOption?.value ?: "")
                subtitleStack.push(context.getString(R.string.filters))
            }

            "brand" -> {
                allBrands = visibleLinks
            }

            "size" -> {
                // In multi-size mode the men's list is shown if it is non-empty, otherwise the
                // women's; if both are empty, sizeOptions stays cleared and the type keeps its
                // last value; a null flag leaves sizeOptions untouched.
                if (filterGroup?.shouldDisplayMultiSize == true) {
                    sizeGroup = filterGroup.sizeGroup
                    sizeOptions.clear()
                    if (sizeGroup?.men.isNullOrEmpty().not()) {
                        _sizeGroupType = FilterSizeGroupType.MEN
                        sizeOptions.addAll(sizeGroup?.men ?: emptyList())
                    } else if (sizeGroup?.women?.isNullOrEmpty()?.not() == true) {
                        _sizeGroupType = FilterSizeGroupType.WOMEN
                        sizeOptions.addAll(sizeGroup?.women ?: emptyList())
                    }
                } else if (filterGroup?.shouldDisplayMultiSize == false) {
                    sizeOptions.clear()
                    sizeOptions.addAll(links ?: ArrayList())
                }
            }

            "price" -> {
                // An empty link list gives a full range of 0..0.
                fullMinPrice = visibleLinks.minOfOrNull { it.from }?.toFloat() ?: 0f
                fullMaxPrice = visibleLinks.maxOfOrNull { it.to }?.toFloat() ?: 0f
                // Currency.getInstance throws on an unknown code; the exception is caught, and
                // currencySymbol then keeps its previous value.
                visibleLinks.firstOrNull()?.currencyCode?.let {
                    try {
                        currencySymbol = Currency.getInstance(it).symbol
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // The smallest lower bound and the largest upper bound over all selected ranges,
                // with null bounds read as 0; with no selected ranges the full bounds are used.
                val selectedMinRange = filterGroup?.selectedPriceRange?.minOfOrNull { it.lowerValue ?: 0f } ?: fullMinPrice
                val selectedMaxRange = filterGroup?.selectedPriceRange?.maxOfOrNull { it.upperValue ?: 0f } ?: fullMaxPrice

                Timber.d("selectedMinRange: $selectedMinRange, selectedMaxRange: $selectedMaxRange")
                Timber.d("full min Range: $fullMinPrice, full max range: $fullMaxPrice")

                // E.g. full 50..500 with selected 600..800 lies wholly outside, so it becomes
                // 50..500 and hasChanges is set.
                var selectedMinRangeUpdated = selectedMinRange
                var selectedMaxRangeUpdated = selectedMaxRange
                // if the selected price range lies outside the full price range, take the full range as default
                if (selectedMinRange >= fullMaxPrice || selectedMaxRange <= fullMinPrice) {
                    selectedMaxRangeUpdated = fullMaxPrice
                    selectedMinRangeUpdated = fullMinPrice
                    hasChanges = true
                }

                // if the selected price range is out of bounds still, then adjust it min or max value accordingly
                if (selectedMinRangeUpdated < fullMinPrice) {
                    // E.g. full 50..500 with selected 20..300 only overlaps, so min is clamped to
                    // 50 and max stays at 300.
                    selectedMinRangeUpdated = fullMinPrice
                    hasChanges = true
                }
                if (selectedMaxRangeUpdated > fullMaxPrice) {
                    selectedMaxRangeUpdated = fullMaxPrice
                    hasChanges = true
                }

                Timber.d("selected Range after adjustment - hasChange = $hasChanges and selectedMinRange: $selectedMinRangeUpdated, " +
                        "selectedMaxRange: $selectedMaxRangeUpdated")

                minSelected.floatValue = selectedMinRangeUpdated
                maxSelected.floatValue = selectedMaxRangeUpdated
                priceRange.value = minSelected.floatValue..maxSelected.floatValue

                // The flag is true only while the slider covers the full range. A narrowed range
                // leaves it false until markPriceChanged or resetSelections runs again.
                if (isFullPriceRange()) {
                    isPriceRangeFull.value = true
                } else {
                    isPriceRangeFull.value = false
                }
            }
        }
    }


    /**
     * Same steps as the category branch of goBack; it is reached only through tryNavigateBack with
     * at least two levels, so the stacks never empty here.
     */
    private fun navigateBack() {
        historyLinks.pop()
        titleStack.pop()
        subtitleStack.pop()
        if (historyLinks.isEmpty()) {
            backToMainMenuRequested.value = true
        } else {
            visibleLinks.clear()
            visibleLinks.addAll(historyLinks.peek())
            headerTitle.value = titleStack.peek()
            toolbarTitle.value = subtitleStack.peek()
        }
    }

    /**
     * Returns true when the back press was handled by going up a category level; false leaves back
     * handling to the caller.
     */
    fun tryNavigateBack(): Boolean {
        if (selectedOption?.key == "category" && historyLinks.size > 1) {
            navigateBack()
            return true
        }
        return false
    }

    /**
     * For price, snaps the slider to the full range and sets priceReset so buildPriceLinks emits
     * nothing. For categories, only links in the subtrees of the current level are deselected, and
     * selections elsewhere in the tree are kept. Other options clear all selections.
     */
    fun resetSelections() {
        if (selectedOption?.key == "price") {
            minSelected.floatValue = fullMinPrice
            maxSelected.floatValue = fullMaxPrice
            priceRange.value = fullMinPrice..fullMaxPrice

            isPriceRangeFull.value = isFullPriceRange()

            priceReset = true
            hasChanges = true
        } else {
            // hasChanges is only set if something was selected, so resetting an empty option
            // leaves it untouched.
            if (selectedLinks.isNotEmpty()) {
                hasChanges = true
            }
            if (selectedOption?.key ?: "" == "category") {
                val allToRemove = visibleLinks.flatMap {
                    it.flattenTree()
                }
                allToRemove.forEach {
                    if (selectedLinks.contains(it)) {
                        selectedLinks.remove(it)
                    }
                }
            } else {
                selectedLinks.clear()
            }
        }
    }

    // Cleanly resets the filter back to a fresh state
    fun clearFilter() {
        // Reset current option and clear visible options/selections
        selectedOption = null
        // The category stacks, price values and brand data are left as they are; openOption resets
        // them on the next open.
        visibleLinks.clear()
        selectedLinks.clear()

        // No changes yet
        hasChanges = false

        backToMainMenuRequested.value = false
    }

    /**
     * Called after the slider moves; clearing priceReset makes buildPriceLinks emit the chosen
     * range again.
     */
    fun markPriceChanged() {
        hasChanges = true
        priceReset = false
        isPriceRangeFull.value = isFullPriceRange()
    }

    /**
     * The current header becomes the toolbar title, the link's children become the visible level,
     * and its name becomes the new header, each pushed so goBack can restore it.
     */
    fun drillDown(input: LinkContainer) {
        subtitleStack.push(headerTitle.value)
        toolbarTitle.value = headerTitle.value

        input.children?.let {
            historyLinks.push(ArrayList(it))
            visibleLinks.clear()
            visibleLinks.addAll(historyLinks.peek())
        }

        input.name?.let {
            titleStack.push(it)
            headerTitle.value = it
        }
    }

    /**
     * Does nothing if the type is unchanged; with no size group, the options become empty.
     */
    fun setSizeGroupType(type: FilterSizeGroupType) {
        if (type == _sizeGroupType) return

        _sizeGroupType = type

        sizeOptions.clear()
        val sizeList = sizeGroup?.let {
            if (type == FilterSizeGroupType.MEN) it.men else it.women
        } ?: emptyList()

        sizeOptions.addAll(sizeList)
    }

    /**
     * Non-toggleable links can only be deselected. A leaf is added, and a selected parent that
     * lists it as a child is dropped. A parent with any selected link in its subtree has those
     * links removed; otherwise the parent itself is selected. E.g. with child C selected, toggling
     * its parent P removes C.
     */
    fun toggleSelection(input: LinkContainer) {
        if (input.toggleable == false) {
            // If not toggleable, it should remove the link container code from the selected link
            if (selectedLinks.isEmpty()) return

            // The return right after the removal ends the loop, so at most one removal happens per
            // call.
            selectedLinks.forEach {
                if (it.code == input.code) {
                    selectedLinks.remove(input)
                    hasChanges = true
                    return
                }
            }
            return
        }
        // if item is already in the selectedLinks list, remove it and return
        if (selectedLinks.isNotEmpty() && selectedLinks.any { it.code == input.code }) {
            selectedLinks.remove(input)
            hasChanges = true
            return
        }

        if (input.children.isNullOrEmpty()) {
            // strategy: add link if not already present.
            selectedLinks.add(input)
            // Only the first selected link whose children contain the new leaf is removed.
            selectedLinks.find { it.children?.contains(input) == true }?.let {
                selectedLinks.remove(it)
            }
        } else {
            // strategy: check if any selected link is a children of any parents tree of this link
            val selectedSubtreeLinks = input.flattenTree().filter {
                selectedLinks.contains(it)
            }
            if (selectedSubtreeLinks.isNotEmpty()) {
                selectedLinks.removeAll(selectedSubtreeLinks)
            } else {
                selectedLinks.add(input)
            }
        }

        hasChanges = true
    }

    /**
     * Filters allBrands by a case-insensitive substring match on the search query, with an empty
     * query keeping every brand. It then groups them for an indexed list: e.g. "adidas", "Apple"
     * and "3x" give '#' [3x] and 'A' [adidas, Apple].
     */
    fun formBrandDisplayList() {
        val brandArrayList = arrayListOf<FilterBrandsDisplayObject>()
        val matches = arrayListOf<LinkContainer>().apply {
            allBrands.forEach { brand ->
                if (searchInput.getQuery.isEmpty()) {
                    add(brand)
                } else {
                    if (brand.name?.contains(searchInput.getQuery, true) == true) {
                        add(brand)
                    }
                }
            }
        }

        // Names that start with a non-letter, and null names, go to the second group, which is
        // shown under '#'.
        val groups =
            matches.partition { brand -> (brand.name?.get(0)?.isLetter() == true) }

        if (groups.second.isNotEmpty()) {
            brandArrayList.add(FilterBrandsDisplayObject('#', groups.second))
        }

        val addBrandGroup: (String?, List<LinkContainer>) -> Unit = { key, brands ->
            brandArrayList.add(FilterBrandsDisplayObject(key?.get(0) ?: 'a', brands))
        }

        // Keys are the uppercased first letter, so "adidas" and "Apple" share one group.
        groups.first.groupBy { brand -> brand.name?.let { it[0].toString().uppercase() } }
            .forEach(addBrandGroup)

        // Sorting by char puts '#' before the uppercase letters; a single group needs no sort.
        if (brandArrayList.size > 1) brandArrayList.sortBy { it.indexChar }

        brandDisplayList.clear()
        brandDisplayList.addAll(brandArrayList)

    }

    /**
     * Delegates to the top-level function with the current selections.
     */
    fun getCheckboxState(linkContainer: LinkContainer): CHECKBOX_STATE {
       return com.tallatia.hbstore.pages.productFilters.getCheckboxState(linkContainer, selectedLinks)
    }

    companion object {
        enum class CHECKBOX_STATE {
            STATE_UNSELECTED,
            STATE_SELECTED,
            STATE_CHILDREN_SELECTED,
            STATE_DISABLED,
            STATE_DISABLED_SELECTED
        }
    }
}
