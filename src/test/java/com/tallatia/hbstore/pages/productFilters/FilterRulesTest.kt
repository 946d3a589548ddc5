/*
 * Checks, without Android, the rules behind the product list's filter sheet: which links of a
 * group count as applied, how a checkbox state is chosen, how the sub-screen's selection toggles,
 * and how the main screen labels and detects applied filters. Each test parses JSON with Gson into
 * a ProductListLinkSet or LinkContainer, then calls copyFilterGroup, getCheckboxState or a view
 * model directly. JUnit builds a new instance for each test, so listLinks is parsed again for
 * every test.
 */
package com.tallatia.hbstore.pages.productFilters

import com.google.gson.Gson
import com.quarelix.android.hbx.revamp.product.LinkContainer
import com.quarelix.android.hbx.revamp.products.ProductListLinkSet
import com.tallatia.hbstore.pages.productFilters.viewModel.FilterMainScreenViewModel
import com.tallatia.hbstore.pages.productFilters.viewModel.FilterSubScreenViewModel
import com.tallatia.hbstore.pages.productFilters.viewModel.FilterSubScreenViewModel.Companion.CHECKBOX_STATE
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The rules the list's filter sheet rests on, fed with link sets in the JSON shape the store API sends.
 */
class FilterRulesTest {

    private val gson = Gson()

    /**
     * Gson fills fields by their JSON names, so a key left out of the JSON stays unset in the
     * parsed object.
     */
    private fun linkSet(json: String): ProductListLinkSet = gson.fromJson(json, ProductListLinkSet::class.java)

    /**
     * showBubble marks a link as chosen. One brand of two carries it, and the child category
     * carries it while its parent does not, so the tests can tell whether a selection is read from
     * children.
     */
    private val listLinks = linkSet(
        """{
          "brands": [
            {"name": "Acme", "code": "acme", "paramKey": "brands", "showBubble": true},
            {"name": "Bolt", "code": "bolt", "paramKey": "brands", "showBubble": false}
          ],
          "categories": [
            {"name": "Tops", "code": "tops", "paramKey": "categories", "showBubble": false, "children": [
              {"name": "Shirts", "code": "shirts", "paramKey": "categories", "showBubble": true}
            ]}
          ],
          "selectedPriceRange": [
            {"name": "10 - 50", "code": "p1", "showBubble": true, "lowerValue": 10.0, "upperValue": 50.0}
          ]
        }"""
    )

    @Test
    fun appliedFiltersKeepOnlyBubbledLinksAndPriceRangesBecomeCodes() {
        // The asserts below expect only links whose showBubble is true, with children searched as
        // well as top-level links.
        val applied = listLinks.copyFilterGroup()

        assertEquals(listOf("acme"), applied.brands?.map { it.code })
        // A selected child is kept even though its parent carries no bubble.
        assertEquals(listOf("shirts"), applied.categories?.map { it.code })
        // The price bounds come back as one code: lower 10.0 and upper 50.0 become ">1000,<5000",
        // each bound times 100 behind ">" and "<".
        assertEquals(">1000,<5000", applied.selectedPriceRange?.single()?.code)
        // The key is "price" although the JSON range gave no paramKey.
        assertEquals("price", applied.selectedPriceRange?.single()?.paramKey)
    }

    @Test
    fun checkboxShowsChildSelectionBeforeOwnAndDisabledStates() {
        val tops = listLinks.categories!!.single()
        val shirts = tops.children!!.single()
        // The parent is not in the selection itself, but its child is, and that alone yields
        // STATE_CHILDREN_SELECTED.
        assertEquals(CHECKBOX_STATE.STATE_CHILDREN_SELECTED, getCheckboxState(tops, listOf(shirts)))
        assertEquals(CHECKBOX_STATE.STATE_SELECTED, getCheckboxState(shirts, listOf(shirts)))
        assertEquals(CHECKBOX_STATE.STATE_UNSELECTED, getCheckboxState(shirts, emptyList()))

        // With toggleable false and showBubble true, the user can't switch the filter off.
        val fixed = gson.fromJson("""{"code": "x", "toggleable": false, "showBubble": true}""", LinkContainer::class.java)
        // The state comes from the link itself, since the selection list is empty.
        assertEquals(CHECKBOX_STATE.STATE_DISABLED_SELECTED, getCheckboxState(fixed, emptyList()))
    }

    @Test
    fun selectingALeafDropsItsSelectedParentAndASecondTapDeselects() {
        val viewModel = FilterSubScreenViewModel()
        val tops = listLinks.categories!!.single()
        val shirts = tops.children!!.single()

        // Selecting the parent and then its leaf leaves only the leaf, so a parent and its child
        // never both count.
        viewModel.toggleSelection(tops)
        viewModel.toggleSelection(shirts)
        assertEquals(listOf("shirts"), viewModel.selectedLinks.map { it.code })
        // hasChanges is true after the toggles, which differ from the starting selection.
        assertTrue(viewModel.hasChanges)

        // A second toggle of the same link removes it instead of adding a duplicate.
        viewModel.toggleSelection(shirts)
        assertTrue(viewModel.selectedLinks.isEmpty())
    }

    @Test
    fun mainScreenJoinsAppliedNamesAndReportsNoFilterForAnEmptySet() {
        val viewModel = FilterMainScreenViewModel()
        viewModel.applyGroup(listLinks)
        // joinLabels takes a singular key ("brand", "category") and returns the applied names, so
        // only the bubbled brand and the bubbled child appear.
        assertEquals("Acme", viewModel.joinLabels("brand"))
        assertEquals("Shirts", viewModel.joinLabels("category"))
        assertTrue(viewModel.hasAnyFilter())

        // "{}" leaves every group unset. joinLabels then returns an empty string rather than
        // failing, and hasAnyFilter reports false.
        viewModel.applyGroup(linkSet("{}"))
        assertEquals("", viewModel.joinLabels("brand"))
        assertFalse(viewModel.hasAnyFilter())
    }
}
