/*
 * Composes the scanner screen inside a ConstraintLayout scope: a camera preview box, a
 * recent-products list, a right-hand block and two option buttons for keyboard input and photo.
 * The list and the right-hand block are shown only while the recent-product list is non-empty.
 * Each invocation resets the scope and rebuilds its refs and constraints. It compares the scope's
 * helper hash before and after, so onHelpersChanged runs only when the layout helpers changed. The
 * fragment supplies strings, navigation and the input-fragment action.
 */
package com.tallatia.hbstore.pages.productList

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Density
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import androidx.navigation.fragment.findNavController

import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.pages.productList.view.displayBarCamera
import com.tallatia.hbstore.pages.productList.view.displayScannerButtonRow
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R

import kotlinx.coroutines.CoroutineScope

import timber.log.Timber

// Constraint layout content of the scanner: camera preview, recent products, right block and the two option buttons
class ScannerMainViewConstraintContent(
    private val contentTracker : MutableState<Unit>,
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val listOfRecentProduct: List<Product>,
    private val fragment: BarcodeScannerFragment,
    private val isLoading: Boolean,
    private val onBarcodeDetect: (String) -> Unit,
    private val localDensity: Density,
    private val coroutineScope: CoroutineScope,
    private val heightIsDelegate : MutableState<Float>

) : @Composable () -> Unit {

    @Composable
    override fun invoke() {

        // Writes the shared contentTracker state on every composition of this content.
        contentTracker.value = Unit

        // The hash is captured before reset, because reset clears the helpers and the createRefs
        // and constrainAs calls below rebuild them; the two hashes are compared after the block.
        val helpersHashCode = scope.helpersHashCode
        scope.reset()
        with(scope) {
            // Refs are assigned by destructuring position, so reordering these names changes which
            // element gets which constraints.
            val (cameraOptionButtonRef, photoOptionButtonRef, cameraRef, recentBlockRef, doneButtonRef, rightBlockRef, extraRef) = createRefs()
            // Remembered per recent list and refs, so the camera constraints are rebuilt only when
            // the list or refs change, not on every recomposition.
            val cameraOptionButtonConstraints = remember(listOfRecentProduct, recentBlockRef, cameraOptionButtonRef) {
                ApplyListConstraints(listOfRecentProduct, recentBlockRef, cameraOptionButtonRef)
            }
            Box(
                modifier = Modifier.constrainAs(
                    cameraRef,
                    cameraOptionButtonConstraints
                ),
                contentAlignment = Alignment.Center
            ) {
                // Keeps one callback instance across recompositions until onBarcodeDetect or the
                // fragment changes, so displayBarCamera receives a stable object.
                val barcodeDetectCallback = remember( onBarcodeDetect, fragment ) {
                    ScannerBarcodeCallback( onBarcodeDetect, fragment )
                }
                displayBarCamera(isLoading, barcodeDetectCallback
                )
            }
            // SHOW RECENT PRODUCT LAYOUT
            AnimatedVisibility(
                visible = listOfRecentProduct.isNotEmpty(),
                modifier = Modifier
                    .constrainAs(recentBlockRef) {
                        // The list spans the parent's width, and its bottom sits on the right
                        // block's top, so it is laid out directly above that block.
                        width = Dimension.fillToConstraints
                        height = Dimension.fillToConstraints
                        bottom.linkTo(rightBlockRef.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    },
                content = ScannerRecentList(
                    scope,
                    localDensity, recentBlockRef,
                    coroutineScope, fragment, heightIsDelegate
                )
            )
            //RIGHT BLOCK
            AnimatedVisibility(
                visible = listOfRecentProduct.isNotEmpty(),
                modifier = Modifier
                    .background(MaterialTheme.colors.getBackground())
                    .constrainAs(rightBlockRef) {
                        // Wraps its content height while linked to both parent edges, and spans
                        // from the keyboard button's end to the parent's end.
                        height = Dimension.wrapContent
                        top.linkTo(parent.top)
                        start.linkTo(cameraOptionButtonRef.end)
                        bottom.linkTo(parent.bottom)
                        end.linkTo(parent.end)
                    },
                content = VisibleContent(scope, doneButtonRef, listOfRecentProduct, fragment)
            )
            // SHOW INPUT OPTION BUTTON
            val cameraInputButtonConstraint =
                remember(photoOptionButtonRef) {
                    // The keyboard button's constraints are built from the photo button's ref, so
                    // the two buttons are positioned relative to each other.
                    ConstrainBelowHeader(photoOptionButtonRef)
                }
            displayScannerButtonRow(
                Modifier.constrainAs(cameraOptionButtonRef, cameraInputButtonConstraint),
                R.drawable.ic_keyboard,
                fragment.getString(R.string.scanner_input_option)
            ) {
                // Tapping the keyboard option leaves the camera view for manual input.
                fragment.stopAndOpenInputFragment()
            }
            // SHOW PHOTO BUTTON
            val cameraTrigger = remember { ConstrainToTopBar }
            displayScannerButtonRow(
                Modifier.constrainAs(photoOptionButtonRef, cameraTrigger),
                R.drawable.ic_image,
                fragment.getString(R.string.scanner_photo)
            ) {
                Timber.d("barcode photo")
                // The photo option navigates by destination id to the scanner result screen.
                fragment.findNavController().navigate(R.id.hbBarcodeScannerResultFragment)
            }
        }
        // A changed hash means rebuilding the refs altered the layout helpers.
        if(scope.helpersHashCode != helpersHashCode) {
            // SideEffect runs onHelpersChanged only after this composition commits, so the
            // callback never runs during composition itself.
            SideEffect(onHelpersChanged)
        }
    }

}
