/*
 * Robolectric tests that start the app through AppHost, open a tab on Home, find the resumed
 * ProductsListingFragment and read what it shows from its Compose semantics trees. The helpers
 * form a chain: fragments flattens the fragment hierarchy, listing picks the resumed listing page
 * from it, nodes walks every Compose root under a view, and shown and scrollDown read or drive
 * those nodes. Every wait goes through AppHost.idleUntil, whose Boolean result the tests assert.
 * Tests that change the server's catalogue undo the change in a finally block, so later tests see
 * it unchanged.
 */
package com.tallatia.hbstore.pages.productList

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import backend.Catalog
import com.google.android.material.tabs.TabLayout
import com.jalritor.loginmodule.ui.AuthenWebFormActivity
import com.tallatia.hbstore.AppHost
import com.tallatia.hbstore.MainActivity
import com.zensatix.store.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.Executor

/** The product list as Home's "New Arrivals" and "Sale" tabs show it: the store's own list, paging, a gated catalogue. */
@RunWith(RobolectricTestRunner::class)
class ProductListTest {
    /**
     * Depth-first with each parent before its children, so fragments nested at any depth are
     * included; an empty list gives an empty result.
     */
    private fun fragments(list: List<Fragment>): List<Fragment> = list.flatMap { listOf(it) + fragments(it.childFragmentManager.fragments) }

    /** The listing page the user is looking at (the resumed one). */
    private fun listing(main: MainActivity): ProductsListingFragment? =
        fragments(main.supportFragmentManager.fragments).filterIsInstance<ProductsListingFragment>().lastOrNull { it.isResumed }

    /**
     * Every recursive call appends to the same out list, so nodes come in view-tree order, and
     * each Compose root's tree in pre-order. Views that are neither Compose roots nor groups, and
     * null, add nothing.
     */
    private fun nodes(v: View?, out: MutableList<SemanticsNode> = mutableListOf()): List<SemanticsNode> {
        fun node(n: SemanticsNode) { out += n; n.children.forEach { node(it) } }
        // The unmerged tree keeps each text as its own node, so merged tiles don't hide their
        // separate labels.
        if (v is RootForTest) node(v.semanticsOwner.unmergedRootSemanticsNode)
        if (v is ViewGroup) for (i in 0 until v.childCount) nodes(v.getChildAt(i), out)
        return out
    }

    /** Texts the listing page shows (not the other pages of Home's pager). */
    private fun shown(f: Fragment): List<String> = nodes(f.view).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text)?.map { it.text.trim() } ?: emptyList() }

    /** Swipes the page's grid a long way down, as a finger would. */
    private fun scrollDown(f: Fragment) {
        // The grid is the first node that can scroll by an offset and has a vertical scroll range,
        // which passes over horizontal rows such as tab strips; first throws when no such node is
        // shown.
        val grid = nodes(f.view).first { it.config.getOrNull(SemanticsActions.ScrollBy) != null && it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) != null }
        // Each swipe is followed by idling with a condition that never holds, so the paging code
        // gets the whole wait to fetch and show the next page before the next swipe.
        repeat(5) { grid.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 20_000f); AppHost.idleUntil(300) { false } }
    }

    /** Opens Home's tab [name] (navigation code [code]) of [store] and waits for its list. */
    private fun openTab(name: String = "New Arrivals", code: String = "new-arrivals", store: String = "men"): Pair<MainActivity, ProductsListingFragment> {
        // The app starts in the given store; the men's store is the default.
        val main = AppHost.startApp(store)
        val row = main.findViewById<TabLayout>(R.id.homeTab)!!
        (0 until row.tabCount).map { row.getTabAt(it)!! }.first { it.customView?.findViewById<TextView>(R.id.tvTitle)?.text.toString() == name }.view.performClick()
        var page: ProductsListingFragment? = null
        // page is looked up again on every poll because the resumed listing can change. The wait
        // ends only when that listing carries the requested navigation code under this argument
        // key and shows at least one text, so a page from another tab can't end it.
        assertTrue(AppHost.idleUntil { page = listing(main); page?.arguments?.getString("com.hbx.android.products.name") == code && shown(page!!).isNotEmpty() })
        return main to page!!
    }

    @Test
    fun newArrivalsShowsTheStandInsListAndLoadsTheNextPageOnScroll() {
        val catalog = AppHost.server.store().catalog
        // Cap i gets id 9000 + i and day of month 31 - i, so cap 1 is dated the 30th and cap 30
        // the 1st: lower-numbered caps are newer and sort first.
        val extra = (1..30).map { i ->
            Catalog.Product().apply {
                id = 9000L + i; slug = "archive-cap-$i"; sku = "AR-CAP-$i"; name = "Archive Cap $i"; brand = "kumo-studio"
                categories = mutableListOf("accessories", "hats"); stores = mutableListOf("men"); color = "Grey"; colorCode = "#888888"
                description = "Cap"; price = 3000; originalPrice = 3000; createdAt = "2020-01-%02dT10:00:00+0000".format(31 - i); sizeType = "accessories"
                variants = mutableListOf(Catalog.Variant().apply { id = 900000L + i; size = "OS"; stock = 3 })
            }
        }
        // The caps join the server's shared catalogue for this test only; the finally block takes
        // them out again.
        catalog.products.addAll(extra)
        try {
            val (_, page) = openTab()
            // the men's store's newest first, of every category
            val newest = listOf("Tempo Runner", "3L Shell Parka")
            // filter keeps the shown order, so the equality holds only when both products are
            // shown, and in this order. The failure message lists the texts shown.
            assertTrue(shown(page).toString(), AppHost.idleUntil { shown(page).filter { it in newest } == newest })
            // Before any scrolling, none of caps 15 to 30 may be shown.
            assertFalse((15..30).any { "Archive Cap $it" in shown(page) })
            scrollDown(page)
            // the first page held 24 of the store's 40 products (caps 1 to 14); the older caps come with the second page
            assertTrue(AppHost.idleUntil { (15..30).any { "Archive Cap $it" in shown(page) } })
        } finally {
            catalog.products.removeAll(extra)
        }
    }

    @Test
    fun theWomensSaleTabListsOnlyTheWomensStoresProducts() {
        // The Sale tab of the women's store.
        val (_, page) = openTab("Sale", "sale", "women")
        assertTrue(shown(page).toString(), AppHost.idleUntil { "Pleated Wool Trouser" in shown(page) })
        assertTrue("3L Shell Parka" in shown(page))
        assertFalse("Canvas Chore Jacket" in shown(page) || "Trail Mid GTX" in shown(page)) // men's only
    }

    @Test
    fun aSubCategoryReloadsTheListWithItsProducts() {
        // The Outerwear tab, in the default men's store.
        val (_, page) = openTab("Outerwear", "outerwear")
        assertTrue(shown(page).toString(), AppHost.idleUntil { "3L Shell Parka" in shown(page) })
        AppHost.click("Clothing")
        // the trouser, clothing's oldest, is no outerwear: it ends the reloaded list
        assertTrue(shown(page).toString(), AppHost.idleUntil { scrollDown(page); "Pleated Wool Trouser" in shown(page) })
    }

    @Test
    @Config(qualifiers = "w700dp-h1000dp")
    fun aMediumWidthWindowShowsThreeProductsARow() {
        val (_, page) = openTab()
        // Product names separate tile titles from other texts such as prices.
        val names = AppHost.server.store().catalog.products.map { it.name }
        // The full wait lets layout finish, so the bounds read below are final.
        AppHost.idleUntil(1000) { false }
        // the product names shown, by row: the tiles of one row line up
        val rows = nodes(page.view).filter { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text.trim() in names } == true }
            .groupBy { it.boundsInRoot.top }.values.map { row -> row.map { it.config[SemanticsProperties.Text].first().text.trim() } }
        // Tiles are grouped by their top edge. groupBy keeps the order in which tops first appear,
        // so the first group is the first row in node order; the window qualifier above gives it a
        // medium width.
        assertEquals(rows.toString(), 3, rows.first().size)
    }

    @Test
    fun aMembersOnlyCatalogueAsksAGuestToSignIn() {
        // The footwear category becomes members-only for this test; the finally block resets it.
        val footwear = AppHost.server.store().catalog.category("footwear")
        footwear.memberOnly = true
        try {
            val main = AppHost.startApp()
            // The test waits up to 20 000 for the Featured page's text before it scrolls.
            assertTrue(AppHost.waitFor("Shop Northfold", 20_000))
            // Featured's category slider, its seventh block, opens the catalogue
            AppHost.nodes().first { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null }.config[SemanticsActions.ScrollToIndex].action!!.invoke(6)
            AppHost.idleUntil(1000) { false }
            AppHost.click("Footwear", 0)
            // The gated catalogue shows a "Members only" prompt in place of products.
            assertTrue(AppHost.idleUntil { listing(main)?.let { "Members only" in shown(it) } == true })
            AppHost.click("Members only")
            // Robolectric records each started activity; nextStartedActivity returns the next one,
            // or null when there is none, and then the class-name check fails.
            val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals(AuthenWebFormActivity::class.java.name, started?.component?.className)
        } finally {
            footwear.memberOnly = false
        }
    }
}

