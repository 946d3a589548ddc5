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
    @Before
    fun host() {
        retrofitCallbacksOnMainThread()
        composeFramesForThisTest()
    }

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

/**
 * On a device Retrofit hands a Call's callbacks to the main thread (it sees a Dalvik VM); on the JVM that hosts
 * Robolectric it would run them on OkHttp's threads. The host sets the device's executor.
 */
private fun retrofitCallbacksOnMainThread() {
    val field = Class.forName("retrofit2.Platform").getDeclaredField("callbackExecutor")
    val unsafeClass = Class.forName("sun.misc.Unsafe")
    val unsafe = unsafeClass.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
    val base = unsafeClass.getMethod("staticFieldBase", java.lang.reflect.Field::class.java).invoke(unsafe, field)
    val offset = unsafeClass.getMethod("staticFieldOffset", java.lang.reflect.Field::class.java).invoke(unsafe, field) as Long
    val main = Executor { Handler(Looper.getMainLooper()).post(it) }
    unsafeClass.getMethod("putObject", Any::class.java, Long::class.javaPrimitiveType, Any::class.java).invoke(unsafe, base, offset, main)
}

/**
 * Compose keeps one main-thread dispatcher for the JVM, holding the first test's Choreographer and its "frame
 * already asked for" flags; Robolectric drops the looper's messages between tests, so in a later test the flags
 * stay set and no frame comes (the screen stops recomposing). Hand it this test's Choreographer and clear the flags.
 */
private fun composeFramesForThisTest() {
    val dispatcher = androidx.compose.ui.platform.AndroidUiDispatcher.Main[kotlin.coroutines.ContinuationInterceptor]!!
    val choreographer = android.view.Choreographer.getInstance()
    fun set(target: Any, name: String, value: Any) = target.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(target, value)
    set(dispatcher, "choreographer", choreographer)
    set(dispatcher, "scheduledTrampolineDispatch", false)
    set(dispatcher, "scheduledFrameDispatch", false)
    set((dispatcher as androidx.compose.ui.platform.AndroidUiDispatcher).frameClock, "choreographer", choreographer)
}
