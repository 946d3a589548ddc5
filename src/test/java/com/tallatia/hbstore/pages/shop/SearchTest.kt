/*
 * Robolectric tests of the Search tab and the brands A–Z list, run in a fixed 411×891 dp window
 * with native graphics so that drawn pixels can be read back. Each test starts the app through
 * AppHost, types or clicks by visible text and waits with AppHost.settle. top tells the tests when
 * a listing or product page has opened, and waitText when a text has appeared. Other helpers reach
 * past the UI: savedSearches reads the app's search database, shows renders the window into a
 * bitmap and scans it for a colour, and removeRecent walks the semantics tree to the remove icon
 * of a recent-search row.
 */
package com.tallatia.hbstore.pages.shop

import com.tallatia.hbstore.AppHost.settle
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import backend.Catalog
import com.tallatia.hbstore.AppHost
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.data.database.SearchDatabase
import com.tallatia.hbstore.pages.productList.ProductDetailsFragment
import com.tallatia.hbstore.pages.productList.ProductsListingFragment
import com.tallatia.hbstore.utils.CacheManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.util.Collections
import java.util.concurrent.Executor
import kotlin.coroutines.ContinuationInterceptor

/** The Search tab (suggestions, submitting, recent searches, trending brands) and the brands A–Z list. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class SearchTest {
    @Test
    fun typingShowsSuggestionsAndSubmittingOpensTheListForTheQuery() {
        val main = openSearchTab()
        // The typed query asks the server for suggestions.
        AppHost.type("north")
        assertTrue(waitText("Heavyweight Pocket Tee"))
        // The suggestion list holds a row that submits the query, a brand entry with its "Brand"
        // label and product names.
        assertTrue(AppHost.texts().containsAll(listOf("Search for \"north\"", "Northfold", "Brand", "Canvas Chore Jacket")))
        // The IME action submits the typed query.
        AppHost.imeAction()
        assertTrue(settle { top(main) is ProductsListingFragment })
        assertTrue(waitText("Results for \"north\""))
    }

    @Test
    fun anEmptyQueryShowsTheTrendingBrandsAndTappingOneOpensItsProducts() {
        val main = openSearchTab()
        // "[]" entries are dropped so they can't fall inside the slice checked below.
        val texts = AppHost.texts().filter { it != "[]" }
        // most products first, as the stand-in's trending URL counts them for the men's store
        assertEquals(listOf("Trending Brands", "Northfold", "Stride Lab", "Arclight", "Kumo Studio"),
            texts.subList(texts.indexOf("Trending Brands"), texts.indexOf("Trending Brands") + 5))
        AppHost.click("Stride Lab")
        assertTrue(settle { top(main) is ProductsListingFragment })
        // The brand's listing shows its name in upper case as its title.
        assertTrue(waitText("STRIDE LAB"))
    }

    @Test
    fun aSubmittedSearchIsSavedShownNextTimeAndCanBeRemoved() {
        val main = openSearchTab()
        AppHost.type("arclight")
        AppHost.imeAction()
        assertTrue(settle { top(main) is ProductsListingFragment })
        // newest first (the database stays open for the JVM, so earlier tests' searches may follow)
        assertTrue(settle { savedSearches().firstOrNull() == "arclight" })
        // the screen starts again: another tab, then Search
        AppHost.click("Home")
        AppHost.click("Search")
        assertTrue(waitText("Recent searches"))
        assertTrue(AppHost.texts().contains("arclight"))
        removeRecent("arclight")
        assertTrue(settle { !AppHost.texts().contains("arclight") })
        // The removal must reach the database, not only the screen.
        assertFalse(savedSearches().contains("arclight"))
    }

    @Test
    fun aViewedProductIsListedUnderRecentlyViewed() {
        val main = openSearchTab()
        AppHost.type("parka")
        AppHost.imeAction()
        assertTrue(settle { AppHost.texts().any { it.trim() == "3L Shell Parka" } })
        // The tapped text is the exact string found, padding included, because click goes by
        // visible text.
        AppHost.click(AppHost.texts().first { it.trim() == "3L Shell Parka" })
        assertTrue(settle { top(main) is ProductDetailsFragment })
        assertTrue(waitText("Add to bag"))
        // its image, as on the product page: the solid colour the stand-in draws for the file's name
        val image = java.awt.Color.getHSBColor(("arclight-parka-1".hashCode() and 0xff) / 255f, 0.35f, 0.85f).rgb
        // The product's image counts as loaded only when one pixel of exactly this colour is
        // drawn.
        assertTrue(settle { shows(main, image) })
        AppHost.click("Home")
        AppHost.click("Search")
        assertTrue(waitText("Recently viewed"))
        val texts = AppHost.texts()
        // The product's name is the third text after the "Recently viewed" header.
        assertEquals("3L Shell Parka", texts[texts.indexOf("Recently viewed") + 3].trim())
        // The recently viewed entry draws the same image as the product page.
        assertTrue(settle { shows(main, image) })
    }

    @Test
    fun aQueryShorterThanTheConfigMinimumOffersOnlyTheSearchRow() {
        openSearchTab()
        AppHost.type("n")
        assertTrue(waitText("Search for \"n\""))
        // The wait gives a suggestion request time to answer, so the missing brand row can't be
        // put down to slow loading.
        settle(1500)
        assertTrue(AppHost.texts().contains("Search for \"n\""))
        assertFalse(AppHost.texts().contains("Northfold"))
    }

    @Test
    fun anErrorAnswerForSuggestionsLeavesTheSearchRowAndItStillSubmits() {
        val main = openSearchTab()
        // For as long as the entry is present, the server answers this path with status 503; the
        // finally block takes it out.
        AppHost.server.outages["api/v2/shop/search/suggestions"] = 503
        try {
            AppHost.type("north")
            assertTrue(waitText("Search for \"north\""))
            settle(1500)
            assertFalse(AppHost.texts().contains("Northfold"))
            // The search row submits the query the same way the IME action does.
            AppHost.click("Search for \"north\"")
            assertTrue(settle { top(main) is ProductsListingFragment })
            assertTrue(waitText("Results for \"north\""))
        } finally {
            AppHost.server.outages.remove("api/v2/shop/search/suggestions")
        }
    }

    @Test
    fun brandsAToZListsBrandsUnderLetterHeadersAndOpensABrand() {
        val main = AppHost.startApp()
        AppHost.click("Brands")
        assertTrue(waitText("Kumo Studio"))
        // each brand under the header of its first letter, A to Z
        val list = listOf("A", "Arclight", "K", "Kumo Studio", "N", "Northfold", "S", "Stride Lab")
        // indexOfSubList finds only a consecutive run in this exact order; it returns -1
        // otherwise.
        assertTrue(Collections.indexOfSubList(AppHost.texts(), list) >= 0)
        AppHost.click("Northfold")
        assertTrue(settle { top(main) is ProductsListingFragment })
        assertTrue(waitText("NORTHFOLD"))
    }

    @Test
    fun brandsAToZOnAPhoneListsOneBrandPerRow() {
        // a second brand under "A": the stand-in's backpack sold as Atlas Works
        val catalog = AppHost.server.store().catalog
        // Brand id 5 is added, and product 1006 is moved to it, so "A" holds two brands.
        catalog.brands.add(Catalog.Brand().apply { id = 5; code = "atlas-works"; name = "Atlas Works"; description = "Field bags." })
        catalog.productById(1006).brand = "atlas-works"
        // the app keeps each store's brands for the JVM (an earlier case's list would show): forget them
        CacheManager::class.java.getDeclaredField("brandsByStoreCode").apply { isAccessible = true }
            .let { (it.get(CacheManager.instance) as MutableMap<*, *>).clear() }
        // The app starts only after the catalogue change and the cache clear, so the brands are
        // fetched again.
        AppHost.startApp()
        AppHost.click("Brands")
        assertTrue(waitText("Atlas Works"))
        // The last node in tree order whose text equals the name exactly.
        fun bounds(name: String) = AppHost.nodes().last { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == name } == true }.boundsInRoot
        val (arclight, atlas) = bounds("Arclight") to bounds("Atlas Works")
        // Brands laid side by side would share a top edge; one per row puts Atlas Works at or
        // below Arclight's bottom.
        assertTrue("Atlas Works at $atlas, Arclight at $arclight", atlas.top >= arclight.bottom)
    }

    private fun openSearchTab(): MainActivity {
        val main = AppHost.startApp()
        AppHost.click("Search")
        assertTrue(waitText("Trending Brands"))
        return main
    }

    /** Whether a pixel of the drawn window has the colour [rgb]. */
    private fun shows(main: MainActivity, rgb: Int): Boolean {
        // The bitmap takes the decor view's size; a window not yet laid out has zero size, and
        // createBitmap then throws.
        val root = main.window.decorView
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        // getPixels fills the array with ARGB ints row by row; contains then scans every pixel for
        // an exact match.
        return IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }.contains(rgb)
    }

    /**
     * runBlocking runs the DAO call from the test thread and waits for it, returning the saved
     * queries in the order the DAO gives them.
     */
    private fun savedSearches(): List<String> = runBlocking {
        SearchDatabase.getDatabase(RuntimeEnvironment.getApplication()).getRecentSearchDao().getAll().map { it.query }
    }

    /** Taps the remove icon in the recent-search row of [term]. */
    private fun removeRecent(term: String) {
        // Starting from the node with the term's text, the walk climbs to the nearest clickable
        // ancestor, which is the row itself.
        var row: SemanticsNode? = AppHost.nodes().last { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == term } == true }
        while (row != null && row.config.getOrNull(SemanticsActions.OnClick) == null) row = row.parent
        fun clickables(n: SemanticsNode): List<SemanticsNode> =
            n.children.flatMap { c -> (if (c.config.getOrNull(SemanticsActions.OnClick) != null) listOf(c) else emptyList()) + clickables(c) }
        // The last clickable descendant in depth-first order is taken as the remove icon. row!!
        // throws when no clickable ancestor exists, and last throws when the row has no clickable
        // child.
        clickables(row!!).last().config[SemanticsActions.OnClick].action!!.invoke()
        settle(500)
    }
}

/**
 * The fragment added last to the activity's manager, or null when there is none.
 */
internal fun top(main: MainActivity) = main.supportFragmentManager.fragments.lastOrNull()

/**
 * The text counts when it is shown alone or as the bracketed form of a one-item list. On failure
 * the texts on screen are printed, and the settle result is returned.
 */
internal fun waitText(text: String) = settle { AppHost.texts().let { it.contains(text) || it.contains("[$text]") } }.also { if (!it) println("NOT SHOWN $text: ${AppHost.texts()}") }

