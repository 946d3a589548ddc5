/*
 * Tests MainActivity's Home tab: tabs built from the config, the featured page's Compose blocks
 * and what tapping them opens, the brand list, web page tabs and the store switch. fragments finds
 * fragments at any depth, and shows waits for one of a given type to be resumed. The featured list
 * is driven through Compose semantics, scrolled by its ScrollToIndex action, with words tapped and
 * the page pulled down by hand-built touch events. Most tests start from home, which waits for the
 * first banner's call to action; back returns to the featured page before the next tap.
 */
package com.tallatia.hbstore.pages.homePage

import android.os.SystemClock
import android.view.MotionEvent
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextLayoutResult
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.tallatia.hbstore.pages.homePage.viewModel.NewTemplatePuzzleViewModel
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.AppHost
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.pages.morePage.CustomWebViewFragment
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The Home tab: its tabs from the config, the featured blocks and what tapping them opens, brands, the store switch. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * Flattens the fragment tree depth first, each fragment followed by its children, so fragments
     * in child managers are found as well as top-level ones.
     */
    private fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /**
     * True once some fragment of type T anywhere in the tree is resumed within idleUntil's wait; a
     * fragment that is added but not resumed does not count.
     */
    private inline fun <reified T : Fragment> shows(main: MainActivity) =
        AppHost.idleUntil { fragments(main.supportFragmentManager).any { it is T && it.isResumed } }

    private fun showsText(prefix: String) = AppHost.idleUntil { AppHost.texts().any { it.startsWith(prefix) } }

    /** Scrolls the featured list (the first scrollable Compose list on screen) to its item [index]. */
    private fun scrollFeaturedTo(index: Int) {
        // The first node offering ScrollToIndex is taken as the featured list; the idle afterwards
        // lets the items around the given index appear.
        val list = AppHost.nodes().first { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null }
        list.config[SemanticsActions.ScrollToIndex].action!!.invoke(index)
        AppHost.idleUntil(1000) { false }
    }

    /** Taps the Home tab titled [name] (a view of the tab row; list pages may show the same words). */
    private fun tapTab(main: MainActivity, name: String) {
        val row = main.findViewById<TabLayout>(R.id.homeTab)!!
        // Tabs are matched by their custom view's title text, not by position, and first throws if
        // no tab has that title.
        val tab = (0 until row.tabCount).map { row.getTabAt(it)!! }.first { it.customView?.findViewById<TextView>(R.id.tvTitle)?.text.toString() == name }
        tab.view.performClick()
        AppHost.idleUntil(1000) { false }
    }

    /**
     * Startup waits up to twenty seconds for the featured banner's call to action, which is the
     * sign the featured page has loaded.
     */
    private fun home(): MainActivity = AppHost.startApp().also { assertTrue(AppHost.waitFor("Shop Northfold", 20_000)) }

    @Test
    fun theConfigsNavigationBecomesTheHomeTabsAndACatalogTabShowsItsList() {
        val main = home()
        assertTrue(AppHost.texts().containsAll(listOf("Featured", "New Arrivals", "Sale", "Brands")))
        tapTab(main, "Sale")
        assertTrue(shows<ProductsListingFragment>(main))
        // The featured page must also stop being resumed once the list takes its place.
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
        // Mixed case in the search box still keeps the brand whose name holds the text, while a
        // brand without it disappears.
        AppHost.type("kUMo", "Search")
        assertTrue(AppHost.idleUntil { "Arclight" !in AppHost.texts() })
        assertTrue("Kumo Studio" in AppHost.texts())
    }

    @Test
    fun choosingAnotherStoreInTheToolbarReloadsHomeForThatStore() {
        val main = home()
        AppHost.click("WOMEN")
        // The chosen store is saved where UserConfigHelper reads it.
        assertEquals("women", UserConfigHelper.create(RuntimeEnvironment.getApplication()).getStore())
        // the featured tab comes again with the women's blocks: only that store carries the cardigan
        assertTrue(AppHost.idleUntil { fragments(main.supportFragmentManager).any { it is NewTemplatePuzzleFragment && it.isResumed } })
        assertTrue(AppHost.waitFor("Featured"))
        scrollFeaturedTo(2)
        assertTrue(showsText("Merino Cardigan"))
    }

    /** The featured page's own Compose view (the list pages of other tabs show some of the same words). */
    private fun featured(main: MainActivity) = fragments(main.supportFragmentManager).first { it is NewTemplatePuzzleFragment }.requireView()

    /** Taps [word] inside the featured text that holds it (a link cloud: one text, a link per word), as a finger would. */
    private fun tapWordIn(main: MainActivity, word: String) {
        val node = AppHost.nodes().first { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { word in it.text } == true }
        // GetTextLayoutResult fills the list with the text's layout; the bounding box of the
        // word's first character is taken, and its centre is the tap point.
        val layout = mutableListOf<TextLayoutResult>().also { node.config[SemanticsActions.GetTextLayoutResult].action!!.invoke(it) }.first()
        val box = layout.getBoundingBox(layout.layoutInput.text.text.indexOf(word))
        val view = featured(main)
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        // Node position plus box centre is a point in the window; subtracting the featured view's
        // own window location makes it local to the view that receives the events.
        val x = node.positionInWindow.x + box.center.x - at[0]
        val y = node.positionInWindow.y + box.center.y - at[1]
        val downTime = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0))
        // Down and up at the same point, 50 ms apart and with no movement, make a plain tap.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, x, y, 0))
        AppHost.idleUntil(500) { false }
    }

    /** Pulls the featured page down from its top, as a finger would. */
    private fun pullDown(main: MainActivity) {
        val view = featured(main)
        val x = view.width / 2f
        val downTime = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, 20f, 0))
        // Thirty moves, 16 ms apart and 30 px each, take the finger from y 20 to y 920 (20 + 30 ×
        // 30), a 900 px drag down from the top of the page before it lifts.
        for (i in 1..30) view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + i * 16L, MotionEvent.ACTION_MOVE, x, 20f + i * 30f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 31 * 16L, MotionEvent.ACTION_UP, x, 920f, 0))
        AppHost.idleUntil(500) { false }
    }

    @Test
    fun pullingTheFeaturedPageDownLoadsItsBlocksAgainAndStopsRefreshing() {
        val main = home()
        val page = fragments(main.supportFragmentManager).first { it is NewTemplatePuzzleFragment }
        // ViewModelProvider on the page fragment returns the view model that fragment uses, so its
        // tabState is the state on screen.
        val state = ViewModelProvider(page)[NewTemplatePuzzleViewModel::class.java].tabState
        val shown = state.features
        pullDown(main)
        // A reload replaces the features object, so a change of identity shows the blocks were
        // fetched again; isRefreshing must also be back to false.
        assertTrue(AppHost.idleUntil { state.features !== shown && !state.isRefreshing })
        assertTrue(AppHost.waitFor("Shop Northfold"))
    }

    /** Back to Home, which comes again (its featured list from the top) once the page it opened closes. */
    private fun back(main: MainActivity) {
        // Goes back through the activity's dispatcher, waits for the featured page to be resumed
        // with its banner, then idles so its list settles.
        main.onBackPressedDispatcher.onBackPressed()
        assertTrue(shows<NewTemplatePuzzleFragment>(main) && AppHost.waitFor("Shop Northfold"))
        AppHost.idleUntil(1000) { false }
    }

    /** The web page that the newest web view on screen loaded. */
    private fun webPage(main: MainActivity): String? {
        assertTrue(shows<CustomWebViewFragment>(main))
        // The last resumed web view fragment in the flattened tree is taken, and the shadow of its
        // WebView gives the URL it last loaded.
        val page = fragments(main.supportFragmentManager).last { it is CustomWebViewFragment && it.isResumed }
        return shadowOf(page.requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl
    }

    @Test
    fun theFeaturedTabShowsEachKindOfBlockAndAVideoThatCannotPlayGivesWayToItsImage() {
        home()
        val seen = mutableListOf<String>()
        // Each of the ten blocks is scrolled to in turn, and every text seen is collected, so a
        // block's texts need only appear at one of the steps.
        for (i in 0..9) {
            scrollFeaturedTo(i)
            seen += AppHost.texts()
            // the progressive banner with a video: its player first, in place of the image
            if (i == 5) assertTrue("The Sale" in AppHost.texts() && "[The Sale]" !in AppHost.texts())
        }
        assertTrue(seen.containsAll(listOf(
            "Free standard shipping on orders over \$200",          // promo bar
            "Shop Northfold",                                       // banners
            "On Sale", "3L Shell Parka",                            // product carousels
            "Tops / Outerwear / Pants / Sneakers / Bags / Hats",    // link cloud
            "Shop the Sale", "Tempo Runner and more",               // progressive banners
            "Shop by Department", "Footwear",                       // category slider
            "MARCH 2025", "Shop Arclight", "AND MORE",              // release calendar: two of March's four, then "and more"
            "Customer Service", "Returns",                          // link list
            "Trending Brands", "Kumo Studio")))                     // brands
        // the player can't play the stand-in's file here: it reports an error and the banner shows its image
        scrollFeaturedTo(5)
        assertTrue(AppHost.waitFor("[The Sale]"))
    }

    @Test
    fun thePromoBarAndALinkListItemOpenTheirWebPages() {
        val main = home()
        AppHost.click("Free standard shipping on orders over \$200", 0)
        assertEquals(AppHost.server.url("pages/shop_delivery"), webPage(main))
        back(main)
        // Index 8 is the link list in the featured order checked above; its Returns row opens the
        // returns page.
        scrollFeaturedTo(8)
        AppHost.click("Returns")
        assertEquals(AppHost.server.url("pages/shop_returns"), webPage(main))
    }

    /** A product list opened over Home, with [title] (its name) and [first] (its first product) on screen. */
    private fun opensList(main: MainActivity, title: String, first: String) =
        assertTrue(AppHost.texts().toString(), shows<ProductsListingFragment>(main) && AppHost.waitFor(title) && showsText(first))

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the link cloud is one text: finding a word's place needs real text metrics
    fun theLinkCloudCategorySliderCalendarAndProgressiveBannerOpenTheirLists() {
        val main = home()
        // Block indices follow the featured order: 4 link cloud, 5 progressive banner, 6 category
        // slider, 7 release calendar; back between taps returns to the featured page before the
        // next scroll.
        scrollFeaturedTo(4)
        tapWordIn(main, "Outerwear")
        opensList(main, "Outerwear", "3L Shell Parka")
        back(main)
        scrollFeaturedTo(6)
        AppHost.click("Footwear", 0)
        opensList(main, "Footwear", "Tempo Runner")
        back(main)
        scrollFeaturedTo(7)
        AppHost.click("Shop Arclight")
        opensList(main, "ARCLIGHT", "3L Shell Parka")
        back(main)
        scrollFeaturedTo(5)
        AppHost.click("Shop the Sale")
        opensList(main, "Sale", "3L Shell Parka")
    }

    @Test
    fun aWebPageTabShowsItsPage() {
        val main = home()
        tapTab(main, "Stores")
        // A tab whose config entry is a web page opens a web view fragment on the server's stores
        // page instead of a product list.
        assertEquals(AppHost.server.url("pages/shop_stores"), webPage(main))
    }
}
