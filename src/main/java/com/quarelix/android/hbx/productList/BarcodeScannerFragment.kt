/*
 * Lets the user pick a gallery image, runs ML Kit barcode detection on it, and passes the first
 * barcode's raw value to BarcodeScannerViewModel for a product lookup. The view model answers
 * through two LiveData streams: a product opens the product details screen, and a true not-found
 * flag replaces this screen with the not-found screen and is then reset to false. A fragment
 * result under "KEY_SWITCH_TO_INPUT_PAGE" switches to the manual input screen. onCreateView must
 * set up the view model first, because the recent-products collector and the Compose content built
 * after it both read that field.
 */
package com.quarelix.android.hbx.productList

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
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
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
import androidx.lifecycle.lifecycleScope
import com.quarelix.android.hbx.BaseFragment
import com.quarelix.android.hbx.productList.viewmodel.BarcodeScannerViewModel
import com.quarelix.android.hbx.utils.CurrencyHelper
import com.google.gson.Gson
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.screenBackground
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.databinding.viewmodel.factory.Injection
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.IOException

class BarcodeScannerFragment : BaseFragment() {

    /**
     * Assigned only at the end of initViewModel, so any read before onCreateView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: BarcodeScannerViewModel

    private var currencyHelper: CurrencyHelper? = null

    /**
     * Registered as a property initializer because activity result launchers must be registered
     * before the fragment is created; the picker hands back a null uri when the user cancels.
     */
    private val photoPickerLauncher = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri ->
        scanImage(uri)
    }

    private fun launchImagePicker() {
        // Restricts the picker to still images, which InputImage.fromFilePath can decode.
        photoPickerLauncher.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        )
    }


    private fun initViewModel() {
        // ViewModelProvider keeps the view model across view recreation, and this guard stops a
        // second onCreateView from calling initialize again or adding duplicate observers.
        if (::viewModel.isInitialized) return

        val viewModelFactory = Injection.createViewModelFactory(
            userConfigHelper = userConfigHelper,
            hbxNewApiClient = hbxNewApiClient
        )

        val barcodeScannerViewModel = ViewModelProvider(this, viewModelFactory).get(BarcodeScannerViewModel::class.java)

        barcodeScannerViewModel.initialize()

        // The observers are tied to this fragment's lifecycle, not the fragment's view, so they
        // stay registered across view recreation and are removed when the fragment is destroyed.
        barcodeScannerViewModel.productLiveData.observe(this) { product ->
            this.openProductDetails(product)
        }

        barcodeScannerViewModel.notFoundLiveData.observe(this) { isShouldShowNotFound ->
            this.showNotFoundScreen(isShouldShowNotFound)
        }

        // LiveData delivers to this owner only once the fragment is started, which happens after
        // onCreateView returns, so this field is already set when either observer first runs.
        viewModel = barcodeScannerViewModel
    }

    private fun openProductDetails(product: Product?) {
        // A null product in the LiveData is ignored, so no navigation happens.
        product?.let {
            // The product goes to the details screen as a Gson JSON string, with null as the
            // second argument.
            val productString = Gson().toJson(product)
            val productDetailsFragment = ProductDetailsFragment.createWithProduct(productString, null)
            this.replaceFragment(productDetailsFragment)
        }
    }

    private fun showNotFoundScreen(isShouldShowNotFound: Boolean?) {
        if (isShouldShowNotFound == true) {
            // Resetting the flag first stops the LiveData from replaying true to the observer
            // later, which would otherwise open the not-found screen again. postValue applies the
            // value on the main thread after this call returns.
            viewModel.notFoundLiveData.postValue(false)

            val barcodeScannerNotFoundFragment = BarcodeScannerNotFoundFragment()
            this.replaceFragment(barcodeScannerNotFoundFragment)
        }
    }

    private fun openInputPage(requestKey: String, bundle: Bundle) {
        // The boolean is read under the request key itself; a missing key reads as false, so no
        // navigation happens.
        val result = bundle.getBoolean(requestKey)
        if (result) {
            val barcodeScannerInputFragment = BarcodeScannerInputFragment()
            this.replaceFragment(barcodeScannerInputFragment)
        }
    }

    private fun scanImage(imageUri: Uri?) {
        // A null uri, from a cancelled pick, does nothing.
        if (imageUri != null) {
            try {
                // fromFilePath throws IOException when the uri cannot be read; the catch below
                // only prints the stack trace, so the user sees no not-found screen in that case.
                val image = InputImage.fromFilePath(requireContext(), imageUri)

                // Process the image with the ML Kit barcode scanner
                val scanner = BarcodeScanning.getClient()
                // process runs asynchronously; its success and failure listeners run on the main
                // thread by default.
                val result = scanner.process(image)
                    .addOnSuccessListener { barcodes ->
                        handleScannedBarcodes(barcodes)
                    }
                    .addOnFailureListener {
                        Timber.d("shouldShowNotFoundView true")
                        // A detection failure is treated like a missing barcode and shows the
                        // not-found screen.
                        viewModel.notFoundLiveData.postValue(true)
                    }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun handleScannedBarcodes(barcodes: List<Barcode>) {
        // Only the first detected barcode is used, so an image with two barcodes looks up only the
        // first. An empty list or a barcode with no raw value shows the not-found screen.
        val barcode = barcodes.firstOrNull()
        val rawValue = barcode?.rawValue

        if (barcode != null && rawValue != null) {
            viewModel.getProductsByBarcode(rawValue)
        } else {
            viewModel.notFoundLiveData.postValue(true)
        }
    }

    override fun onDataSynced() {
        toolBarViewModel.setTitle(getString(R.string.scanner_title))
    }

    // The content is shown either way; the camera permission is requested while it is not granted.
    @Composable
    fun MainView(
        onGranted: @Composable () -> Unit
    ){
        val context = LocalContext.current
        // Seeded from the current permission state and remembered across recompositions; the
        // launcher callback below updates it with the user's answer.
        var isCameraGranted by remember {
            mutableStateOf(
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
            )
        }
        val launcher =
            rememberLauncherForActivityResult(contract = ActivityResultContracts.RequestPermission()) {
                isCameraGranted = it
            }
        // When the answer is a grant, recomposition takes this branch and the LaunchedEffect
        // leaves the composition, so the request is not repeated.
        if(isCameraGranted) {
            onGranted()
        } else {
            // The content is composed before the result arrives, so the screen shows while the
            // permission dialog is up; LaunchedEffect runs the request once when this branch is
            // composed, not on each recomposition.
            onGranted()
            LaunchedEffect(Unit) {
                launcher.launch(Manifest.permission.CAMERA)
            }
        }
    }

    @Composable
    fun ScannerMainView(
        isLoading: Boolean,
        listOfRecentProduct: List<Product>,
        onBarcodeDetect: (String) -> Unit
    ) {

        val config = LocalConfiguration.current
        val screenHeight = config.screenHeightDp.dp
        val screenWidth = config.screenWidthDp.dp
        val coroutineScope = rememberCoroutineScope()
        val density = LocalDensity.current
        // Holds the height of the scanner area in dp, updated each time layout places it.
        var scannerHeight by remember { mutableStateOf(0.dp) }

        Timber.d("ScannerMainView listOfRecentProduct : $listOfRecentProduct")

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .background(MaterialTheme.colors.screenBackground)
        ) {
            ConstraintLayout(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .background(MaterialTheme.colors.screenBackground)
            ) {
                val scannerRef = createRef()
                // Tapping this area opens the image picker, which leads to scanImage.
                Box(
                    modifier = Modifier
                        .constrainAs(scannerRef) {
                            // Pins the scanner area to the top of the parent and stretches it
                            // between the start and end edges.
                            top.linkTo(parent.top)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        }
                        .fillMaxWidth()
                        .clickable { launchImagePicker() }
                        .onGloballyPositioned { coordinates ->
                            scannerHeight = with(density) { coordinates.size.height.toDp() }
                        }
                )
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered in onCreate rather than with the view, so one listener exists per fragment
        // instance; results are delivered once the fragment is at least started.
        setFragmentResultListener("KEY_SWITCH_TO_INPUT_PAGE") { requestKey, bundle ->
            openInputPage(requestKey, bundle)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must run before the collector and setContent below, since both read viewModel.
        this.initViewModel()

        this.currencyHelper = CurrencyHelper.getInstance(requireContext())

        // The composition is disposed when the view detaches from its window, so it does not
        // outlive the view.
        val lComposeView = ComposeView(requireContext()).apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnDetachedFromWindow
            )
        }

        // Runs on the fragment's lifecycleScope. Each emission refreshes the barcode history cache
        // and, when the cache is non-null, sets isEmptyData to false.
        lifecycleScope.launch {
            viewModel.recentProductsUpdates.collect { productList ->
                Timber.d("recentProductList collect ${productList.size}")
                // Switches to the main thread for the cache refresh and the postValue call.
                withContext(Dispatchers.Main) {
                    BarcodeHistoryUtils.setBarcodeProductHistoryInCache()
                    BarcodeHistoryUtils.barcodeProductHistoryInCache?.let {
                        viewModel.isEmptyData.postValue(
                            false
                        )
                    }
                }
            }
        }

        lComposeView.setContent {  // inflating the view in Compose view
            // isEmptyData feeds the isLoading flag, which starts as false until the LiveData has a
            // value.
            val isLoading = viewModel.isEmptyData.observeAsState(false)
            val recentProductsState = viewModel.recentProductsState.collectAsState()

            Timber.d("recentProductList observe: ${recentProductsState.value}")
            MainTheme {
                // MainView composes the scanner both before and after the camera permission
                // answer; a barcode string from ScannerMainView goes to the same lookup as a
                // picked image.
                MainView {
                    ScannerMainView(
                        isLoading = isLoading.value,
                        listOfRecentProduct = recentProductsState.value
                    ) { barcode ->
                        viewModel.getProductsByBarcode(barcode)
                    }
                }
            }
        }
        return lComposeView
    }

    override fun onResume() {
        super.onResume()

        // Logged on each resume, so every return to this screen records a new screen view.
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

    override fun onToolBarAction(action: ToolBarCtaAction) {
        // Only the start toolbar action is handled, by sending back navigation to MainActivity;
        // every other action is ignored.
        when (action ) {
            is ToolBarCtaAction.ClickedStartCta -> {
                if (this.activity is MainActivity) {
                    (this.activity as MainActivity).onBackPressed()
                }
            }
            else -> {}
        }
    }

    companion object

}
