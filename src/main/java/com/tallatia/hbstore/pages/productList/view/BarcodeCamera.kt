/*
 * Shows a live barcode and QR scanner once camera permission is granted, and passes decoded text
 * to a callback. DisplayBarCamera reads the permission status and builds one remembered
 * CompoundBarcodeView. It shows that view through AndroidView while not loading, and a loading
 * screen while loading. A DisposableEffect resumes the camera when the branch enters composition
 * and pauses it when it leaves. A flag set in each permission branch decides whether a frame image
 * and CameraHint are drawn above the camera.
 */
package com.tallatia.hbstore.pages.productList.view

import android.app.Activity
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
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
import com.google.zxing.BarcodeFormat
import com.tallatia.hbstore.compose.theme.MainTheme
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.CompoundBarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import com.zensatix.store.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
@OptIn(ExperimentalPermissionsApi::class)
fun DisplayBarCamera(
    isLoading: Boolean,
    onBarcodeScanCallback: (String) -> Unit
) {

    // Written during composition in each permission branch, true when granted and false when
    // denied, and read by the overlay block further down in the same pass.
    val showScanOverlay = remember {
        mutableStateOf(false)
    }

    val context = LocalContext.current

    val scope = rememberCoroutineScope()

    // Captured only on the first composition and never updated afterward, so it only decides
    // whether the new view starts paused or resumed.
    val initialIsLoading by remember {
        mutableStateOf(isLoading)
    }

    // Holds the latest isLoading, so the decode callback, which is created only once, checks the
    // value at the moment a barcode is decoded rather than the value at creation.
    val currentIsLoading by rememberUpdatedState(isLoading)

    when (val cameraPermissionState = rememberPermissionState(android.Manifest.permission.CAMERA).status) {
        PermissionStatus.Granted -> {
            showScanOverlay.value = true

            // Remembered so that recompositions reuse one view, keeping its camera state and
            // decode callback instead of building a new scanner each time.
            val compoundBarcodeView = remember {
                CompoundBarcodeView(context).apply {
                    viewFinder.visibility = View.INVISIBLE
                    barcodeView.cameraSettings.isAutoFocusEnabled = true
                    // CaptureManager reads scanner settings from the hosting Activity's intent,
                    // with no saved state passed in.
                    CaptureManager((context as Activity), this).initializeFromIntent(
                        context.intent,
                        null
                    )
                    // Only these two formats are decoded, so any other barcode type is never
                    // reported.
                    val formats = listOf(BarcodeFormat.CODE_128, BarcodeFormat.QR_CODE)
                    barcodeView.decoderFactory =
                        DefaultDecoderFactory(formats)
                    setStatusText("")

                    if (initialIsLoading) {
                        pause()
                    }
                    else {
                        resume()
                    }
                    run {

                        // The result is forwarded only if the screen is not loading when it
                        // arrives. Otherwise it is dropped.
                        decodeSingle { result ->
                            val barCodeOrQr = result.text
                            if (barCodeOrQr != null) {
                                // Runs in the composition's scope, so the coroutine is cancelled
                                // if this composable leaves composition.
                                scope.launch {
                                    if (!currentIsLoading) {
                                        onBarcodeScanCallback(barCodeOrQr)
                                        delay(2000)
                                    }
                                }
                            }
                        }
                    }
                }
            }


            // While loading, the camera view is removed and replaced by the loading screen. The
            // remembered view survives and is attached again when loading ends.
            if (!isLoading)
                AndroidView(
                    factory = {
                        compoundBarcodeView
                    },
                    modifier = Modifier.fillMaxSize()
                )
            else
                DisabledLoadingScreen()


            // With a constant key, the effect runs once each time the granted branch enters
            // composition. Pausing on dispose stops the camera when the screen goes away.
            DisposableEffect(key1 = "disposable") {
                compoundBarcodeView.resume()
                onDispose {
                    compoundBarcodeView.pause()
                }
            }

        }
        is PermissionStatus.Denied -> {
            // Only shows the denied-state view. No permission request is launched from here.
            cameraPermissionView()
            showScanOverlay.value = false
        }
    }

    if (showScanOverlay.value) {
        // zIndex 2 draws the frame and hint above the camera view in this composable.
        ConstraintLayout(
            modifier = Modifier
                .fillMaxSize()
                .zIndex(2f)
        ) {

            val (frame, hint) = createRefs()

            // Linking all four sides centers the frame, and the 50dp horizontal padding insets it
            // from the screen edges.
            Image(
                painter = painterResource(id = R.drawable.scan_frame),
                contentDescription = "",
                modifier = Modifier
                    .constrainAs(frame) {
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
                    .fillMaxSize()
                    .padding(horizontal = 50.dp)
            )

            // Anchored to the bottom and centered horizontally, with bottom spacing kept above the
            // edge.
            CameraHint(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(bottom = MainTheme.dimensions.Spacing16)
                    .constrainAs(hint) {
                        bottom.linkTo(parent.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
            )
        }
    }

}

@Composable
private fun CameraHint(modifier: Modifier = Modifier) {
    // The caller's modifier is chained after wrapContentSize, so its padding and constraints apply
    // to the sized column.
    Column(
        modifier = Modifier
            .wrapContentSize()
            .then(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The 70% opaque black backdrop keeps the hint readable over the moving camera image.
        Box(
            modifier = Modifier
                .wrapContentWidth()
                .wrapContentHeight()
                .background(
                    color = Color.Black.copy(.7f)
                ),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(R.string.scanner_hover_message),
                modifier = Modifier
                    .padding(horizontal = 15.dp, vertical = MainTheme.dimensions.Spacing8)
                    .wrapContentWidth()
                    .wrapContentHeight(),
                color = MaterialTheme.colors.onSurface,
                textAlign = TextAlign.Center,
                style = MainTheme.typography.BodyMedium
            )
        }
    }
}
