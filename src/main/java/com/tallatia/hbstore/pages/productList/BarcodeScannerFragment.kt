/*
 * Shows a camera barcode scanner with a sheet below it for recent scans, typing a code or picking
 * a photo, and sends each found code to the product page. onCreate registers a result listener
 * that can switch to the typed-code page, and onCreateView sets up the view model once, starts
 * collecting its flows and composes MainView around ScannerMainView. Codes from the camera and
 * from a picked photo (read by ML Kit in onImageSelected) both go to the view model's
 * getProductsByBarcode. The observers added in initViewModel then replace this fragment with the
 * details page or the not-found page.
 */
package com.tallatia.hbstore.pages.productList

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.Dimension
import com.tallatia.hbstore.pages.productList.view.DisplayBarCamera
import com.tallatia.hbstore.pages.productList.view.DisplayScannerButtonRow
import com.tallatia.hbstore.pages.productList.view.ScannerRecentScanItem
import com.tallatia.hbstore.pages.productList.view.TopListButton
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.pages.productList.viewModel.BarcodeScannerViewModel
import com.tallatia.hbstore.utils.base.BaseFragment
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R
import kotlinx.coroutines.launch
import timber.log.Timber
import java.io.IOException

class BarcodeScannerFragment : BaseFragment() {

    /**
     * Assigned only by initViewModel from onCreateView; being lateinit, any read before that
     * throws, including from the composables and the image callback.
     */
    private lateinit var viewModel: BarcodeScannerViewModel

    /**
     * Registered as a field initializer so it exists before the fragment is created, as the
     * Activity Result API requires; the chosen image's Uri, or null when the picker is dismissed,
     * goes to onImageSelected.
     */
    private val imagePickerLauncher = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri: Uri? ->
        onImageSelected(uri)
    }

    private fun launchImagePicker() {
        // ImageOnly limits the system picker to images, so ML Kit is never handed a video.
        imagePickerLauncher.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        )
    }

    /**
     * Wraps the screen in a camera-permission check, and content is composed in both branches, so
     * the screen shows even while the permission is missing. The flag starts from
     * checkSelfPermission and is updated by the launcher's result. Granting it moves to the first
     * branch on the next recomposition, while a denial leaves it false and the request is not
     * repeated while this branch stays composed.
     */
    @Composable
    fun MainView(
        content: @Composable () -> Unit,
    ) {
        val context = LocalContext.current
        // remember keeps the permission check from running again on every recomposition; only the
        // launcher callback changes it afterwards.
        var isPermissionGranted by remember {
            mutableStateOf(
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
            )
        }

        val permissionRequestLauncher =
            rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { isPermissionGranted = it }

        when {
            isPermissionGranted -> content()
            else -> {
                content()
                // Ask for the camera permission after the content is composed
                LaunchedEffect(Unit) {
                    // LaunchedEffect runs once when this branch enters the composition, so the
                    // request is not launched again on later recompositions.
                    permissionRequestLauncher.launch(Manifest.permission.CAMERA)
                }
            }
        }
    }

    /**
     * Lays out the camera above an input sheet in a ConstraintLayout; the sheet is pinned to the
     * bottom and sizes itself to its content, so the camera gets whatever height the sheet leaves.
     */
    @Composable
    fun ScannerMainView(
        isLoading: Boolean,
        listOfRecentProduct: List<Product>,
        onBarcodeDetect: (barcode: String) -> Unit
    ) {
        val configuration = LocalConfiguration.current
        val screenHeight = configuration.screenHeightDp.dp
        val screenWidth = configuration.screenWidthDp.dp
        // Launches started here are cancelled when this composable leaves the composition.
        val coroutineScope = rememberCoroutineScope()
        val density = LocalDensity.current
        var inputSheetHeight by remember {
            mutableStateOf(0.dp)
        }
        Timber.d("ScannerMainView listOfRecentProduct : $listOfRecentProduct")
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .background(MaterialTheme.colors.getBackground()),
            contentAlignment = Alignment.Center,
        ) {
            ConstraintLayout(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .background(MaterialTheme.colors.getBackground())
            ) {
                val (inputSheetRef, scanner) = createRefs()
                // The camera fills the space above the input sheet; a detected code goes to
                // onBarcodeDetect.
                Box(
                    modifier = Modifier.constrainAs(scanner) {
                        top.linkTo(parent.top)
                        bottom.linkTo(inputSheetRef.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        // fillToConstraints sizes the camera to the space between the screen top
                        // and the sheet top, so on an 800dp-tall layout with a 250dp sheet the
                        // camera is 550dp tall and shrinks as recent scans appear.
                        width = Dimension.fillToConstraints
                        height = Dimension.fillToConstraints
                    },
                    contentAlignment = Alignment.Center
                ) {
                    DisplayBarCamera(isLoading, onBarcodeDetect)
                }
                // The input sheet: recent scans (only when there are some) above the two options,
                // typing a code and scanning a photo.
                Column(
                    modifier = Modifier
                        .constrainAs(inputSheetRef) {
                            bottom.linkTo(parent.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        }
                        .fillMaxWidth()
                        .onGloballyPositioned { inputSheetHeight = with(density) { it.size.height.toDp() } }
                ) {
                    // The recent block animates in when the first recent product arrives and out
                    // when the list becomes empty, for example after clearing all.
                    AnimatedVisibility(visible = listOfRecentProduct.isNotEmpty()) {
                        Column(modifier = Modifier.background(MaterialTheme.colors.getBackground())) {
                            TopListButton(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(MainTheme.dimensions.GeneralButtonHeight)
                                    .padding(horizontal = MainTheme.dimensions.Spacing16)
                            ) {
                                // Clearing every recent scan runs in a coroutine from this
                                // composable's scope rather than directly in the click callback.
                                coroutineScope.launch { viewModel.removeAllRecentScans() }
                            }
                            LazyColumn(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .heightIn(min = 0.dp, max = screenHeight / 3)
                                    .padding(horizontal = MainTheme.dimensions.Spacing16)
                            ) {
                                // Items are addressed by index; selecting one serializes the
                                // product to JSON with Gson for ProductDetailsFragment, and
                                // removing one passes that product to the view model.
                                items(listOfRecentProduct.size) { index ->
                                    ScannerRecentScanItem(
                                        product = listOfRecentProduct[index],
                                        onItemSelected = { product ->
                                            replaceFragment(ProductDetailsFragment.newInstance(Gson().toJson(product), null))
                                        },
                                        onRemove = { product -> viewModel.removeRecentScan(product) }
                                    )
                                }
                            }
                        }
                    }
                    DisplayScannerButtonRow(
                        iconRes = R.drawable.ic_keyboard,
                        buttonText = stringResource(R.string.scanner_input_option)
                    ) {
                        // Opens the page for typing a code by hand.
                        replaceFragment(BarcodeScannerInputFragment())
                    }
                    DisplayScannerButtonRow(
                        iconRes = R.drawable.ic_image,
                        buttonText = stringResource(R.string.scanner_photo)
                    ) {
                        launchImagePicker()
                    }
                }
            }
        }
    }

    /**
     * A null Uri, when the picker was dismissed, does nothing. Only the first barcode ML Kit finds
     * is used, and an empty result or a failed scan posts true to notFoundLiveData so the
     * not-found page opens. An IOException from reading the image is only printed, so no page
     * opens in that case.
     */
    private fun onImageSelected(uri: Uri?) {
        if (uri != null) {
            try {
                val image = InputImage.fromFilePath(requireContext(), uri)
                val scanner: BarcodeScanner = BarcodeScanning.getClient()

                scanner.process(image).addOnSuccessListener { barcodesList ->
                    val rawValue = barcodesList.firstOrNull()?.rawValue
                    if (rawValue != null) {
                        viewModel.getProductsByBarcode(rawValue)
                    } else {
                        viewModel.notFoundLiveData.postValue(true)
                    }
                }.addOnFailureListener {
                    Timber.d("shouldShowNotFoundView true")
                    viewModel.notFoundLiveData.postValue(true)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun initViewModel() {
        // Guards against a second call when the view is created again, which would otherwise add
        // another pair of observers to the same fragment lifecycle.
        if (::viewModel.isInitialized) return

        // The model is scoped to this fragment, so it outlives the fragment's views and its
        // LiveData keeps the last values.
        val model = ViewModelProvider(this, BarcodeScannerViewModel.Factory)
            .get(BarcodeScannerViewModel::class.java)
        model.initialize()
        // Observed with this fragment as lifecycle owner, so these observers outlive this
        // fragment's view and are removed when the fragment is destroyed.
        model.productLiveData.observe(this) { product ->
            if (product != null) {
                // Only a non-null product opens the details page.
                replaceFragment(ProductDetailsFragment.newInstance(Gson().toJson(product), null))
            }
        }
        model.notFoundLiveData.observe(this) { isNotFound ->
            if (isNotFound == true) {
                // The flag is reset before navigating because LiveData hands its latest value to
                // an observer again when the fragment becomes active, which would reopen the
                // not-found page on returning here. The callback reads the field, which is
                // assigned below before the fragment can start, so it is set when this runs.
                viewModel.notFoundLiveData.postValue(false)
                replaceFragment(BarcodeScannerNotFoundFragment())
            }
        }
        viewModel = model
    }

    /**
     * The toolbar's start button acts as back, and only when hosted by MainActivity.
     */
    override fun onToolBarCtaAction(action: ToolBarCtaAction) {
        if (action is ToolBarCtaAction.ClickedStartCta && activity is MainActivity) {
            (activity as MainActivity).onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * The title is set again on every resume, because other pages may change the shared toolbar.
     */
    override fun onFragmentResumed() {
        toolBarViewModel.updateTitle(getString(R.string.scanner_title))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same string serves as the request key and as the boolean's key in the bundle; only
        // true switches to the typed-code page.
        setFragmentResultListener("KEY_SWITCH_TO_INPUT_PAGE") { key, bundle ->
            if (bundle.getBoolean(key)) {
                replaceFragment(BarcodeScannerInputFragment())
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must come before the collectors and setContent below, which all read viewModel.
        initViewModel()

        return ComposeView(requireContext()).apply {
            // The composition is disposed when the view is detached from its window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
            // Inside apply this resolves to the fragment's lifecycleScope, so these collectors run
            // until the fragment is destroyed, not just its view.
            lifecycleScope.launch {
                viewModel.errorEvent.collect {
                    Timber.d("barcodeScannerFragment collect $it")
                }
            }
            // The recent scan ids (stored and added by each found code) are turned into the
            // products the recent list shows.
            lifecycleScope.launch {
                // Each new list of ids fetches its products, and those reach the screen through
                // recentProductsState.
                viewModel.recentIdsState.collect { viewModel.getProductsByIds(it) }
            }
            setContent {
                // Reads as false until loadingLiveData has a value.
                val isLoading by viewModel.loadingLiveData.observeAsState(false)
                // Collected only while the lifecycle is at least STARTED, so the list stops
                // updating while the screen is in the background.
                val recentProductList by viewModel.recentProductsState.collectAsStateWithLifecycle()
                Timber.d("recentProductList observe: $recentProductList")
                MainTheme(false) {
                    MainView {
                        ScannerMainView(
                            isLoading = isLoading,
                            listOfRecentProduct = recentProductList,
                            onBarcodeDetect = { barcode ->
                                viewModel.getProductsByBarcode(barcode)
                            }
                        )
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A screen-view event is logged on each resume, with the scanner title as the screen's
        // display name.
        loggingManager.initScreenLog(
            FirebaseAnalyticsScreenViewPara(
                "scan_barcode",
                "barcode",
                null,
                getString(R.string.scanner_title)
            )
        )
    }

    override fun onStart() {
        super.onStart()
    }

    companion object

}
