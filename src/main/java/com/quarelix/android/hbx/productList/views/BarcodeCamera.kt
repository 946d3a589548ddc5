/*
 * Shows a camera barcode scanner in Compose once camera permission is granted, and passes each
 * decoded CODE_128 or QR value to the caller. DisplayBarCamera switches on the permission status.
 * When it is denied, it shows a permission view. When it is granted, it builds one remembered
 * scanner view, embeds it through AndroidView unless isLoading is true, and draws a scan-frame
 * image and the CameraHint text above it. Decoded values run through a shared coroutine job, so
 * only one callback runs at a time, and each delivered value is followed by a two-second hold.
 */
package com.quarelix.android.hbx.productList.views

import android.Manifest
import android.app.Activity
import android.view.View

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstraintLayout

import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionStatus
import com.google.accompanist.permissions.rememberPermissionState
import com.tallatia.hbstore.compose.theme.MainTheme
import com.zensatix.store.R
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.CompoundBarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun DisplayBarCamera(
    isLoading: Boolean,
    onBarcodeScanCallback: (barcodeResult: String) -> Unit,
) {
    // Each permission branch sets this while it composes, and it decides whether the frame and
    // hint overlay below is drawn, so a denied state shows only the permission view.
    val scannerVisible = remember { mutableStateOf(false) }
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val scannerDisabled = remember { mutableStateOf(isLoading) }
    val currentIsLoading = rememberUpdatedState(isLoading)

    val cameraPermissionState = rememberPermissionState(Manifest.permission.CAMERA)

    when (cameraPermissionState.status) {
        is PermissionStatus.Denied -> {
            CameraPermissionView()
            scannerVisible.value = false
        }
        PermissionStatus.Granted -> {
            scannerVisible.value = true

            // Built once for as long as this branch stays in composition. The choice at the
            // scannerDisabled check uses the value from the first time this block runs; the
            // callback reads the current isLoading.
            val view = remember {
                CompoundBarcodeView(context).apply {

                    // hide the viewfinder overlay
                    viewFinder.visibility = View.INVISIBLE

                    barcodeView.cameraSettings.i(true)

                    // The composition's context must be an Activity, or this cast throws
                    // ClassCastException the first time the view is built.
                    val activity = (context as Activity)
                    val captureManager =
                        CaptureManager(activity, this)

                    // Reads scanner options from the intent that launched the hosting activity,
                    // with no saved state passed in.
                    captureManager.initializeFromIntent(activity.intent, null)

                    // only decode CODE_128 barcodes and QR codes
                    val formats = listOf(
                        com.google.zxing.BarcodeFormat.CODE_128,
                        com.google.zxing.BarcodeFormat.QR_CODE
                    )
                    val decoderFactory = DefaultDecoderFactory(formats)
                    barcodeView.decoderFactory = decoderFactory

                    // disable status text
                    statusText = ""

                    if (scannerDisabled.value) {
                        f()
                    } else {
                        h()
                    }
                    // The result callback below captures this variable and shares it across every
                    // result it receives, so at most one scan job is active at a time.
                    var scanJob: Job? = null
                    b { result ->
                        val barCodeOrQr = result.e()
                        // Results with no value, or arriving while the previous one is still
                        // being handled, are dropped without calling back.
                        if (barCodeOrQr != null && scanJob?.isActive != true) {
                            scanJob = coroutineScope.launch {
                                // This reads the current isLoading, not the one from when the
                                // view was first built.
                                if (!currentIsLoading.value) {
                                    onBarcodeScanCallback(barCodeOrQr)
                                    // Keeps the job active for two seconds after the callback,
                                    // which drops any further results in that time. A code at 0 s
                                    // is delivered, one at 1.5 s is dropped, and one at 2.1 s is
                                    // delivered. While loading, the job ends at once and blocks
                                    // nothing.
                                    delay(2000)
                                }
                            }
                        }
                    }
                }
            }
            // The remembered view outlives this switch, so when loading ends the same view
            // instance is placed back rather than a new one being built.
            if(!isLoading) {
                AndroidView(
                    factory = { view },
                    modifier = Modifier.fillMaxSize()
                )
            } else DisabledLoadingScreen()

            // The key is a constant, so this calls h() once when the granted branch enters
            // composition and f() once when it leaves, for example when permission is revoked.
            // Changes in isLoading never rerun it.
            DisposableEffect("disposable") {
                view.h()
                onDispose {
                    view.f()
                }
            }
        }
    }

    if (scannerVisible.value) {
        // zIndex 2 places the frame and hint above the camera view or loading screen drawn in the
        // same parent.
        ConstraintLayout(
            modifier = Modifier
                .fillMaxSize()
                .zIndex(2f),
        ) {
            val (scanFrame, hint) = createRefs()
            // Centred on all four sides, filling the overlay with 50 dp of padding left and right.
            Image(
                modifier = Modifier
                    .constrainAs(scanFrame) {
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)

                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
                    .fillMaxSize()
                    .padding(horizontal = 50.dp),
                painter = painterResource(id = R.drawable.scan_frame),
                contentDescription = "",
            )

            // Anchored to the bottom centre of the overlay and lifted by the theme's base padding.
            CameraHint(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(bottom = MainTheme.dimens.paddingSizeBase)
                    .constrainAs(hint) {
                        bottom.linkTo(parent.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    },
            )
        }
    }
}

/**
 * Draws the scanner hint string in upper case on a 70% opaque black box that is sized to its text.
 */
@Composable
private fun CameraHint(modifier: Modifier = Modifier) {
    // The caller's modifier is chained after wrapContentSize, so its padding and constraints apply
    // around the sized hint.
    Column(
        modifier = Modifier.wrapContentSize().then(modifier),
    ) {
        Box(
            modifier = Modifier
                .wrapContentWidth()
                .wrapContentHeight()
                .background(color = Color.Black.copy(alpha = 0.7f)),
        ){
            Text(
                text = stringResource(id = R.string.scanner_hover_message).uppercase(),
                modifier = Modifier
                    .padding(horizontal = 15.dp, vertical = MainTheme.dimens.paddingSizeDefault)
                    .wrapContentWidth()
                    .wrapContentHeight(),
                color = MaterialTheme.colors.onSurface,
                textAlign = TextAlign.Center,
                style = MainTheme.typography.body1,
            )
        }

    }
}
