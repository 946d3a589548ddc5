/*
 * Drives the app's sort and filter sheets in Robolectric through Compose semantics. Each test
 * opens the New Arrivals list, picks a sort or a filter, and compares the product names on screen
 * with the order the app's test server returns. tap fires the click of the smallest clickable
 * under a label's centre in the same window. filterPage opens the sheet and one of its pages, and
 * products reads tile names from AppHost.texts. Every read of the list sits inside settle, and the
 * assertion checks its Boolean result, so a list still reloading doesn't fail a check early.
 */
package com.tallatia.hbstore.pages.productFilters

import com.tallatia.hbstore.AppHost.settle
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.tallatia.hbstore.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The sort and filter sheets of Home's "New Arrivals" list (the men's store): each choice reloads the list from the
 * stand-in, which sorts and filters its catalogue. A tall screen, drawn on every turn of the looper, so that Compose
 * lays out the list and the sheets' windows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h2000dp")
class FilterSheetTest {
    /**
     * The default "Latest" order of New Arrivals. The tests that clear their filters expect
     * exactly this list back.
     */
    private val latest = listOf("Tempo Runner", "3L Shell Parka", "Heavyweight Pocket Tee", "Crew Socks 3-Pack", "Canvas Chore Jacket",
        "Corduroy Bucket Hat", "Trail Mid GTX", "Double Knee Work Pant", "Rolltop Backpack 24L", "Pleated Wool Trouser")

    /**
     * On failure, prints every text on screen, so a failed assertion shows what was there instead.
     */
    private fun shows(text: String) = settle { text in AppHost.texts() }.also { if (!it) println("NOT SHOWN $text: ${AppHost.texts()}") }

    /** The names of the products the list shows, in order (a product tile's name ends its line). */
    private fun products() = AppHost.texts().filter { it.endsWith("\n") }.map { it.trim() }

    /**
     * Taps the middle of what shows [label], as a finger would: the smallest clickable under that point in its window
     * (the newest match wins). The sheets' option rows take taps on areas laid under their texts.
     */
    private fun tap(label: String) {
        // hit is a function, not a value, so the node is looked up again after the wait, from the
        // tree as it then stands.
        fun hit() = AppHost.nodes().last { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true }
        // A node can be in the tree with zero width when it isn't laid out, like the squeezed rows
        // filterPage mentions. Waiting up to 5 seconds for a width tells that apart, and the
        // message names the label.
        assertTrue("\"$label\" is not laid out", settle(5_000) { hit().boundsInWindow.width > 0 })
        val hit = hit()
        val at = hit.boundsInWindow.center
        // Bounds are relative to their window, so only nodes under the same root count; a node in
        // another window could cover the same coordinates.
        val under = AppHost.nodes().filter { it.root == hit.root && it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInWindow.contains(at) }
        // The smallest area wins, so a row's own click beats a larger container around it. For
        // example, a 360x48 row (17,280) beats a 400x470 sheet (188,000).
        under.minBy { it.boundsInWindow.width * it.boundsInWindow.height }.config[SemanticsActions.OnClick].action!!.invoke()
        // Gives the click's effect, such as a sheet closing or a reload starting, time to be
        // processed before the next step.
        settle(500)
    }

    private fun newArrivals() {
        AppHost.startApp()
        AppHost.click("New Arrivals")
        // Every test starts from the known Latest list, so later comparisons mean something.
        assertTrue(settle { products() == latest })
    }

    /** Opens the filter sheet and the page of [type] in it. */
    private fun filterPage(type: String, filterLabel: String = "Filter") {
        AppHost.click(filterLabel)
        assertTrue(shows("Filters"))
        // The menu's rows don't scroll in the sheet's 470dp: the last ones (Price, Discount) are squeezed to no height
        // and are reached through their rows' accessibility click.
        AppHost.click(type)
        // APPLY shows only on a filter page, so its presence proves the page opened.
        assertTrue(shows("APPLY"))
    }

    @Test
    fun sortingByPriceListsTheCheapestFirst() {
        newArrivals()
        // The sort button shows the current sort's label, so tapping "Latest" opens the sort
        // sheet.
        tap("Latest")
        assertTrue(shows("Sort by"))
        tap("Price: Low to High")
        val cheapestFirst = listOf("Crew Socks 3-Pack", "Corduroy Bucket Hat", "Heavyweight Pocket Tee", "Tempo Runner", "Double Knee Work Pant",
            "Trail Mid GTX", "Rolltop Backpack 24L", "Canvas Chore Jacket", "Pleated Wool Trouser", "3L Shell Parka")
        // The whole order is compared, not just the first item, so a partial sort fails.
        assertTrue(settle { products() == cheapestFirst })
        // The sort button now carries the chosen option's label.
        assertTrue("Price: Low to High" in AppHost.texts())
    }

    @Test
    fun aBrandShowsOnlyItsProductsAndClearAllRestoresTheList() {
        newArrivals()
        filterPage("Brands")
        tap("Northfold")
        tap("APPLY")
        // Only the brand's three products remain, still in Latest order.
        assertTrue(settle { products() == listOf("Heavyweight Pocket Tee", "Canvas Chore Jacket", "Double Knee Work Pant") })
        // The brand's name stays on screen, and the Filter button's label counts one applied
        // filter.
        assertTrue(AppHost.texts().containsAll(listOf("Northfold", "Filter (1)")))
        AppHost.click("Clear all")
        // Clear all drops every filter, and the full Latest list returns.
        assertTrue(settle { products() == latest })
    }

    @Test
    fun aSizeKeepsTheProductsWithThatSizeInStock() {
        newArrivals()
        filterPage("Size")
        tap("XL") // the tee's XL is sold out
        tap("APPLY")
        // The jacket is the only product left, since the tee's XL has no stock.
        assertTrue(settle { products() == listOf("Canvas Chore Jacket") })
        assertTrue(AppHost.texts().containsAll(listOf("XL", "Filter (1)")))
    }

    @Test
    fun thePriceSliderKeepsTheProductsUpToItsEnd() {
        newArrivals()
        filterPage("Price")
        // The slider's end thumb is found by its content description. last takes the newest such
        // node, the one in the open sheet.
        val end = AppHost.nodes().last { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Range end") }
        // SetProgress moves the end thumb straight to 150, with no drag, and the page then shows
        // "$150".
        end.config[SemanticsActions.SetProgress].action!!.invoke(150f)
        assertTrue(shows("$150"))
        tap("APPLY")
        // Only products priced up to 150 remain, still in Latest order.
        assertTrue(settle { products() == listOf("Tempo Runner", "Heavyweight Pocket Tee", "Crew Socks 3-Pack", "Corduroy Bucket Hat", "Double Knee Work Pant") })
        // The applied range is labelled from 0 to the chosen end.
        assertTrue("$0 - $150" in AppHost.texts())
    }

    @Test
    fun aFilterThatMatchesNothingShowsTheEmptyStateAndClearAllRestoresTheList() {
        newArrivals()
        filterPage("Price")
        val end = AppHost.nodes().last { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Range end") }
        // An end of 10 lies below every product's price in this catalogue, so the filtered list
        // comes back empty.
        end.config[SemanticsActions.SetProgress].action!!.invoke(10f)
        assertTrue(shows("$10"))
        tap("APPLY")
        assertTrue(shows("We couldn't find any matches"))
        // The empty state shows no tiles, so no text ends in a newline.
        assertTrue(products().isEmpty())
        AppHost.click("Clear all") // the empty state's "Clear filters" is a label without an action

        assertTrue(settle { products() == latest })
    }
}
