/*
 * Tests barcode lookup from the Search tab in Robolectric. openScanner starts the app, opens
 * Search and taps the scanner icon, and each test then enters a code by typing it or by handing a
 * decode result to the scanner view. Outcomes are read from MainActivity's top fragment (the
 * input, product detail or not-found screen) and from the scan history saved through
 * UserConfigHelper. cameraReads reaches the barcode view's private resultHandler by reflection, so
 * a decode can arrive without a real camera. That view exists only once camera permission and a
 * camera entry are in place.
 */
package com.tallatia.hbstore.pages.productList

import android.Manifest
import android.hardware.Camera
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.AppHost
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.AppHost.settle
import com.tallatia.hbstore.pages.shop.top
import com.tallatia.hbstore.pages.shop.waitText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCamera

/** Barcode scan from the Search tab: a typed code, the camera, the not-found screen and the recent scans. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class BarcodeTest {
    @Test
    fun aTypedCodeOpensItsProductAndListsItUnderRecentScansTillCleared() {
        val main = openScanner()
        // no camera permission yet: the scanner asks for it
        assertTrue(AppHost.texts().contains("Camera access is needed to scan barcodes"))
        AppHost.click("Type a barcode")
        // The input screen must be on top before typing, or the text would go to another field.
        assertTrue(settle { top(main) is BarcodeScannerInputFragment })
        AppHost.type("AL-PKA-004")
        AppHost.click("SEARCH")
        assertTrue(settle { top(main) is ProductDetailsFragment })
        assertTrue(waitText("3L Shell Parka"))
        // the scanner opened again lists the scan
        AppHost.click("Home")
        AppHost.click("Search")
        tapScannerIcon(main)
        assertTrue(waitText("Recent scans"))
        assertTrue(AppHost.texts().contains("3L Shell Parka"))
        // A successful lookup saves the product's numeric id (1004 here) as the history, not the
        // typed code.
        assertEquals(listOf(1004L), UserConfigHelper.create(RuntimeEnvironment.getApplication()).getQrcodeScannedList())
        AppHost.click("Clear all")
        assertTrue(settle { !AppHost.texts().contains("3L Shell Parka") })
        // Clearing removes the history entirely: the getter returns null, not an empty list.
        assertNull(UserConfigHelper.create(RuntimeEnvironment.getApplication()).getQrcodeScannedList())
    }

    @Test
    fun theCameraHandsItsCodeToTheSameHandler() {
        // Granting camera permission and adding one camera lets the scanner show its live view
        // instead of the permission prompt; cameraReads needs that view.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        val main = openScanner()
        assertTrue(AppHost.texts().contains("Hold the barcode inside the frame"))
        // The code a decoded frame carries. The lookup must then open the matching product, as the
        // typed code does.
        cameraReads("NF-TEE-001")
        assertTrue(settle { top(main) is ProductDetailsFragment })
        assertTrue(waitText("Heavyweight Pocket Tee"))
    }

    @Test
    fun anUnknownCodeShowsTheNotFoundScreenWithNewArrivals() {
        val main = openScanner()
        AppHost.click("Type a barcode")
        AppHost.type("ZZ-404")
        AppHost.click("SEARCH")
        // A code with no matching product leads to the not-found screen, not to an error on the
        // input screen.
        assertTrue(settle { top(main) is BarcodeScannerNotFoundFragment })
        assertTrue(waitText("Nothing scanned yet"))
        assertTrue(waitText("New Arrivals"))
        // The recommended list's tiles end in a newline, so trim is needed to match a name.
        assertTrue(AppHost.texts().any { it.trim() == "Tempo Runner" })
    }

    @Test
    fun anEmptyCodeSendsNothing() {
        val main = openScanner()
        AppHost.click("Type a barcode")
        AppHost.type("   ")
        AppHost.click("SEARCH")
        // Success here is that nothing happens, so the test waits a fixed two seconds and then
        // checks that the input screen is still on top.
        settle(2000)
        assertTrue(top(main) is BarcodeScannerInputFragment)
    }

    private fun openScanner(): MainActivity {
        val main = AppHost.startApp()
        AppHost.click("Search")
        assertTrue(waitText("Trending Brands"))
        tapScannerIcon(main)
        return main
    }

    private fun tapScannerIcon(main: MainActivity) {
        // The icon has no text, so it is found by its test tag and clicked through its semantics
        // action.
        val icon = settle { AppHost.nodes().any { it.config.getOrNull(SemanticsProperties.TestTag) == "search_scanner" } }
        AppHost.nodes().first { it.config.getOrNull(SemanticsProperties.TestTag) == "search_scanner" }
            .config[SemanticsActions.OnClick].action!!.invoke()
        // The wait's result is checked here together with the screen change.
        assertTrue(icon && settle { top(main) is BarcodeScannerFragment })
        // "Type a barcode" shows both on the permission prompt and on the camera view, so it marks
        // the scanner as ready in either state.
        assertTrue(waitText("Type a barcode"))
    }

    /**
     * The camera's stand-in: the scanner view's decoder reports a decoded frame holding [code], the way its decoder
     * thread does, to the view's own result handler, which passes it to the callback the screen gave decodeSingle.
     */
    private fun cameraReads(code: String) {
        // Walks the view tree depth-first and returns the first DecoratedBarcodeView found, or
        // null if none.
        fun find(v: View): DecoratedBarcodeView? =
            v as? DecoratedBarcodeView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Searches every window, since the scanner may not sit in the first one.
        val scanner = AppHost.windows().firstNotNullOf { find(it) }.barcodeView
        // resultHandler is private, so reflection reads it. The decode has to reach this handler
        // for the view to route it to the screen's callback.
        val handler = BarcodeView::class.java.getDeclaredField("resultHandler").apply { isAccessible = true }.get(scanner) as Handler
        // Only the text and the format are filled in; the raw bytes, result points and source
        // image are null.
        val frame = BarcodeResult(Result(code, null, null, BarcodeFormat.CODE_128), null)
        // The message's what is the library's decode-succeeded id, and its obj is the
        // BarcodeResult, the shape the decoder thread sends.
        handler.sendMessage(Message.obtain(handler, com.google.zxing.client.android.R.id.zxing_decode_succeeded, frame))
        // Lets the handler's callback run and the lookup start before the caller checks the
        // screen.
        settle(500)
    }
}
