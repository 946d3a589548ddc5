/*
 * Builds the scanner screen inside a ConstraintLayout scope. It has a camera box, a header and a
 * recent-products list that are visible only while there are recent products, and two action rows
 * stacked down from the parent's top. On each composition the scope is reset and its references
 * are created again, and each child is bound to one reference through a constrain block. Most
 * constrain blocks are remembered on the values they capture, so a new block is built only when
 * those values change. After all children are placed, a change in the scope's helper hash triggers
 * the supplied callback.
 */
package com.quarelix.android.hbx.productList

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.quarelix.android.hbx.productList.views.BarcodeCamera
import com.quarelix.android.hbx.productList.views.ScannerButtonRow
import com.tallatia.hbstore.compose.theme.color.backgroundColor
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R
import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.unit.Density

internal class ScannerConstraintContent(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val listOfRecentProduct: List<Product>,
    private val fragment: BarcodeScannerFragment,
    private val isLoading: Boolean,
    private val onBarcodeDetect: (String) -> Unit,
    private val localDensity: Density,
    private val coroutineScope: CoroutineScope,
    private val heightIs: MutableState<Int>,
    private val changed: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The hash is read before reset so that the end of this pass can tell whether helper
        // definitions changed during it.
        val scopeHashCode = scope.helpersHashCode
        // Clearing the scope first makes createRefs hand out references from the start again on
        // each composition instead of adding new ones.
        scope.reset()
        val createHelpersRefs = scope.createRefs()
        // Of the references created here, six are bound below: the two button rows, the camera
        // box, the header, the list section, and the lazy column inside that section.
        val button1Ref = createHelpersRefs.component1()
        val button2Ref = createHelpersRefs.component2()
        val backgroundRef = createHelpersRefs.component3()
        val headerTitleRef = createHelpersRefs.component4()
        val recentScansRef = createHelpersRefs.component5()
        val recentScanListRef = createHelpersRefs.component6()
        createHelpersRefs.component7()
        Box(
            modifier =
                with(scope) {
                    // The camera box's placement depends on the recent-product list, the header
                    // reference and button1Ref. All three are remember keys, so the block is
                    // rebuilt when any of them changes.
                    Modifier.constrainAs(
                        ref = backgroundRef,
                        constrainBlock =
                            remember(listOfRecentProduct, headerTitleRef, button1Ref) {
                                ConstrainCameraLambda(listOfRecentProduct, headerTitleRef, button1Ref)
                            },
                    )
                },
        ) {
            // The detection callback is remembered on the caller's callback and the fragment, so
            // the camera gets the same lambda object until one of them changes.
            BarcodeCamera(
                isLoading = isLoading,
                onBarcodeDetect =
                    remember(onBarcodeDetect, fragment) {
                        BarcodeDetectedLambda(onBarcodeDetect, fragment)
                    },
            )
        }
        // The header and list sections use the same visibility test, so both animate in when the
        // first recent product appears and out when the list becomes empty. The header is
        // constrained relative to the list section's reference.
        AnimatedVisibility(
            visible = listOfRecentProduct.isNotEmpty(),
            modifier =
                with(scope) {
                    Modifier.constrainAs(
                        ref = headerTitleRef,
                        constrainBlock = remember(recentScanListRef) { ConstrainHeaderLambda(recentScanListRef) },
                    )
                },
            content =
                RecentScanHeader(
                    scope,
                    localDensity,
                    headerTitleRef,
                    coroutineScope,
                    fragment,
                    heightIs,
                ),
        )
        // The list section is positioned from button1Ref. It passes recentScansRef, not its own
        // reference, to the inner lazy column.
        AnimatedVisibility(
            visible = listOfRecentProduct.isNotEmpty(),
            modifier =
                with(scope) {
                    Modifier
                        .background(color = MaterialTheme.colors.backgroundColor)
                        .constrainAs(
                            ref = recentScanListRef,
                            constrainBlock = remember(button1Ref) { ConstrainRecentListLambda(button1Ref) },
                        )
                },
            content =
                RecentProductsSection(
                    scope = scope,
                    reference = recentScansRef,
                    products = listOfRecentProduct,
                    fragment = fragment,
                ),
        )
        // This row sits directly below the button2 row, with its edges linked to the parent. Its
        // constrain block is not remembered, so it is a new instance on each composition. A click
        // passes a new input fragment to the fragment's replaceFragment.
        ScannerButtonRow(
            modifier =
                with(scope) {
                    Modifier.constrainAs(
                        ref = button1Ref,
                        constrainBlock = ConstrainToReferenceAnchor(button2Ref),
                    )
                },
            iconRes = R.drawable.ic_keyboard,
            title = fragment.getString(R.string.scanner_input_option),
            onButtonClicked = OpenInputFragmentAction(fragment),
        )
        // This row is anchored to the parent's top. It is the topmost row, and the button1 row
        // hangs from it.
        ScannerButtonRow(
            modifier =
                with(scope) {
                    Modifier.constrainAs(
                        ref = button2Ref,
                        constrainBlock = ConstrainToParentAnchor,
                    )
                },
            iconRes = R.drawable.ic_image,
            title = fragment.getString(R.string.scanner_photo),
            onButtonClicked = OpenPhotoLambda(fragment),
        )
        // Helpers created during this composition require the layout to be measured again.
        if (scope.helpersHashCode != scopeHashCode) {
            // The check runs last because only after every child has registered its constraints
            // does the hash reflect this composition's helpers.
            onHelpersChanged()
        }
    }
}
