/*
 * Shows a web page inside a fragment. The companion's create packs the URL, the title, the
 * container flag and optional analytics parameters into arguments. onViewCreated unpacks them,
 * sets up the web view and forwards each WebViewAction it reports to handleWebViewAction. Back
 * handling is shared by canNavigateBack, handleBack and handleBackPress: they step back through
 * web history when possible, and otherwise close the fragment or hand the press to MainActivity.
 * When inContainer is true, the fragment skips screen logging, toolbar setup and toolbar CTA
 * handling.
 */
package com.tallatia.hbstore.pages.morePage

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.webkit.CookieManager
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import com.quarelix.android.common.utils.isAllowedDomain
import com.quarelix.android.hbx.revamp.cart.AddedToCartNotificationDisplay
import com.google.gson.Gson
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.model.BottomNavigationBarItemModel
import com.tallatia.hbstore.compose.viewModel.CtaType
import com.tallatia.hbstore.compose.viewModel.ToolBarCta
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.databinding.FragmentLoginWebviewBinding
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.logging.LogoutReason
import com.tallatia.hbstore.logging.logAccountDeleted
import com.tallatia.hbstore.logging.logLogout
import com.tallatia.hbstore.pages.morePage.viewModel.CustomWebviewViewModel
import com.tallatia.hbstore.pages.productList.view.AddedToBagLayout
import com.tallatia.hbstore.utils.base.BaseFragment
import com.tallatia.hbstore.utils.link.openInBrowser
import com.tallatia.hbstore.utils.model.LoginSuccessObj
import com.tallatia.hbstore.utils.webview.WebViewAction
import com.tallatia.hbstore.utils.webview.buildRequestHeaders
import com.tallatia.hbstore.utils.webview.setupWebView
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.store.R

open class CustomWebViewFragment : BaseFragment() {
    companion object {
        fun create(
            url: String,
            title: String,
            screenViewPara: FirebaseAnalyticsScreenViewPara? = null,
            inContainer: Boolean? = false
        ) =
            CustomWebViewFragment().apply {
                arguments = Bundle().apply {
                    putString("REMOTE_URL", url)
                    putString("TOOLBAR_TITLE", title)
                    // A null inContainer is stored as false, so onViewCreated always finds a
                    // concrete boolean under this key.
                    putBoolean("ARG_IN_CONTAINER", inContainer ?: false)
                    screenViewPara?.let {
                        // The analytics parameters go into the bundle as a Gson JSON string, and
                        // onViewCreated turns them back into an object. When none are given, the
                        // key is absent and onResume logs a generic webview screen instead.
                        putString("SCREEN_VIEW_PARA", Gson().toJson(it))
                    }
                }
            }
    }

    /**
     * The single-space default matches the fallback read in onViewCreated and the ifEmpty guard in
     * onFragmentResumed, so the toolbar is never handed an empty title.
     */
    private var toolbarTitle = " "
    private var remoteUrl = ""
    private var inContainer = false
    private var isTopLevel = false
    /**
     * Cleared once the account-deletion action arrives. After that, a back press with web history
     * closes the fragment instead of going back a page.
     */
    private var webBackEnabled = true

    private lateinit var viewModel : CustomWebviewViewModel

    /**
     * Runs before the fragment leaves, whether through closeFragment or through handleBack when
     * there is no web history.
     */
    private var onCloseCallback: (() -> Unit)? = null

    private var binding: FragmentLoginWebviewBinding? = null
    private var screenViewPara: FirebaseAnalyticsScreenViewPara? = null

    fun setOnCloseCallback(callback: (() -> Unit)?) {
        this.onCloseCallback = callback
    }

    /**
     * Throws if read outside the span between onCreateView and onDestroyView, because
     * onDestroyView sets binding back to null.
     */
    private val requireBinding get() = binding!!

    /**
     * Returns true only when it consumed the press by stepping back in web history, or when
     * isTopLevel is set. If back navigation is disabled, it closes the fragment and returns false.
     * With no web history it does nothing and returns false.
     */
    private fun handleBackPress(): Boolean {
        if (isTopLevel) return true
        return if (requireBinding.webView.canGoBack()) {
            if (webBackEnabled) {
                requireBinding.webView.goBack()
                true
            } else {
                closeFragment()
                false
            }
        } else false
    }

    private fun setupViewModel() {
        // Scoped to the activity, so this fragment shares the view model, and its added-to-bag
        // state, with anything else in the same activity that requests it.
        viewModel =
            ViewModelProvider(requireActivity(), CustomWebviewViewModel.Factory)[CustomWebviewViewModel::class.java]
    }

    private fun reloadWebView() {
        requireBinding.webView.url?.let {
            // Reloads the page the web view currently shows, not remoteUrl, with freshly built
            // headers. This lets a login result take effect on the page the user has reached.
            requireBinding.webView.loadUrl(it, buildRequestHeaders(it))
            // Only for a URL outside the allowed domains are all cookies removed. A failure there
            // is printed and ignored.
            if (it.isAllowedDomain().not()) {
                try {
                    CookieManager.getInstance().removeAllCookies(null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun handleBack() {
        // When the web view has history, the press steps back through it. Otherwise the close
        // callback runs and the press passes on to MainActivity.
        if (canNavigateBack()) handleBackPress() else {
            onCloseCallback?.invoke()
            (activity as? MainActivity)?.handleBackPress()
        }
    }

    private fun handleWebViewAction(action: WebViewAction) {
        when(action) {
            is WebViewAction.GetPageTypeCase -> { mainViewModel.getTypeByUrl(action.url) }
            is WebViewAction.LaunchLoginPage -> { launchAuthWebForm(true) }
            is WebViewAction.LaunchSignUpPage -> { launchAuthWebForm(false) }
            is WebViewAction.OnItemAddedJSReturned -> {
                try {
                    // A JSON payload that fails to parse, or that parses to null, is dropped and
                    // shows no banner.
                    val addedToCart = Gson().fromJson(
                        action.json,
                        AddedToCartNotificationDisplay::class.java
                    )
                    if (addedToCart != null) {
                        viewModel.showAddedToBagView(addedToCart)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            is WebViewAction.OnAccountDeletionJSReturned -> {
                webBackEnabled = false
                try {
                    // Switches the toolbar title to the account-deleted text and records deletion
                    // and logout. The application-level flag is set afterwards, so any failure in
                    // the logging calls leaves the flag unset.
                    toolBarViewModel.setupToolBar(
                        getString(R.string.account_deleted),
                        ToolBarCta(CtaType.Icon, displayButtonRes = R.drawable.ic_back), null)
                    loggingManager.logAccountDeleted()
                    loggingManager.logLogout(LogoutReason.ACCOUNT_DELETED)
                    HbxMainApplication.instance.logoutAlreadyLogged = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            is WebViewAction.OnCompleteProfileJSReturned -> { closeFragment() }
            is WebViewAction.OnReturnWebJSReturned -> {
                Bundle().apply {
                    putBoolean("com.hbx.android.webFragment.dismissParent", true)
                }
                closeFragment()
            }
            is WebViewAction.PageLoadState -> {
                try {
                    // The loading view is hidden with GONE, not INVISIBLE, so it takes no layout
                    // space once loading ends.
                    requireBinding.loadingView.visibility =
                        if (action.isLoading) View.VISIBLE else View.GONE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            is WebViewAction.TriggerExternalBrowser -> {
                (activity as? MainActivity)?.let { activity ->
                    activity.openInBrowser(action.url)
                }
            }
            is WebViewAction.OnContainerCase -> { mainViewModel.getTypeByUrl(action.url) }
            else -> {}
        }
    }

    // Lifts the web view's bottom margin by the system bar inset, or by the IME's bottom inset when larger
    private fun applyBottomInset(v: View, insets: WindowInsets): WindowInsets {
        // Below API R the insets pass through unchanged and the bottom margin keeps its layout
        // value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val bottomInset =
                (insets.getInsets(WindowInsetsCompat.Type.systemBars())).bottom
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())

            // The layout must give the web view MarginLayoutParams, or this cast throws. For
            // example, a 48 px bar inset and an 800 px IME inset give an 800 px margin.
            val marginParams = v.layoutParams as ViewGroup.MarginLayoutParams
            // When the IME is open its bottom inset covers the bar inset as well. With neither
            // inset the margin is zero.
            marginParams.bottomMargin = maxOf(bottomInset, imeInsets.bottom)
            v.layoutParams = marginParams
        }
        return insets
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Every back press reaching this callback goes through handleBack, which chooses between
        // web history and the activity.
        addOnBackPressCallback {
            handleBack()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLoginWebviewBinding.inflate(inflater, container, false)

        // Shows the added-to-bag banner from the shared view model. Tapping it selects the Bag
        // item in the bottom navigation.
        requireBinding.addedToBagView.setContent {
            val value by viewModel.addedToBagLiveData.observeAsState()
            AddedToBagLayout(value) { bottomNavigationBarViewModel.selectItem(BottomNavigationBarItemModel.Bag()) }
        }

        requireBinding.loadingView.setContent {
            ViewPlaceholder(ImageVector.vectorResource(R.drawable.kiosk_logo))
        }

        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // A fragment embedded in a container does not log its own screen view.
        if (inContainer) return
        screenViewPara?.let {
            loggingManager.initScreenLog(it)
        } ?: run {
            // Without supplied parameters, the screen is logged under a fixed "webview" name,
            // together with the URL and title from the arguments.
            loggingManager.initScreenLog(FirebaseAnalyticsScreenViewPara("webview", "webview", remoteUrl, toolbarTitle))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is created first so that web view actions arriving during setup can
        // already use it.
        setupViewModel()
        arguments?.let {
            remoteUrl = it.getString("REMOTE_URL", "")
            toolbarTitle = it.getString("TOOLBAR_TITLE", " ")
            inContainer = it.getBoolean("ARG_IN_CONTAINER", false)
            val screenViewString = it.getString("SCREEN_VIEW_PARA", "")
            // An empty or missing string leaves screenViewPara null, which makes onResume use its
            // generic fallback.
            if (screenViewString != null && screenViewString.isNotEmpty()) {
                screenViewPara = Gson().fromJson(screenViewString, FirebaseAnalyticsScreenViewPara::class.java)
            }
        }
        requireBinding.webView.setupWebView(
            context = requireContext(),
            inContainerMode = inContainer,
            shouldOverrideTouch = false,
            startUrl = remoteUrl) { handleWebViewAction(it) }
        // The insets listener changes only the web view's bottom margin and returns the insets
        // unchanged.
        requireBinding.webView.setOnApplyWindowInsetsListener { v, insets -> applyBottomInset(v, insets) }
    }

    override fun onLoginResult(loginSuccessObj: LoginSuccessObj?) {
        super.onLoginResult(loginSuccessObj)
        // A null login result leaves the page as it is, and any non-null result triggers a reload.
        loginSuccessObj?.let { reloadWebView() }
    }

    override fun onToolBarCtaAction(action: ToolBarCtaAction) {
        (activity as? MainActivity)?.let { activity ->
            if (inContainer) return
            // The start button goes through the activity's back dispatcher, the same route a
            // system back press takes.
            if (action == ToolBarCtaAction.ClickedStartCta) activity.onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun onFragmentResumed() {
        if (inContainer) return
        toolBarViewModel.setupToolBar(
            toolbarTitle.ifEmpty { " " },
            ToolBarCta(CtaType.Icon, displayButtonRes = R.drawable.ic_back), null
        )
    }

    /**
     * Used by handleBack to decide whether the web view handles the press before the activity
     * does.
     */
    fun canNavigateBack(): Boolean {
        if (isTopLevel) return true
        return requireBinding.webView.canGoBack()
    }

    protected fun closeFragment() {
        // Does nothing when a fragment transaction cannot run now. In that case the close callback
        // does not fire either.
        if (!canPerformTransaction()) return
        onCloseCallback?.invoke()
        val fm = fragmentManager
        // Pops the back stack only when it has entries. With an empty stack, only the callback
        // runs.
        if (fm != null && fm.backStackEntryCount > 0) fm.popBackStack()
    }
}
