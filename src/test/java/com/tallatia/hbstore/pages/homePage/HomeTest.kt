package com.tallatia.hbstore.pages.homePage

import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.AppHost
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.pages.productList.ProductDetailsFragment
import com.tallatia.hbstore.pages.productList.ProductsListingFragment
import com.google.android.material.tabs.TabLayout
import com.zensatix.store.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The Home tab: its tabs from the config, the featured blocks and what tapping them opens, brands, the store switch. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    private inline fun <reified T : Fragment> shows(main: MainActivity) =
        AppHost.idleUntil { fragments(main.supportFragmentManager).any { it is T && it.isResumed } }

    private fun showsText(prefix: String) = AppHost.idleUntil { AppHost.texts().any { it.startsWith(prefix) } }

    /** Scrolls the featured list (the first scrollable Compose list on screen) to its item [index]. */
    private fun scrollFeaturedTo(index: Int) {
        val list = AppHost.nodes().first { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null }
        list.config[SemanticsActions.ScrollToIndex].action!!.invoke(index)
        AppHost.idleUntil(1000) { false }
    }

    /** Taps the Home tab titled [name] (a view of the tab row; list pages may show the same words). */
    private fun tapTab(main: MainActivity, name: String) {
        val row = main.findViewById<TabLayout>(R.id.homeTab)!!
        val tab = (0 until row.tabCount).map { row.getTabAt(it)!! }.first { it.customView?.findViewById<TextView>(R.id.tvTitle)?.text.toString() == name }
        tab.view.performClick()
        AppHost.idleUntil(1000) { false }
    }

    private fun home(): MainActivity = AppHost.startApp().also { assertTrue(AppHost.waitFor("Shop Northfold", 20_000)) }

    @Test
    fun theConfigsNavigationBecomesTheHomeTabsAndACatalogTabShowsItsList() {
        val main = home()
        assertTrue(AppHost.texts().containsAll(listOf("Featured", "New Arrivals", "Sale", "Brands")))
        tapTab(main, "Sale")
        assertTrue(shows<ProductsListingFragment>(main))
        assertFalse(fragments(main.supportFragmentManager).any { it is NewTemplatePuzzleFragment && it.isResumed })
        assertTrue(showsText("3L Shell Parka"))
    }

    @Test
    fun aFeaturedBannersCallToActionOpensTheBrandsProductList() {
        val main = home()
        AppHost.click("Shop Northfold")
        assertTrue(shows<ProductsListingFragment>(main))
        assertTrue(showsText("Heavyweight Pocket Tee"))
    }

    @Test
    fun aProductInAFeaturedCarouselOpensItsDetails() {
        val main = home()
        scrollFeaturedTo(2)
        assertTrue(AppHost.texts().contains("New Arrivals"))
        AppHost.click("Tempo Runner\n", 0)
        assertTrue(shows<ProductDetailsFragment>(main))
    }

    @Test
    fun theBrandsTabListsTheStoresBrandsAToZAndABrandOpensItsList() {
        val main = home()
        tapTab(main, "Brands")
        assertTrue(shows<BrandListingFragment>(main))
        assertTrue(AppHost.waitFor("Kumo Studio"))
        // one section a letter, A to Z, from the stand-in's brands that the store carries
        assertEquals(listOf("A", "K", "N", "S"), AppHost.texts().filter { it.length == 1 }.distinct())
        AppHost.click("Kumo Studio")
        assertTrue(AppHost.idleUntil { main.supportFragmentManager.fragments.any { it is ProductsListingFragment && it.isResumed } })
        assertTrue(AppHost.waitFor("KUMO STUDIO", 20_000))
    }

    @Test
    fun theBrandSearchKeepsTheBrandsWhoseNameHoldsTheTextInAnyCase() {
        val main = home()
        tapTab(main, "Brands")
        assertTrue(shows<BrandListingFragment>(main) && AppHost.waitFor("Arclight"))
        AppHost.type("kUMo", "Search")
        assertTrue(AppHost.idleUntil { "Arclight" !in AppHost.texts() })
        assertTrue("Kumo Studio" in AppHost.texts())
    }

    @Test
    fun choosingAnotherStoreInTheToolbarReloadsHomeForThatStore() {
        val main = home()
        AppHost.click("WOMEN")
        assertEquals("women", UserConfigHelper.create(RuntimeEnvironment.getApplication()).getStore())
        // the featured tab comes again with the women's blocks: only that store carries the cardigan
        assertTrue(AppHost.idleUntil { fragments(main.supportFragmentManager).any { it is NewTemplatePuzzleFragment && it.isResumed } })
        assertTrue(AppHost.waitFor("Featured"))
        scrollFeaturedTo(2)
        assertTrue(showsText("Merino Cardigan"))
    }
}
