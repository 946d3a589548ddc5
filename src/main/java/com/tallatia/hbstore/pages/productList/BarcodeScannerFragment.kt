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
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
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

    private lateinit var viewModel: BarcodeScannerViewModel

    /**
     * The launcher is registered as a field initializer because activity-result launchers must be
     * registered before the fragment reaches STARTED; registering later throws.
     */
    private val imagePickerLauncher = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri: Uri? ->
        onImageSelected(uri)
    }

    private fun launchImagePicker() {
        imagePickerLauncher.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        )
    }

    @Composable
    fun MainView(
        onGranted: @Composable () -> Unit,
    ) {
        val context = LocalContext.current
        // Remembered once per composition, so a permission granted outside this launcher is not
        // seen until the composable is recreated.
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
            // Content is composed in both branches; the permission only decides whether the camera
            // request is launched.
            isPermissionGranted -> onGranted()
            else -> {
                onGranted()
                // Ask for the camera permission after the content is composed
                SideEffect {
                    // SideEffect runs after every successful recomposition of this branch, so the
                    // request is launched again on each recomposition while permission is still
                    // denied.
                    permissionRequestLauncher.launch(Manifest.permission.CAMERA)
                }
            }
        }
    }

    @Composable
    fun ScannerMainView(
        enabled: Boolean,
        listOfRecentProduct: List<Product>,
        onBarcodeDetect: (barcode: String) -> Unit
    ) {
        val configuration = LocalConfiguration.current
        val screenHeight = configuration.screenHeightDp.dp
        val screenWidth = configuration.screenWidthDp.dp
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
                val (guideline, inputSheetRef, scanner, stateMsg) = createRefs()
            }
        }
    }

    /**
     * A null uri means the picker was dismissed without a choice, and nothing happens.
     */
    private fun onImageSelected(uri: Uri?) {
        if (uri != null) {
            try {
                val image = InputImage.fromFilePath(requireContext(), uri)
                val scanner: BarcodeScanner = BarcodeScanning.getClient()

                scanner.process(image).addOnSuccessListener { barcodesList ->
                    val rawValue = barcodesList.firstOrNull()?.rawValue
                    if (rawValue != null) {
                        viewModel.onSearch(rawValue)
                    } else {
                        // postValue is used because ML Kit listeners may not be delivered on the
                        // main thread.
                        viewModel.shouldShowNotFoundView.postValue(true)
                    }
                }.addOnFailureListener {
                    Timber.d("shouldShowNotFoundView true")
                    viewModel.shouldShowNotFoundView.postValue(true)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun initViewModel() {
        // onCreateView runs again each time the view is recreated from the back stack; this guard
        // keeps the observers below from being added a second time.
        if (::viewModel.isInitialized) return

        val model = ViewModelProvider(this, BarcodeScannerViewModel.provideFactory())
            .get(BarcodeScannerViewModel::class.java)
        model.initialize()
        // Observed with the activity as lifecycle owner, so these observers outlive this
        // fragment's view and stay active while the activity is alive.
        model.product.observe(requireActivity()) { product ->
            if (product != null) {
                navigateTo(ProductDetailsFragment.newInstance(Gson().toJson(product), null))
            }
        }
        model.shouldShowNotFoundView.observe(requireActivity()) { isNotFound ->
            if (isNotFound == true) {
                // Reset to false before navigating so that the observer does not navigate again
                // when the LiveData redelivers the latest true value on re-observation.
                viewModel.shouldShowNotFoundView.postValue(false)
                navigateTo(BarcodeScannerNotFoundFragment())
            }
        }
        // Assigned after both observers are attached; the not-found observer reads this field,
        // which is set by the time any posted value is delivered on the main thread.
        viewModel = model
    }

    override fun onToolBarCtaAction(action: ToolBarCtaAction) {
        // Only the start toolbar button acts, and only when hosted by MainActivity; it is handled
        // as a back press.
        if (action is ToolBarCtaAction.ClickedStartCta && activity is MainActivity) {
            (activity as MainActivity).onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun onFragmentResumed() {
        toolBarViewModel.setTitle(getString(R.string.scanner_title))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag is read under the same key the result was delivered with, so the sender must
        // put a boolean under "KEY_SWITCH_TO_INPUT_PAGE".
        setFragmentResultListener("KEY_SWITCH_TO_INPUT_PAGE") { key, bundle ->
            if (bundle.getBoolean(key)) {
                navigateTo(BarcodeScannerInputFragment())
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        initViewModel()

        return ComposeView(requireContext()).apply {
            // The composition is disposed when the view leaves the window rather than following
            // the fragment view lifecycle.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
            // This collector runs in the fragment's lifecycleScope, not the view's, so every
            // onCreateView starts another collector that lasts until the fragment is destroyed.
            lifecycleScope.launch {
                viewModel.errorEvent.collect {
                    Timber.d("barcodeScannerFragment collect $it")
                }
            }
            setContent {
                val isFabLoading by viewModel.isFabLoading.observeAsState(false)
                val recentProductList by viewModel.recentProductList.collectAsStateWithLifecycle()
                Timber.d("recentProductList observe: $recentProductList")
                MainTheme(false) {
                    MainView {
                        ScannerMainView(
                            enabled = isFabLoading,
                            listOfRecentProduct = recentProductList,
                            onBarcodeDetect = { entry ->
                                viewModel.onSearch(entry)
                            }
                        )
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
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
