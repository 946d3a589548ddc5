/*
 * Checks that links opened from outside the app reach the right screen: product details, a product
 * list, a web page for anything else or for a link the server answers with an error, the email
 * verification activity, and home for the app's own scheme. Each screen test goes through open,
 * which sets up AppHost, runs Splash on a VIEW intent and starts MainActivity with what Splash
 * passes on. The test then polls with shows until a fragment of the expected type is resumed. Two
 * tests need no activity: one checks the filterSectionParams query filter, the other checks which
 * activity the manifest resolves links to.
 */
package com.tallatia.hbstore.utils.link

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.jalritor.loginmodule.ui.AuthenWebFormActivity
import com.tallatia.hbstore.AppHost
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.pages.homePage.HomeFragment
import com.tallatia.hbstore.pages.morePage.CustomWebViewFragment
import com.tallatia.hbstore.pages.productList.ProductDetailsFragment
import com.tallatia.hbstore.pages.productList.ProductsListingFragment
import com.tallatia.hbstore.pages.splash.SplashActivity
import com.tallatia.hbstore.utils.filterSectionParams
import com.zensatix.store.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Links into the app: a VIEW intent that Splash forwards to MainActivity, routed by MainViewModel.handleIntent. */
@RunWith(RobolectricTestRunner::class)
class LinksTest {
    /** Opens [link] as a browser or another app would: Splash first, then MainActivity with what Splash hands on. */
    private fun open(link: String): MainActivity {
        // Both are set before runSplash, so the Splash run already sees this backend and this
        // user.
        AppHost.useBackend()
        AppHost.returningUser()
        // runSplash gives the intent Splash starts next, or null; a null fails here with a clear
        // message instead of a null pointer in startMain.
        val next = AppHost.runSplash(Intent(Intent.ACTION_VIEW, Uri.parse(link))) ?: error("Splash started nothing")
        // Splash must pass the link on unchanged, so MainActivity routes on the same URI that was
        // opened.
        assertEquals(Uri.parse(link), next.data)
        return AppHost.startMain(next)
    }

    /**
     * The reified T lets the check test `it is T` at run time. It asks for isResumed, not just
     * presence in the manager, so a fragment that is only being added does not count. The result
     * is what idleUntil returns, which the tests assert true.
     */
    private inline fun <reified T : Fragment> shows(main: MainActivity) =
        AppHost.idleUntil { main.supportFragmentManager.fragments.any { it is T && it.isResumed } }

    @Test
    fun aProductLinkOpensTheProductsDetails() {
        val main = open(AppHost.server.url("api/v2/shop/products/stride-lab-tempo-runner"))
        assertTrue(shows<ProductDetailsFragment>(main))
    }

    @Test
    fun aCatalogLinkOpensTheProductList() {
        val main = open(AppHost.server.url("api/v2/shop/catalog/brands/arclight"))
        assertTrue(shows<ProductsListingFragment>(main))
        // Opening the list is not enough: the test also waits, up to 20_000 in AppHost's units,
        // for the text ARCLIGHT, the brand named in the link.
        assertTrue(AppHost.waitFor("ARCLIGHT", 20_000))
    }

    @Test
    fun aLinkToAnythingElseOpensAsAWebPage() {
        // A path on the same server that is neither a product nor a catalog link, so routing falls
        // through to the web page.
        val link = AppHost.server.url("pages/shop_faq")
        val main = open(link)
        assertTrue(shows<CustomWebViewFragment>(main))
        val page = main.supportFragmentManager.fragments.first { it is CustomWebViewFragment }
        // The web view must have loaded the opened link itself, not some other page; lastLoadedUrl
        // is what Robolectric's WebView shadow records.
        assertEquals(link, shadowOf(page.requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun aLinkAnsweredWithAnErrorStillOpensAsAWebPage() {
        // A product path whose slug the server does not know; the error it answers with still ends
        // in the web page, not in product details.
        val main = open(AppHost.server.url("api/v2/shop/products/no-such-product"))
        assertTrue(shows<CustomWebViewFragment>(main))
    }

    @Test
    fun aVerifyLinkOpensTheEmailVerificationPage() {
        val link = AppHost.server.url("verify?token=abc123")
        val main = open(link)
        // nextStartedActivity takes the next intent the activity started, or null if none; a null
        // component makes the assertEquals fail.
        val started = shadowOf(main).nextStartedActivity
        assertEquals(AuthenWebFormActivity::class.java.name, started?.component?.className)
    }

    @Test
    fun anAppSchemeLinkEndingInAppOpensHome() {
        val main = open("shopapp://shop.example/app")
        assertTrue(shows<HomeFragment>(main))
        // The condition is never true, so this idles for the full 2_000. Any late navigation gets
        // time to happen before the next line checks that no web page opened on top of home.
        AppHost.idleUntil(2_000) { false }
        assertFalse(main.supportFragmentManager.fragments.any { it is CustomWebViewFragment })
    }

    @Test
    fun aListLinksSectionsWithPlainBracketsAreKept() {
        // Only the sections[...] parameters survive and the brackets stay as they were: from
        // sections[0]=x&sections[store]=women&page=2, page=2 is dropped and the two section names
        // keep their order.
        val kept = Uri.parse("https://shop.example/a?sections[0]=x&sections[store]=women&page=2".filterSectionParams())
        assertEquals(listOf("sections[0]", "sections[store]"), kept.queryParameterNames.toList())
        assertEquals("women", kept.getQueryParameter("sections[store]"))
    }

    @Test
    fun theAppSchemeAndTheStoresLinksAreDeclaredForSplash() {
        val pm = RuntimeEnvironment.getApplication().packageManager
        for (link in listOf("shopapp://shop.example/app", "https://shop.example/verify?token=abc123")) {
            // resolveActivity matches against the manifest's intent filters, and
            // CATEGORY_BROWSABLE asks for the filters that accept links from a browser. Both the
            // app scheme and the https link must land on SplashActivity, which is why open starts
            // from Splash.
            val view = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
            assertEquals(SplashActivity::class.java.name, pm.resolveActivity(view, 0)?.activityInfo?.name)
        }
    }
}
