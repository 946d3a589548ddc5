package com.tallatia.hbstore.pages.productList

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import backend.Catalog
import com.jalritor.loginmodule.ui.AuthenWebFormActivity
import com.tallatia.hbstore.AppHost
import com.tallatia.hbstore.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executor

/** The product list as Home's "New Arrivals" tab shows it: the stand-in's list, paging, sub-categories, a gated catalogue. */
@RunWith(RobolectricTestRunner::class)
class ProductListTest {
    private fun fragments(list: List<Fragment>): List<Fragment> = list.flatMap { listOf(it) + fragments(it.childFragmentManager.fragments) }

    /** The listing page the user is looking at (the resumed one). */
    private fun listing(main: MainActivity): ProductsListingFragment? =
        fragments(main.supportFragmentManager.fragments).filterIsInstance<ProductsListingFragment>().lastOrNull { it.isResumed }

    private fun nodes(v: View?, out: MutableList<SemanticsNode> = mutableListOf()): List<SemanticsNode> {
        fun node(n: SemanticsNode) { out += n; n.children.forEach { node(it) } }
        if (v is RootForTest) node(v.semanticsOwner.unmergedRootSemanticsNode)
        if (v is ViewGroup) for (i in 0 until v.childCount) nodes(v.getChildAt(i), out)
        return out
    }

    /** Texts the listing page shows (not the other pages of Home's pager). */
    private fun shown(f: Fragment): List<String> = nodes(f.view).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text)?.map { it.text.trim() } ?: emptyList() }

    /** Swipes the page's grid a long way down, as a finger would. */
    private fun scrollDown(f: Fragment) {
        val grid = nodes(f.view).first { it.config.getOrNull(SemanticsActions.ScrollBy) != null && it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) != null }
        repeat(5) { grid.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 20_000f); AppHost.idleUntil(300) { false } }
    }

    private fun openNewArrivals(): Pair<MainActivity, ProductsListingFragment> {
        val main = AppHost.startApp()
        AppHost.click("New Arrivals")
        var page: ProductsListingFragment? = null
        assertTrue(AppHost.idleUntil { page = listing(main); page?.arguments?.getString("com.hbx.android.products.name") == "new-arrivals" && shown(page!!).isNotEmpty() })
        return main to page!!
    }

    @Test
    fun newArrivalsShowsTheStandInsListAndLoadsTheNextPageOnScroll() {
        val catalog = AppHost.server.store().catalog
        val extra = (1..30).map { i ->
            Catalog.Product().apply {
                id = 9000L + i; slug = "archive-cap-$i"; sku = "AR-CAP-$i"; name = "Archive Cap $i"; brand = "kumo-studio"
                categories = mutableListOf("accessories", "hats"); stores = mutableListOf("men"); color = "Grey"; colorCode = "#888888"
                description = "Cap"; price = 3000; originalPrice = 3000; createdAt = "2020-01-%02dT10:00:00+0000".format(31 - i); sizeType = "accessories"
                variants = mutableListOf(Catalog.Variant().apply { id = 900000L + i; size = "OS"; stock = 3 })
            }
        }
        catalog.products.addAll(extra)
        try {
            val (_, page) = openNewArrivals()
            assertTrue(AppHost.idleUntil { "Crew Socks 3-Pack" in shown(page) })
            assertFalse((22..30).any { "Archive Cap $it" in shown(page) })
            scrollDown(page)
            // the first page held 24 of the 33 accessories; the oldest cap comes with the second page
            assertTrue(AppHost.idleUntil { (22..30).any { "Archive Cap $it" in shown(page) } })
        } finally {
            catalog.products.removeAll(extra)
        }
    }

    @Test
    fun aSubCategoryReloadsTheListWithItsProducts() {
        val (_, page) = openNewArrivals()
        AppHost.click("Footwear")
        assertTrue(AppHost.idleUntil { "Trail Mid GTX" in shown(page) })
        assertFalse("Crew Socks 3-Pack" in shown(page))
    }

    @Test
    fun aMembersOnlyCatalogueAsksAGuestToSignIn() {
        val footwear = AppHost.server.store().catalog.category("footwear")
        footwear.memberOnly = true
        try {
            val (_, page) = openNewArrivals()
            AppHost.click("Footwear")
            assertTrue(AppHost.idleUntil { "Members only" in shown(page) })
            AppHost.click("Members only")
            val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals(AuthenWebFormActivity::class.java.name, started?.component?.className)
        } finally {
            footwear.memberOnly = false
        }
    }
}

