/*
 * Builds the account and settings screen: it inflates either a logged-in or a logged-out menu into
 * an account container, wires each row to a web page, a native screen or a system intent, and
 * keeps the language, store preference and shipping destination labels in step with cached config.
 * Dependencies are resolved in onAttach. onCreateView then calls refreshAuthState, which runs
 * bindViews and then mapButtons, and the view model's endpointLinks LiveData runs mapButtons again
 * whenever links arrive. Rx subscriptions made in onStart and cleared in onStop feed shortcut,
 * scroll, mobile-config, cart-token and order-enquiry events into the same helpers. Login and
 * registration run in a separate activity, and handleLoginResult rebuilds the menu from that
 * activity's result.
 */
package com.tallatia.hbstore.pages.morePage

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.quarelix.android.common.events.ScrollToTopRequestEvent
import com.quarelix.android.common.events.SearchButtonVisibilityChangeRequestEvent
import com.quarelix.android.common.events.WebRequestEvent
import com.quarelix.android.common.recommendation.RecomClient
import com.quarelix.android.common.ui.utils.DialogBuilder
import com.quarelix.android.hbx.ActivityFragment
import com.quarelix.android.hbx.appShortcuts.AppShortcutAction
import com.quarelix.android.hbx.config.LocalizedLink
import com.quarelix.android.hbx.countrylist.getCountryDisplayName
import com.quarelix.android.hbx.di.InjectorUtils
import com.quarelix.android.hbx.localization.LanguageCode
import com.quarelix.android.hbx.morelist.MoreListViewModel
import com.quarelix.android.hbx.productList.ProductsListingFragment
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.cart.ShoppingCartSetting
import com.quarelix.android.hbx.rx.MobileConfigRequestAction
import com.quarelix.android.hbx.rx.MobileConfigResultAction
import com.quarelix.android.hbx.utils.CacheManager
import com.quarelix.android.hbx.utils.DIProvider
import com.quarelix.android.hbx.utils.DateHelper
import com.quarelix.android.hbx.utils.FirebaseCrashlyticsHelper
import com.quarelix.android.hbx.utils.GAHelper
import com.quarelix.android.hbx.utils.GenericUserAction
import com.quarelix.android.hbx.utils.LanguageHelper
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.quarelix.android.hbx.utils.UserInfoCacheManager
import com.quarelix.android.hbx.utils.buildUnifiedModuleConfig
import com.quarelix.android.hbx.utils.findLink
import com.quarelix.android.hbx.utils.getCartId
import com.quarelix.android.hbx.utils.getCurrencyCode
import com.quarelix.android.hbx.utils.handleSignInJwtResponseIntent
import com.quarelix.android.hbx.utils.isLinkExpired
import com.quarelix.android.hbx.utils.launchCartRequest
import com.quarelix.android.hbx.utils.normalizeCountryCode
import com.quarelix.android.hbx.utils.oneTrust.HBXOneTrustManager
import com.quarelix.android.hbx.utils.openNotificationSettings
import com.quarelix.android.hbx.wishlist.WishlistLocalStore
import com.quarelix.android.hbx.wishlist.WishlistMainFragment
import com.quarelix.android.logging.logChatButtonTapped
import com.quarelix.android.logging.toAnalyticsUrl
import com.google.android.gms.common.GoogleApiAvailability
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.databinding.viewmodel.factory.Injection
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.life.event.EBus
import com.tallatia.hbstore.pages.morePage.viewModel.CountryListViewModel
import com.jalritor.loginmodule.ui.UnifiedLoginModuleActivity
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.sdk.api.model.common.ReferralApp
import com.zensatix.sdk.api.model.hypebeaststore.common.HbxUser
import com.zensatix.sdk.api.model.hypebeaststore.common.LoyaltyProgramConfig
import com.zensatix.sdk.api.model.hypebeaststore.orderHistory.OrderEnquiryRequest
import com.zensatix.sdk.api.model.hypebeaststore.support.SupportAvailabilityResponse
import com.zensatix.store.R
import io.intercom.android.sdk.Intercom
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import org.apache.commons.lang3.StringUtils
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * Implements KodeinAware so the `by instance()` properties below resolve from the closest
 * container. Most other collaborators are assigned imperatively in onAttach instead.
 */
class MoreListFragment: ActivityFragment(), KodeinAware {
    /**
     * closestKodein walks up the context hierarchy, so any Kodein-backed property must only be
     * read once the fragment is attached.
     */
    override val kodein: Kodein by closestKodein()
    /**
     * Fragment-scoped and created lazily on first access. The factory reads requireActivity(), so
     * touching viewModel before attach throws IllegalStateException.
     */
    private val viewModel: MoreListViewModel by viewModels {
        InjectorUtils.provideMoreListViewModelFactory(requireActivity().baseContext)
    }

    private val appShortcutAction: AppShortcutAction = AppShortcutAction.getInstance()
    /**
     * Shared singleton used as an event hub: logout, mobile-config requests and results, login
     * flag, toolbar state, cart token, scroll and order-enquiry streams all pass through it.
     */
    protected val genericUserAction: GenericUserAction = GenericUserAction.getInstance()
    /**
     * Holds every subscription made by subscribeEvents. onStop clears it and the next onStart
     * refills it, so observers are never registered twice.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Resolved lazily through Kodein on first read. It is used for screen logging, chat-tap
     * logging, login result handling and related-app rows.
     */
    val loggingManager: LoggingManager by instance()
    val mOneTrustManager: HBXOneTrustManager by instance()

    /**
     * The view fields from here on are nullable because bindViews reassigns them from whichever
     * menu layout refreshAuthState inflates. A layout without a given id leaves its field null,
     * which is why every use goes through a safe call.
     */
    private var ordersButton: TextView? = null

    private var returnPolicyButton: TextView? = null

    private var contactButton: TextView? = null

    private var loadingBar: ProgressBar? = null

    private var versionLabel: TextView? = null

    private var ourAppsContainer: LinearLayout? = null

    private var hbxProOverviewLabel: TextView? = null

    private var addressBookButton: TextView? = null

    private var accountOverviewButton: TextView? = null

    private var editPasswordButton: TextView? = null

    private var wishlistButton: TextView? = null

    private var creditCardButton: TextView? = null

    private var moreSettingButton: TextView? = null

    private var reportBugButton: TextView? = null

    private var notificationButton: TextView? = null

    private var faqButton: TextView? = null

    private var deliveryButton: TextView? = null

    private var retailStoreButton: TextView? = null

    private var privacyPolicyButton: TextView? = null

    private var privacySettingButton: TextView? = null

    private var vipButton: TextView? = null

    private var chatroomButton: TextView? = null

    private var reviewOurAppButton: TextView? = null

    /**
     * The lateinit collaborators are all assigned in onAttach. Reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var firebaseCrashlyticsHelper: FirebaseCrashlyticsHelper

    private lateinit var gaHelper: GAHelper
    private lateinit var hbxNewApiClient: HBXNewApiClient
    /**
     * Kept so that cancelPendingCalls can cancel an in-flight cart-setting update when the
     * fragment pauses.
     */
    private var cartCall: Call<CartResponse>? = null
    private lateinit var languageHelper: LanguageHelper
    private var recomClient: RecomClient? = null

    /** mobile config cache  */
    private lateinit var cacheManager: MobileConfigCacheManager
    /**
     * The in-flight order-detail request, replaced on every enquiry and cancelled in onPause.
     */
    private var orderCall: Call<CartResponse>? = null
    /**
     * The app instance id delivered asynchronously from gaHelper in onCreateView. A bug report
     * sent before it arrives uses an empty string in its FAAID line.
     */
    private var token: String? = null
    /**
     * Activity-scoped, so every fragment of the same activity that asks ViewModelProvider for
     * CountryListViewModel gets this same instance. onResume reads its selectedCountryCode.
     */
    private var countryListViewModel: CountryListViewModel? = null

    private var scrollView: ScrollView? = null

    /**
     * accountLoadingBar and accountContainer come from the root layout through bindContainerViews
     * and survive menu swaps. The other views are re-bound from each inflated menu.
     */
    private var accountLoadingBar: ProgressBar? = null

    private var accountContainer: ViewGroup? = null

    private var moreHbxContainer: LinearLayout? = null

    private var moreHbxItems: LinearLayout? = null

    private var sectionButton: ViewGroup? = null

    private var languageButton: ViewGroup? = null

    private var darkModeButton: ViewGroup? = null

    private var storedPreferenceLabel: TextView? = null

    private var storedLanguageLabel: TextView? = null

    private var shippingDestinationButton: ViewGroup? = null

    private var shippingDestinationLabel: TextView? = null

    /**
     * Source of the endpoint links that mapButtons, updateQrCodeButton and the login/register
     * intents all read.
     */
    private lateinit var endpointCacheManager: CacheManager

    private var selectEnvButton: LinearLayout? = null

    private var selectEnvLabel: TextView? = null
    private var loginButton: TextView? = null
    private var logoutButton: TextView? = null
    private var registerButton: TextView? = null

    /**
     * Created once in onCreate. setupToolbarActions hands it to the host's help button, and a tap
     * runs checkSupportAvailability.
     */
    private var supportClickListener: View.OnClickListener? = null
    private var wishlistLocalStore: WishlistLocalStore? = null

    /**
     * When non-null, onResume forwards it to genericUserAction once and then resets it to null, so
     * each value is applied a single time.
     */
    private var pendingLoginFlag: Boolean? = null

    private var dateHelper: DateHelper? = null

    /**
     * Blocks duplicate requests in loadMobileConfig. handleMobileConfigResult clears it on every
     * outcome, including the null passed in from the error path.
     */
    @Volatile
    private var mobileConfigRequestPending: Boolean = false

    /**
     * login/register launcher
     */
    private val loginLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult: ActivityResult ->
            val resultCode = activityResult.resultCode
            // Both launchers are registered as property initializers because the Activity Result
            // API only allows registration before the fragment reaches STARTED. Registering later
            // throws IllegalStateException.
            val data = activityResult.data
            // Only RESULT_OK is acted on. A cancel is logged, and any other result code matches no
            // branch and is ignored.
            when (resultCode) {
                Activity.RESULT_OK -> {
                    handleLoginResult(data)
                }
                Activity.RESULT_CANCELED -> {
                    Log.d("MoreListFragment", "login canceled")
                }
            }
        }

    /**
     * Mirrors loginLauncher, so sign-in and registration both end in handleLoginResult and share
     * the same post-login steps.
     */
    private val registerLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { activityResult: ActivityResult ->
        val resultCode = activityResult.resultCode
        val data = activityResult.data
        when (resultCode) {
            Activity.RESULT_OK -> {
                handleLoginResult(data)
            }
            Activity.RESULT_CANCELED -> {
                Log.d("MoreListFragment", "register canceled")
            }
        }
    }

    /**
     * Public lateinit, assigned in onAttach. Authentication, session, token, store preference,
     * shipping country and currency are all read through it.
     */
    lateinit var userConfigHelper: UserConfigHelper

    /**
     * Does nothing for a logged-out user. With a cached email it opens the address book at once.
     * Otherwise it fetches the user, caches it and re-enters itself, and that second pass reads
     * the email from the freshly filled cache.
     */
    fun tappedAddressBookButton(view: View?) {
        if (!userConfigHelper.isAuthenticated) {
            return
        }

        val email = getUserEmail()
        if (email != null) {
            navigateWithTitle(AddressBookFragmentRevamp.newInstance(false, null, null, email), R.string.address_book)
            return
        }

        // user info not cached yet; fetch it and retry
        hbxNewApiClient.requestUserInfo().enqueue(object : Callback<HbxUser> {
            // A dialog is shown only while a context exists, and a throwable without a message
            // yields an empty dialog body.
            override fun onFailure(call: Call<HbxUser>, t: Throwable) {
                val ctx = context ?: return
                DialogBuilder.newBuilder(ctx)
                    .okButton(ctx.getString(R.string.ok))
                    .show(t.message ?: "")
            }

            // A non-success status or an empty body is dropped without any user feedback, so the
            // tap simply has no effect.
            override fun onResponse(call: Call<HbxUser>, response: Response<HbxUser>) {
                val user = response.body()
                if (response.isSuccessful && user != null) {
                    UserInfoCacheManager.getInstance().updateUserInfo(user)
                    tappedAddressBookButton(view)
                }
            }
        })
    }

    /**
     * Asks for confirmation before calling genericUserAction.logout with the UserAction reason.
     * Rebuilding the menu after logout is not done here.
     */
    private fun tappedLogoutButton(view: View) {
        context?.let { ctx ->
            if (!this.isActive())
                return

            DialogBuilder.newBuilder(ctx)
                .positiveButtonRes(R.string.logout) {
                    genericUserAction.logout(GenericUserAction.LogoutReason.UserAction)
                }
                .negativeButtonRes(com.stripe.android.R.string.cancel) { }
                .show(getString(R.string.confirm_to_logout))
        }
    }

    /**
     * Composes a support email with device, app, consent, language, store, token and cart details.
     * ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle email.
     */
    private fun sendBugReport() {
        if (!isActive()) {
            return
        }

        // Joins the OS release and the security patch level with a single space into one value for
        // the device-info line.
        val osVersion = String.format("%s %s", Build.VERSION.RELEASE, Build.VERSION.SECURITY_PATCH)
        val email = getString(R.string.report_bug_email)
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:")
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        intent.putExtra(
            Intent.EXTRA_SUBJECT,
            String.format("%s APP: %s", getString(R.string.hbx_app_name), getString(R.string.report_bug))
        )
        // The cart id is empty when the fragment is detached, so the "Cart ID" line can be blank.
        val cartId = context?.let { getCartId(it) } ?: ""
        // The format holds 14 placeholders that are filled positionally by the 14 arguments below,
        // so adding a line means adding an argument in the same position. Locale.US keeps the %d
        // digits ASCII on every device, and %d requires an integer argument or formatting throws
        // IllegalFormatConversionException. "Token" carries the device token and "FAAID" carries
        // the instance id stored in token.
        val body = String.format(
            Locale.US,
            "\n%s\n\nDevice info: %s %s (%s)\nApp version: %s (%d) (OT (pv: %s)(sv: %s))\nLanguage: %s\nStore: %s\nGoogle Play Service version: %s\nToken: %s\nFAAID: %s\nCart ID: %s\n---",
            getString(R.string.report_bug_technical_info_description),
            Build.BRAND,
            Build.MODEL,
            osVersion,
            "4.2.8",
            2132,
            mOneTrustManager.publishVersion,
            mOneTrustManager.scriptVersion,
            languageHelper.currentLanguage,
            userConfigHelper.storePreference,
            GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE,
            userConfigHelper.deviceToken,
            token ?: "",
            cartId
        )
        intent.putExtra(Intent.EXTRA_TEXT, body)
        startActivity(Intent.createChooser(intent, getString(R.string.report_bug)))
    }

    /** rate our app in Google Play Store  */
    private fun rateApp(view: View) {
        // The return inside this let leaves rateApp itself. It does nothing when the fragment is
        // inactive or has no activity.
        context?.let context@{ ctx ->
            if (!this.isActive())
                return

            val pkgName = activity?.packageName ?: return

            try {
                // Tries the market: scheme first. When no app handles it,
                // ActivityNotFoundException switches to the Play Store web page for the same
                // package name.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)))
            } catch (exp: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName)))
            }

        }
    }

    private fun openWishlist(view: View) {
        navigateWithTitle(WishlistMainFragment.newInstance(), R.string.wishlist)
    }

    /**
     * Picks one of three paths. With no cached config, or no "credit-cards" link in it, it records
     * a non-fatal exception and opens the default account page under the string-resource title.
     * Otherwise it opens the configured URL under the link's own name. mapButtons can later
     * replace this listener.
     */
    private fun tappedManageCreditCardButton(view: View) {
        val mobileConfig = cacheManager.cachedConfig
        if (mobileConfig == null) {
            Log.d("MoreListFragment", "tappedManageCreditCardButton: mobileConfig == null")
            // A synthetic NullPointerException is recorded only as a report. It is not thrown, so
            // the flow continues to the default page.
            firebaseCrashlyticsHelper.recordException(NullPointerException("mobile config is null; use default link for credit-cards"))

            val fragment = CustomWebViewFragment.newInstance("https://shop.example/account/credit-cards")
            navigateTo(fragment)
            EBus.postTitle(getString(R.string.your_credit_cards))
        } else {
            // This lookup reads the mobile config. mapButtons instead reads the endpoint-link
            // cache for the same key.
            val endpoint: LocalizedLink? = mobileConfig.getLink("credit-cards")

            if (endpoint == null)
            {
                Log.d("MoreListFragment", "tappedManageCreditCardButton: link == null")
                firebaseCrashlyticsHelper.recordException(NullPointerException("endpoint for credit-cards is null; use default"))

                val fragment = CustomWebViewFragment.newInstance("https://shop.example/account/credit-cards")
                navigateTo(fragment)
                EBus.postTitle(getString(R.string.your_credit_cards))
            } else {
                Log.d("MoreListFragment", "tappedManageCreditCardButton: link.getName() = ${endpoint.name}")

                val fragment = CustomWebViewFragment.newInstance(endpoint.url)
                navigateTo(fragment)
                EBus.postTitle(endpoint.name)
            }

        }
    }

    /**
     * Public because the app-shortcut stream calls it for the OrderHistory target. The view
     * argument is not read.
     */
    fun tappedOrdersButton(view: View?) {
        navigateWithTitle(OrderHistoryFragment.newInstance(), R.string.orders)
    }

    /**
     * requireActivity throws when detached, but this only runs from a click on a live view.
     */
    private fun tappedNotificationButton(view: View) {
        openNotificationSettings(requireActivity())
    }

    protected fun tappedMoreSettingsButton(view: View) {
        navigateTo(MoreSettingFragment.newInstance())
    }

    /**
     * Reached from checkSupportAvailability when support is open, when the availability request
     * fails and when it returns an error status.
     */
    private fun openIntercomChat() {
        Intercom.client().displayMessageComposer()
    }

    /**
     * Both progress helpers are null-safe, because loadingBar only exists once bindViews has bound
     * the current menu.
     */
    private fun showProgress() {
        loadingBar?.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        loadingBar?.visibility = View.GONE
    }

    /**
     * Must finish before onCreateView, which reads the lateinit helpers. It prefers the
     * application's Kodein container through DIProvider. Otherwise it falls back to the host
     * MainActivity's client or to per-context singletons.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A new recommendation client, tagged with the "hbx" source, is created on every attach.
        val client = RecomClient("4.2.8")
        recomClient = client
        client.setSource("hbx")

        val applicationContext = context.applicationContext
        if (applicationContext is HbxMainApplication) {
            val provider = DIProvider(applicationContext.kodein)
            hbxNewApiClient = provider.provideHbxNewApiClient()
            cacheManager = provider.provideMobileConfigCacheManager()
            endpointCacheManager = provider.provideEndpointCacheManager()
            userConfigHelper = provider.provideUserConfigHelper()
            wishlistLocalStore = provider.provideWishlistLocalStore()
            dateHelper = provider.provideDateHelper()
        } else {
            // Outside the DI path the host MainActivity's client is reused, and only a host of any
            // other type gets a freshly built client.
            hbxNewApiClient = if (context is MainActivity) {
                context.hbxNewApiClient
            } else {
                HBXNewApiClient("4.2.8", "https://shop.example/")
            }
            cacheManager = MobileConfigCacheManager.with(context)
            endpointCacheManager = CacheManager.getInstance()
            userConfigHelper = UserConfigHelper.getInstance(context)
            wishlistLocalStore = WishlistLocalStore.getInstance(context)
            dateHelper = DateHelper(context)
        }

        // A MainActivity host shares its LanguageHelper, so language changes made elsewhere in
        // that activity show here.
        languageHelper = if (context is MainActivity) {
            context.languageHelper
        } else {
            LanguageHelper(context)
        }

        gaHelper = GAHelper.getInstance(context)
        // setup receives userConfigHelper and languageHelper, so it has to follow both assignments
        // above.
        gaHelper.setup(userConfigHelper, languageHelper)
        firebaseCrashlyticsHelper = FirebaseCrashlyticsHelper.getInstance()

        val activity = requireActivity()
        val factory = Injection.provideViewModelFactory(userConfigHelper, hbxNewApiClient = hbxNewApiClient)
        // On the activity's first request the factory creates the model. Every later call returns
        // the existing instance and ignores the factory passed in.
        countryListViewModel = ViewModelProvider(activity, factory).get(CountryListViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener is built once per fragment instance and reused by every setupToolbarActions
        // call.
        supportClickListener = View.OnClickListener { checkSupportAvailability() }
    }

    /**
     * Inflates the root, binds the container views and lets refreshAuthState fill the account
     * menu. Any exception is logged and shown in a dialog instead of crashing, and the root is
     * still returned, possibly with an empty container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.content_account_mgm, container, false)
        try {
            bindContainerViews(rootView)
            Log.d("MoreListFragment", String.format("is authenticated oncreateview= %s", userConfigHelper.isAuthenticated))
            refreshAuthState()
        } catch (exp: Exception) {
            Log.e("MoreListFragment", "failed to setup main view", exp)
            val ctx = context
            if (isActive() && ctx != null) {
                DialogBuilder.newBuilder(ctx).show(getString(R.string.failed_view_initialization))
            }
        }

        // The instance id arrives later and is only stored in token for the bug report.
        gaHelper.fetchAppInstanceId().h { appInstanceId ->
            token = appInstanceId
        }
        return rootView
    }

    /**
     * subscribeUi needs viewLifecycleOwner, which only exists once onCreateView has returned a
     * view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribeUi()
    }

    /**
     * Hides the search button and registers the event streams that onStop clears. It also
     * re-populates related apps, since the cached config may have changed while the fragment was
     * stopped.
     */
    override fun onStart() {
        super.onStart()
        EBus.getDefault().post(SearchButtonVisibilityChangeRequestEvent(false))
        subscribeEvents()
        setupRelatedApps()
    }

    /**
     * Session and access token are pushed to the API client on every resume, so a login or logout
     * made elsewhere is reflected before any request from this screen.
     */
    override fun onResume() {
        super.onResume()
        loggingManager.initScreenLog(
            FirebaseAnalyticsScreenViewPara("settings", "setting", null, getString(R.string.profile))
        )
        hbxNewApiClient.setSession(userConfigHelper.session)
        hbxNewApiClient.setAccessToken(userConfigHelper.accessToken)

        pendingLoginFlag?.let { flag ->
            genericUserAction.updateLoginFlag(flag)
            pendingLoginFlag = null
        }

        // a destination chosen on the country list is applied to the cart once
        if (viewModel.countryCode.isNotEmpty()) {
            // Example: with viewModel.countryCode "HK" and a shared selection "JP", the view model
            // switches to "JP", the shared selection is reset to "", the progress bar shows and
            // the cart settings update. The next resume sees an empty selection and skips this. If
            // the view model's code is still empty, or the selection equals it, nothing happens.
            if (viewModel.countryCode != countryListViewModel?.selectedCountryCode) {
                if (countryListViewModel?.selectedCountryCode?.isNotEmpty() == true) {
                    viewModel.selectCountryCode(countryListViewModel?.selectedCountryCode ?: viewModel.countryCode)
                    countryListViewModel?.setSelectedCountryCode("")
                    showProgress()
                    updateCountryCode()
                }
            }
        }

        // These refreshes run on every resume so that changes made on sub-screens show when the
        // user comes back.
        updateStoredLanguage()
        updateStoredPreferenceLabel()
        handleWebRequestArgs()
        updateQrCodeButton()

        // A 20-microsecond timer defers setupToolbarActions to a later main-thread callback after
        // this resume pass. Errors on that path are only recorded to Crashlytics.
        Observable.timer(20L, TimeUnit.MICROSECONDS)
            .subscribeOn(Schedulers.c())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                setupToolbarActions()
            }, { throwable ->
                firebaseCrashlyticsHelper.recordException(throwable)
            })
    }

    /**
     * Cancels in-flight cart and order calls and hides the action button that updateQrCodeButton
     * may have shown. The next onResume decides again whether to show it.
     */
    override fun onPause() {
        cancelPendingCalls()
        val mainActivity = activity
        if (mainActivity is MainActivity) {
            mainActivity.hideActionButton()
        }
        super.onPause()
    }

    override fun onStop() {
        // clear() disposes the current subscriptions but leaves the composite usable, which lets
        // subscribeEvents add to it again on the next onStart. dispose() would make later
        // additions dispose immediately.
        compositeDisposable.clear()
        super.onStop()
    }

    /**
     * The help button only appears when the host is a MainActivity, while the toolbar-enable call
     * runs for any host.
     */
    private fun setupToolbarActions() {
        (activity as? MainActivity)?.let {
            it.showHelpButton(R.drawable.ic_help, supportClickListener)
        }
        genericUserAction.setToolbarButtonEnabled(true)
    }

    private fun subscribeUi() {
        viewModel.isLoading.observe(
            viewLifecycleOwner,
            Observer { })

        // Observers bound to viewLifecycleOwner only fire while the view exists. Null messages and
        // inactive states are skipped, so no dialog is raised on a closing screen.
        viewModel.errorMessage.observe(
            viewLifecycleOwner,
            Observer { messageBody ->
                if (messageBody == null) {
                    return@Observer
                }

                if (!this.isActive()) {
                    return@Observer
                }

                DialogBuilder.newBuilder(requireContext())
                    .cancelable(true)
                    .positiveButton(requireContext().getString(R.string.ok)) {}
                    .show(messageBody)
            })

        // Any non-null emission triggers a full mapButtons pass. mapButtons reads its links from
        // endpointCacheManager rather than from the emitted value.
        viewModel.endpointLinks.observe(
            viewLifecycleOwner,
            Observer { links ->
                if (links == null) {
                    return@Observer
                }

                mapButtons()
            })
    }

    /**
     * Logs the chat tap and then asks the server whether support is open. Only a successful
     * response with the store closed keeps the chat shut, by showing the notice instead. A network
     * failure or an error status opens the chat anyway.
     */
    protected fun checkSupportAvailability() {
        logChatButtonTapped(loggingManager)
        hbxNewApiClient.requestSupportAvailability().enqueue(object : Callback<SupportAvailabilityResponse> {
            override fun onFailure(call: Call<SupportAvailabilityResponse>, t: Throwable) {
                Log.e("MoreListFragment", "failed to retrieve support availability", t)
                openIntercomChat()
            }

            override fun onResponse(
                call: Call<SupportAvailabilityResponse>,
                response: Response<SupportAvailabilityResponse>
            ) {
                if (response.isSuccessful && response.body() != null) {
                    val availability = response.body()
                    if (availability != null && availability.isStoreOpen) {
                        openIntercomChat()
                    } else {
                        // A null notice falls back to empty text, and no dialog is shown once the
                        // fragment is detached.
                        context?.let { ctx ->
                            DialogBuilder.newBuilder(ctx).show(availability?.supportAvailableNotice ?: "")
                        }
                    }
                    return
                }

                val logMessage = String.format(
                    Locale.US,
                    "failed to retrieve support availabilty; statusCode=%d",
                    response.code()
                )
                Log.e("MoreListFragment", logMessage)
                openIntercomChat()
            }
        })
    }

    /**
     * Rebuilds the related-apps list from cached config. A config or app list that is null returns
     * before anything is cleared, so the earlier rows stay. Entries with an empty package name are
     * skipped. Any throwable is swallowed, which can leave a partly filled list.
     */
    protected fun setupRelatedApps() {
        try {
            val mobileConfig = cacheManager.cachedConfig
            val apps: List<ReferralApp>? = mobileConfig?.relatedApps
            if (apps == null)
                return

            ourAppsContainer?.removeAllViews()

            val context = activity
            for (referralApp in apps) {
                if (referralApp.packageName.isEmpty())
                    continue

                val view = OurAppListItemView(context, loggingManager)
                view.setReferralApp(referralApp)

                ourAppsContainer?.addView(view)
            }
        } catch (ignored: Throwable) {}
    }

    /**
     * In the first lambda, a settings update is built from viewModel.countryCode. Currency is set
     * only when one is known for that country, and language falls back to the default code. Both
     * Retrofit callbacks hide the progress bar that onResume showed. The error lambda hides it too
     * and shows a server-error dialog while the fragment is active.
     */
    private fun updateCountryCode() {
        launchCartRequest(hbxNewApiClient, requireContext(), {
            val countryCode = viewModel.countryCode

            val setting = ShoppingCartSetting()

            setting.setShippingCountry(normalizeCountryCode(countryCode))
            val currencyCode = getCurrencyCode(userConfigHelper.currencies, countryCode)
            if (currencyCode != null) {
                setting.setCurrency(currencyCode)
            }

            setting.setLanguage(languageHelper.selectedLanguage ?: LanguageCode.defaultCode())
            // The call is stored before it is enqueued, so onPause can cancel it. A cancelled call
            // still reaches onFailure here and only hides progress.
            cartCall = hbxNewApiClient.updateCartSetting(setting)
            cartCall?.enqueue(object : Callback<CartResponse> {
                override fun onFailure(call: Call<CartResponse>, t: Throwable) {
                    hideProgress()
                }

                override fun onResponse(call: Call<CartResponse>, response: Response<CartResponse>) {
                    hideProgress()
                }
            })
        }, onError@{ throwable: Throwable ->
            hideProgress()
            if (!isActive()) {
                return@onError
            }
            val ctx = context ?: return@onError
            DialogBuilder.newBuilder(ctx)
                .okButton(ctx.getString(R.string.ok))
                .show(ctx.getString(R.string.server_error))
        })
    }

    /**
     * Runs after a successful mobile-config result. It persists the view model's country as the
     * shipping country, redraws the label and then asks the config cache to refresh.
     */
    protected fun refreshShippingDestination() {
        userConfigHelper.setShippingCountryCode(viewModel.countryCode)
        updateShippingDestinationLabel()
        cacheManager.refresh("", null)
    }

    /**
     * Produces "<country display name>, <currency code>", for example "Japan, JPY" for code "JP"
     * when the currencies map JP to JPY. When the view model has no code yet, it is seeded from
     * the stored one, which gives the comparison in onResume a baseline.
     */
    private fun updateShippingDestinationLabel() {
        val countryCode = userConfigHelper.shippingCountryCode
        if (countryCode != null) {
            val context = context
            if (viewModel.countryCode.isEmpty()) {
                viewModel.selectCountryCode(countryCode)
            }

            val storedDestination = getCountryDisplayName(context, countryCode) +
                ", " + getCurrencyCode(userConfigHelper.currencies, countryCode)
            shippingDestinationLabel?.text = storedDestination
        } else {
            shippingDestinationLabel?.text = ""
        }
    }

    protected fun updateStoredPreferenceLabel() {
        // Returns early without cached data subsets. Every subset is checked, so when several keys
        // match the stored preference the last match sets the label, and no match leaves the label
        // unchanged.
        val dataSubsets = cacheManager.cachedConfig?.dataSubsets ?: return
        val storePreference = userConfigHelper.storePreference
        for (model in dataSubsets) {
            if (model.key == storePreference) {
                storedPreferenceLabel?.text = model.title
            }
        }
    }

    protected fun updateStoredLanguage() {
        // Also refreshes the shipping label, so language and destination are redrawn together on
        // each resume.
        storedLanguageLabel?.text = languageHelper.languageDisplayName
        updateShippingDestinationLabel()
    }

    private fun updateVersionLabel() {
        versionLabel?.text = getString(R.string.version_label, "4.2.8")
    }

    /**
     * While a request is pending a second call returns at once. Only handleMobileConfigResult
     * clears the flag.
     */
    protected fun loadMobileConfig() {
        if (mobileConfigRequestPending) {
            return
        }

        mobileConfigRequestPending = true
        genericUserAction.requestMobileConfig(MobileConfigRequestAction(MobileConfigRequestAction.FromPage.MoreListFragment))

    }

    /**
     * The pending flag is cleared and progress hidden on every path, including a null result from
     * the stream's onError. Only a successful result rebuilds the More links and the shipping
     * destination.
     */
    protected fun handleMobileConfigResult(resultAction: MobileConfigResultAction?) {
        mobileConfigRequestPending = false

        hideProgress()

        if (resultAction == null)
            return

        if (resultAction.isSuccess) {
            setupMoreHbxLinks()
            refreshShippingDestination()
        }
    }

    protected fun setupMoreHbxLinks() {
        try {
            val now = System.currentTimeMillis() / 1000

            // keep only links whose start time has passed
            val mobileConfig = cacheManager.cachedConfig
            val rawLinks = mobileConfig?.moreHbx
            // Both times are in epoch seconds, and a null startTime counts as 0, so that link
            // always passes. A link starting 60 seconds from now stays hidden until a pass that
            // runs after that moment, because the filter only runs when this method does.
            val moreLinks = rawLinks?.filter { x -> (x.startTime ?: 0L) < now }

            // update visibility & clear children views
            if (moreLinks == null || moreLinks.isEmpty()) {
                moreHbxContainer?.visibility = View.GONE
                return
            }

            moreHbxContainer?.visibility = View.VISIBLE
            // Old rows are removed before insertion so that repeated calls from mapButtons and
            // config results do not duplicate entries.
            moreHbxItems?.removeAllViews()

            // insert a child view for each link
            for ((index) in moreLinks.withIndex()) {
                // Only the index is destructured from each IndexedValue, and the link is then read
                // back by position.
                val link = moreLinks[index]

                // insert new text view
                val textView = LayoutInflater.from(activity)
                    .inflate(R.layout.item_more_hbx, moreHbxItems, false) as TextView
                // findViewById also matches the view it is called on, so this resolves when the
                // inflated root itself carries the moreHbxButton id. The "catalog" type below
                // opens a native product listing, and every other type opens a web page.
                val textButton = textView.findViewById<TextView>(R.id.moreHbxButton)
                moreHbxItems?.addView(textView)

                // configure TextView
                when (link.type) {
                    "catalog" -> bindCatalogButton(textButton, link)
                    else      -> bindHbxButton(textButton, link)
                }
            }
        } catch (exp: Exception) {
            Log.e("MoreListFragment", "failed to config more hbx section", exp)
        }
    }

    /**
     * A null link keeps the existing text and installs the caller's fallback listener. Otherwise
     * the button shows the link name and opens its webUrl after toAnalyticsUrl. The callers'
     * fallbacks look up the same key again, so a missing link makes the tap do nothing.
     */
    protected fun bindLinkButtonDefaults(
        textButton: TextView,
        link: LocalizedLink?,
        para: FirebaseAnalyticsScreenViewPara? = null,
        listener: View.OnClickListener?
    ) {
        if (link == null) {
            textButton.setOnClickListener(listener)
            return
        }

        textButton.text = link.name
        textButton.setOnClickListener { view ->
            openLink(link.name, toAnalyticsUrl(link.webUrl), para)
        }
    }

    /**
     * Same contract as bindLinkButtonDefaults, except that loadFinish is passed through
     * openWebPage to the web view fragment's page-loaded hook.
     */
    protected fun bindLinkButtonWithCallback(
        textButton: TextView,
        link: LocalizedLink?,
        para: FirebaseAnalyticsScreenViewPara?,
        loadFinish: (() -> Unit)?,
        listener: View.OnClickListener?
    ) {
        if (link == null) {
            textButton.setOnClickListener(listener)
            return
        }

        textButton.text = link.name
        textButton.setOnClickListener { view ->
            openWebPage(link.name, toAnalyticsUrl(link.webUrl), para, loadFinish)
        }
    }

    /**
     * Opens link.url, not webUrl, in a native product listing tagged "link_activity". A null link
     * leaves the button untouched and without a listener.
     */
    protected fun bindCatalogButton(textButton: TextView, link: LocalizedLink?) {
        if (link == null)
            return

        textButton.text = link.name
        textButton.setOnClickListener { view ->
            navigateTo(ProductsListingFragment.newInstance(link.url, "link_activity"))
            EBus.postTitle(link.name)
        }
    }

    /**
     * Opens the raw link.url, while the analytics screen parameters use the toAnalyticsUrl form of
     * webUrl.
     */
    protected fun bindHbxButton(textButton: TextView, link: LocalizedLink?) {
        if (link == null)
            return

        textButton.text = link.name
        textButton.setOnClickListener { view ->
            openLink(link.name, link.url, FirebaseAnalyticsScreenViewPara(link.name, link.name, toAnalyticsUrl(link.webUrl), link.name))
        }
    }

    /** an expired link triggers an endpoint reload and should be hidden */
    private fun tryOpenAppLink(link: LocalizedLink?
    ): Boolean {
        // Returns true only for a non-null link that isLinkExpired reports as expired, and it asks
        // the view model to reload endpoints in that case. Every caller hides its row when this
        // returns true.
        if (link == null)
            return false

        if (isLinkExpired(link, dateHelper)) {
            viewModel.reloadEndpoints()
            return true
        }

        return false
    }

    /**
     * With a cached user, shows the trimmed "first last" name. Example: first " Ann " and last ""
     * give "Ann ", which is shown, while two empty names give a blank " " and the username is
     * shown instead.
     */
    private fun bindUserInfo(view: View) {
        val userInfo = UserInfoCacheManager.getInstance().userInfo
        if (userInfo != null) {
            // cache info exist, then load straight away
            val loUserInfo = view.findViewById<LinearLayout>(R.id.loUserInfo)
            loUserInfo.visibility = View.VISIBLE
            val tvAccountName = view.findViewById<TextView>(R.id.tvAccountName)
            val accountNameWrapper = StringBuilder()

            val firstName = userInfo.customer.firstName

            val lastName = userInfo.customer.lastName

            accountNameWrapper.append(firstName.trim())
            accountNameWrapper.append(" ")
            accountNameWrapper.append(lastName.trim())

            val accountName: CharSequence = accountNameWrapper.toString()

            tvAccountName.text = if (accountName.isBlank()) userInfo.username else accountName
        }

        // The first program whose vipLevel equals the account's level names the tier. A null
        // account level or no match leaves tvLevel as it is. The account loading bar is hidden on
        // every path, including when no user is cached.
        val accountLoyaltyLevel = UserInfoCacheManager.getInstance().userInfo
                ?.customer?.loyaltyPointsAccount?.vipLevel

        val programs = cacheManager.cachedConfig?.loyaltyPrograms
        if (programs != null) {
            var loyaltyProgram: LoyaltyProgramConfig? = null

            for (item in programs) {
                val vipLevel = item.vipLevel
                if (accountLoyaltyLevel != null && vipLevel == accountLoyaltyLevel) {
                    loyaltyProgram = item
                    break
                }
            }

            if (loyaltyProgram != null) {
                val tvLevel = view.findViewById<TextView>(R.id.tvLevel)
                tvLevel.text = loyaltyProgram.name
            }
        }

        accountLoadingBar?.visibility = View.GONE
    }

    /**
     * retrieve user information from the server
     */
    private fun fetchUserInfo(view: View) {
        Log.d("MoreListFragment", "getUserInfo")
        // On success the user is cached, the default-wishlist URL is stored and the header is
        // re-bound from the new cache. A failure or an unsuccessful response hides the name field
        // instead.
        hbxNewApiClient.requestUserInfo().enqueue(object : Callback<HbxUser> {
            override fun onFailure(call: Call<HbxUser>, t: Throwable) {
                val tvAccountName = view.findViewById<TextView>(R.id.tvAccountName)
                if (tvAccountName != null) {
                    tvAccountName.visibility = View.GONE
                }
            }

            override fun onResponse(call: Call<HbxUser>, response: Response<HbxUser>) {
                val user = response.body()
                if (response.isSuccessful && user != null) {
                    // update user info cache
                    Log.d("MoreListFragment", "getUserInfo success")
                    UserInfoCacheManager.getInstance().updateUserInfo(user)

                    updateDefaultWishlist(user)
                    bindUserInfo(view)
                } else {
                    val tvAccountName = view.findViewById<TextView>(R.id.tvAccountName)
                    if (tvAccountName != null) {
                        tvAccountName.visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * use the cached user info, or fetch it when not cached yet
     */
    private fun setupMenuButtons(view: View) {
        // bindUserInfo runs immediately in both branches, and runs once more from fetchUserInfo
        // when a fetch succeeds.
        val userInfo = UserInfoCacheManager.getInstance().userInfo
        if (userInfo == null) {
            fetchUserInfo(view)
        } else {
            updateDefaultWishlist(userInfo)
        }

        bindUserInfo(view)
    }

    /**
     * Returns early when the fragment is not added. Every call reattaches all listeners, replacing
     * earlier ones, and it runs from refreshAuthState and from each endpointLinks emission. An
     * IllegalStateException, such as getString on a detached fragment, is logged and recorded,
     * while other exceptions propagate to the caller.
     */
    protected fun mapButtons() {
        if (!isAdded) {
            firebaseCrashlyticsHelper.log(Log.INFO, "MoreListFragment", "detected fragment detach; skip list buttons initialization")
            return
        }

        // One snapshot of the links is read up front, and every fallback lambda below captures
        // that same snapshot.
        val links = endpointCacheManager.links
        try {
            sectionButton?.setOnClickListener {
                // analytics parameters are built but not sent
                FirebaseAnalyticsScreenViewPara("section", "setting", null, context?.getString(R.string.section))
                navigateWithTitle(SectionListFragment.newInstance(), R.string.section)
            }
            languageButton?.setOnClickListener {
                FirebaseAnalyticsScreenViewPara("language", "setting", null, context?.getString(R.string.select_language))
                navigateWithTitle(LanguageListFragment.newInstance(), R.string.select_language)
            }
            darkModeButton?.setOnClickListener {
                navigateWithTitle(DarkModeListFragment.newInstance(), R.string.dark_mode)
            }
            shippingDestinationButton?.setOnClickListener {
                FirebaseAnalyticsScreenViewPara("select_location", "setting", null, context?.getString(R.string.section))
                navigateWithTitle(CountryListFragment.newInstance(), R.string.section)
            }

            setupMoreHbxLinks()

            ordersButton?.setOnClickListener { tappedOrdersButton(it) }
            addressBookButton?.setOnClickListener { tappedAddressBookButton(it) }
            wishlistButton?.setOnClickListener { openWishlist(it) }
            // When the links are non-null this listener is replaced further down by a binding to
            // the "credit-cards" endpoint link.
            creditCardButton?.setOnClickListener { tappedManageCreditCardButton(it) }
            moreSettingButton?.setOnClickListener { tappedMoreSettingsButton(it) }
            registerButton?.setOnClickListener { openRegisterFragment(it) }
            loginButton?.setOnClickListener { openLoginFragment(it) }
            logoutButton?.setOnClickListener { tappedLogoutButton(it) }
            reviewOurAppButton?.setOnClickListener { rateApp(it) }
            chatroomButton?.setOnClickListener { checkSupportAvailability() }
            reportBugButton?.setOnClickListener { sendBugReport() }
            notificationButton?.setOnClickListener { tappedNotificationButton(it) }

            // Visible only when the string resource reads exactly "true", so the resources decide
            // whether the environment picker is shown.
            selectEnvButton?.let { button ->
                button.visibility =
                    if (getString(R.string.enabled_domain_change) == "true") View.VISIBLE else View.GONE
                button.setOnClickListener {
                    navigateWithTitle(EnvironmentListFragment(), R.string.profile)
                }
            }

            selectEnvLabel?.text = HbxMainApplication.getInstance().environmentName

            // With null links, the link-driven rows keep whatever listeners and text they had
            // before, from a previous pass or from the layout.
            if (links != null) {
                val overviewLabel = hbxProOverviewLabel
                if (overviewLabel != null) {
                    val link = findLink(links, "account_overview")
                    if (link != null) {
                        // An expired link hides this row and returns from mapButtons, so the later
                        // rows, the related apps and the QR button are not bound in this pass. If
                        // the endpoint reload then publishes new links, the observer runs
                        // mapButtons again.
                        if (tryOpenAppLink(link)) {
                            overviewLabel.visibility = View.GONE
                            return
                        }
                        val title = link.name
                        bindLinkButtonDefaults(
                            overviewLabel,
                            link,
                            FirebaseAnalyticsScreenViewPara("account", "account", toAnalyticsUrl(link.webUrl), title),
                            View.OnClickListener { openLink(title, "") })
                    } else {
                        overviewLabel.visibility = View.GONE
                    }
                }

                val overviewButton = accountOverviewButton
                if (overviewButton != null) {
                    val link = findLink(links, "account_profile_update")
                    if (link != null) {
                        if (tryOpenAppLink(link)) {
                            overviewButton.visibility = View.GONE
                            return
                        }
                        val title = link.name
                        // Each page load in this web view calls refreshMobileConfig on a
                        // MainActivity host. Other hosts only get the debug log.
                        bindLinkButtonWithCallback(
                            overviewButton,
                            link,
                            FirebaseAnalyticsScreenViewPara("profile", "account", toAnalyticsUrl(link.webUrl), title),
                            {
                                Timber.d("MoreList AccountOverView Callback")
                                val mainActivity = activity
                                if (mainActivity is MainActivity) {
                                    mainActivity.refreshMobileConfig(
                                        MobileConfigRequestAction(MobileConfigRequestAction.FromPage.MoreListFragment)
                                    )
                                }
                            },
                            View.OnClickListener { Timber.d("accountOverview clicked") })
                    } else {
                        overviewButton.visibility = View.GONE
                    }
                }

                val passwordButton = editPasswordButton
                if (passwordButton != null) {
                    val link = findLink(links, "account_password")
                    if (link != null) {
                        if (tryOpenAppLink(link)) {
                            passwordButton.visibility = View.GONE
                            return
                        }
                        val title = link.name
                        bindLinkButtonDefaults(
                            passwordButton,
                            link,
                            FirebaseAnalyticsScreenViewPara("password", "account", toAnalyticsUrl(link.webUrl), title),
                            View.OnClickListener { openLink(title, "") })
                    } else {
                        passwordButton.visibility = View.GONE
                    }
                }

                // The text and listener both come from the endpoint link. With no "credit-cards"
                // link, the listener set earlier is replaced by a fallback that does nothing.
                creditCardButton?.let { button ->
                    bindLinkButtonDefaults(button, findLink(links, "credit-cards"), listener = View.OnClickListener {
                        val link = findLink(links, "credit-cards")
                        if (link != null) {
                            openLink(resources.getString(R.string.your_credit_cards), link.webUrl)
                        }
                    })
                }

                faqButton?.let { button ->
                    bindLinkButtonDefaults(button, findLink(links, "shop_faq"), listener = View.OnClickListener {
                        val link = findLink(links, "shop_faq")
                        if (link != null) {
                            openTitledLinkById(R.string.faq, link.webUrl)
                        }
                    })
                }

                deliveryButton?.let { button ->
                    bindLinkButtonDefaults(button, findLink(links, "shop_delivery"), listener = View.OnClickListener {
                        val link = findLink(links, "shop_delivery")
                        if (link != null) {
                            openTitledLinkById(R.string.delivery_and_shipping, link.webUrl)
                        }
                    })
                }

                returnPolicyButton?.let { button ->
                    bindLinkButtonDefaults(button, findLink(links, "shop_returns"), listener = View.OnClickListener {
                        val link = findLink(links, "shop_returns")
                        if (link != null) {
                            openTitledLinkById(R.string.returns_and_exchanges, link.webUrl)
                        }
                    })
                }

                // Unlike the rows around it, a missing "shop_stores" link hides this row entirely.
                retailStoreButton?.let { button ->
                    if (findLink(links, "shop_stores") == null) {
                        button.visibility = View.GONE
                    } else {
                        bindLinkButtonDefaults(button, findLink(links, "shop_stores"), listener = View.OnClickListener {
                            val link = findLink(links, "shop_stores")
                            if (link != null) {
                                openTitledLinkById(R.string.returns_and_exchanges, link.webUrl)
                            }
                        })
                    }
                }

                privacyPolicyButton?.let { button ->
                    bindLinkButtonDefaults(button, findLink(links, "shop_privacy"), listener = View.OnClickListener {
                        val link = findLink(links, "shop_privacy")
                        if (link != null) {
                            openTitledLinkById(R.string.privacy_policy, link.webUrl)
                        }
                    })
                }

                // Visible only when consent-manager initialisation succeeded. The flag is checked
                // again at click time, since it can change after binding, and the preference
                // center needs a non-null activity.
                privacySettingButton?.let { button ->
                    button.visibility = if (!mOneTrustManager.mOneTrustInitSuccess) View.GONE else View.VISIBLE
                    button.setOnClickListener {
                        if (mOneTrustManager.mOneTrustInitSuccess) {
                            val activity = activity
                            if (activity != null) {
                                mOneTrustManager.showOneTrustPreferenceCenter(activity = activity)
                            }
                        }
                    }
                }

                vipButton?.let { button ->
                    bindLinkButtonDefaults(button, findLink(links, "shop_pro"), listener = View.OnClickListener {
                        val link = findLink(links, "shop_pro")
                        if (link != null) {
                            openLink("Members Club", link.webUrl)
                        }
                    })
                }

                contactButton?.let { button ->
                    bindLinkButtonDefaults(button, findLink(links, "shop_contact"), listener = View.OnClickListener {
                        val link = findLink(links, "shop_contact")
                        if (link != null) {
                            openTitledLinkById(R.string.contact_us_button, link.webUrl)
                        }
                    })
                }
            }

            // Related apps and the QR button are refreshed at the end because both depend on the
            // config and links that may have just changed.
            setupRelatedApps()
            updateQrCodeButton()
        } catch (exp: IllegalStateException) {
            Log.e(
                "MoreListFragment",
                "encountered illegalStateException on initializing settings buttons; is the fragment view no longer valid?",
                exp
            )
            firebaseCrashlyticsHelper.recordException(exp)
        }
    }

    /**
     * Only intents carrying the "response_string" extra are processed. A result with a login
     * response reloads config, recomputes the wishlist flag, rebuilds the menu, notifies listeners
     * and reloads endpoints. A redirect link is opened separately, even when no login response
     * came back.
     */
    private fun handleLoginResult(intent: Intent?) {
        if (intent != null && intent.hasExtra("response_string")) {
            val result = handleSignInJwtResponseIntent(
                intent, userConfigHelper,
                hbxNewApiClient,
                loggingManager
            )

            if (result?.loginResponse != null) {
                try {
                    // The catch covers reloadMobileConfig. Any exception there is printed and the
                    // remaining login steps still run.
                    if (activity is MainActivity) {
                        val mainActivity = activity as MainActivity
                        mainActivity.reloadMobileConfig(MobileConfigRequestAction(MobileConfigRequestAction.FromPage.LanguageListFragment))
                    }
                } catch (exp: Exception) {
                    exp.printStackTrace()
                }

                //set wishlist state
                Thread {
                    // Runs on a new thread, off the main thread, and writes the result straight
                    // into userConfigHelper.
                    userConfigHelper.setHasWishlistItems(wishlistLocalStore?.hasWishlistItems() ?: false)
                }.start()

                Log.d("MoreListFragment", String.format("is authenticated onactivity result= %s", userConfigHelper.isAuthenticated))
                // Rebuilds the container with the logged-in menu now that authentication has
                // changed.
                refreshAuthState()

                (Timer(String(), false)).schedule(object : TimerTask() {
                    override fun run() {
                        // The timer fires once after 1000 ms on the timer's own thread, not the
                        // main thread, so notifyLoginStateChanged is called from a background
                        // thread.
                        genericUserAction.notifyLoginStateChanged()
                    }
                }, 1000)

                viewModel.reloadEndpoints()
            }

            if (result != null) {
                val link = result.redirectLink
                if (link != null) {
                    try {
                        if (activity is MainActivity) {
                            val mainActivity = activity as MainActivity
                            mainActivity.setToolbarTitle(link.name)
                            mainActivity.showBackButton()
                        }
                    } catch (exp: Exception) {
                        exp.printStackTrace()
                    }

                    // The redirect opens with no page-loaded callback and with the login-redirect
                    // flag set, after the toolbar title and back button are set on a MainActivity
                    // host.
                    val fragment = CustomWebViewFragment.newInstance(link.webUrl)
                    fragment.setOnPageLoaded(null)
                    fragment.setLoginRedirect(true)
                    navigateTo(fragment)
                    EBus.postTitle(link.name)
                }
            }
        }
    }

    /**
     * Stores the default-wishlist URL only when the link and its URL exist and the URL is
     * non-empty. Otherwise the stored value is left untouched.
     */
    private fun updateDefaultWishlist(userInfo: HbxUser) {
        Log.d("wishlist", "updateDefaultWishlist call")
        val baseLink = userInfo.links.defaultWishlist ?: return

        Log.d("wishlist", "updateDefaultWishlist: $baseLink")
        val url = baseLink.url ?: return

        if (!url.isEmpty()) {
            userConfigHelper.setDefaultWishlistUrl(url)
        }
    }

    /**
     * Shows the QR action button only for an authenticated user with an unexpired
     * "shop_account_qr_code" link. Every other case hides it. It runs from onResume,
     * refreshAuthState and mapButtons.
     */
    private fun updateQrCodeButton() {
        if (!userConfigHelper.isAuthenticated) {
            (activity as? MainActivity)?.hideActionButton()
            return
        }

        val links = endpointCacheManager.links
        val qrLink = if (links != null) findLink(links, "shop_account_qr_code") else null
        if (qrLink == null) {
            (activity as? MainActivity)?.hideActionButton()
            return
        }

        if (!tryOpenAppLink(qrLink)) {
            (activity as? MainActivity)?.showActionButton(R.drawable.ic_qr_code, View.OnClickListener {
                openLink(
                    qrLink.name,
                    qrLink.webUrl,
                    FirebaseAnalyticsScreenViewPara("qr_code", "setting", toAnalyticsUrl(qrLink.webUrl), qrLink.name)
                )
            })
        } else {
            (activity as? MainActivity)?.hideActionButton()
        }
    }

    /**
     * open the unified login screen
     */
    private fun openLoginFragment(view: View) {
        // Differs from openRegisterFragment only in the last argument to buildUnifiedModuleConfig
        // and in the launcher, so both flows return through handleLoginResult. It does nothing
        // once the fragment has no activity.
        val activity = activity ?: return

        val options = ActivityOptionsCompat
            .makeCustomAnimation(activity, R.anim.slide_up_animation, R.anim.fade_in_animation)
        val intent = UnifiedLoginModuleActivity.newIntent(
            activity, requireContext().buildUnifiedModuleConfig(
                endpointCacheManager.links,
                cacheManager,
                true
            ),
            hbxNewApiClient
        )
        // The slide-up and fade animations travel as ActivityOptionsCompat with the launch.
        loginLauncher.launch(intent, options)
    }

    protected fun openRegisterFragment(view: View) {
        val activity = activity ?: return
        val options = ActivityOptionsCompat
            .makeCustomAnimation(activity,
                R.anim.slide_up_animation, R.anim.fade_in_animation)

        val intent = UnifiedLoginModuleActivity.newIntent(
            activity, requireContext().buildUnifiedModuleConfig(
                endpointCacheManager.links,
                cacheManager,
                false
            ),
            hbxNewApiClient
        )
        registerLauncher.launch(intent, options)
    }

    /**
     * Binds only the two views that live in the root layout and stay in place when
     * refreshAuthState swaps the menu.
     */
    protected fun bindContainerViews(mView: View) {
        accountLoadingBar = mView.findViewById(R.id.acc_ul_loading_progress)
        accountContainer = mView.findViewById(R.id.account_container)
    }

    /**
     * Rebinds every menu field from the newly inflated view. An id missing from that layout sets
     * its field to null. For an authenticated user it also shows the account loading bar and
     * starts loading user info.
     */
    protected fun bindViews(mView: View) {
        scrollView = mView.findViewById(com.zensatix.sdk.R.id.scrollView)
        loginButton = mView.findViewById(R.id.action_login)
        logoutButton = mView.findViewById(R.id.action_logout)
        registerButton = mView.findViewById(R.id.action_register)
        ordersButton = mView.findViewById(R.id.action_orders)
        addressBookButton = mView.findViewById(R.id.action_address_book)
        hbxProOverviewLabel = mView.findViewById(R.id.hbxProOverview)
        editPasswordButton = mView.findViewById(R.id.editPassword)
        accountOverviewButton = mView.findViewById(R.id.accountOverview)
        wishlistButton = mView.findViewById(R.id.action_wishlist)
        creditCardButton = mView.findViewById(R.id.yourCreditCardButton)
        moreSettingButton = mView.findViewById(R.id.moreSettingButton)
        val container = mView.findViewById<LinearLayout>(R.id.moreHbxContainer)
        moreHbxContainer = container
        moreHbxItems = container?.findViewById(R.id.moreHbxItems)
        sectionButton = mView.findViewById(R.id.sectionButton)
        languageButton = mView.findViewById(R.id.languageButton)
        darkModeButton = mView.findViewById(R.id.darkModeButton)
        storedPreferenceLabel = mView.findViewById(R.id.stored_preference_label)
        storedLanguageLabel = mView.findViewById(R.id.stored_language_label)
        shippingDestinationButton = mView.findViewById(R.id.shippingDestinationButton)
        shippingDestinationLabel = mView.findViewById(R.id.shipping_destination_label)
        selectEnvButton = mView.findViewById(R.id.selectEnvButton)
        selectEnvLabel = mView.findViewById(R.id.select_env_label)
        contactButton = mView.findViewById(R.id.action_contact)
        reportBugButton = mView.findViewById(R.id.report_bug_button)
        notificationButton = mView.findViewById(R.id.notification_button)
        faqButton = mView.findViewById(R.id.action_faq)
        deliveryButton = mView.findViewById(R.id.action_delivery)
        returnPolicyButton = mView.findViewById(R.id.action_return_policy)
        retailStoreButton = mView.findViewById(R.id.retail_store)
        privacyPolicyButton = mView.findViewById(R.id.action_privacy_policy)
        privacySettingButton = mView.findViewById(R.id.action_privacy_setting)
        vipButton = mView.findViewById(R.id.action_vip)
        reviewOurAppButton = mView.findViewById(R.id.review_our_app_button)
        versionLabel = mView.findViewById(R.id.version)
        // Must follow the versionLabel assignment, since updateVersionLabel writes to that field.
        updateVersionLabel()
        chatroomButton = mView.findViewById(R.id.action_chatroom)
        ourAppsContainer = mView.findViewById(R.id.more_list_our_apps_list_container)
        loadingBar = mView.findViewById(R.id.progressBar)

        Log.d("MoreListFragment", String.format("is authenticated bindviews= %s", userConfigHelper.isAuthenticated))
        // Logged-out menus skip user-info loading, so the account loading bar keeps its previous
        // visibility.
        if (userConfigHelper.isAuthenticated) {
            accountLoadingBar?.visibility = View.VISIBLE
            setupMenuButtons(mView)
        }
    }

    /**
     * inflate the logged-in or logged-out menu into the account container
     */
    protected fun refreshAuthState() {
        // The access token is pushed again before inflating, and the container is emptied first so
        // that only one menu is ever attached. bindViews has to precede the label update and
        // mapButtons, because both read the freshly bound fields. Any exception is logged and
        // swallowed, which can leave an empty container.
        Log.d("MoreListFragment", String.format("is session null= %s", userConfigHelper.session == null))
        try {
            hbxNewApiClient.setAccessToken(userConfigHelper.accessToken)
            accountContainer?.removeAllViews()
            if (userConfigHelper.isAuthenticated) {
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.content_more_menu, null, false)
                bindViews(view)
                accountContainer?.addView(view)
                updateShippingDestinationLabel()
                mapButtons()
            } else {
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.content_more_login, null, false)
                bindViews(view)
                accountContainer?.addView(view)
                updateShippingDestinationLabel()
                mapButtons()
            }
            updateQrCodeButton()
        } catch (exp: Exception) {
            Log.e("MoreListFragment", "failed to check whether user is logged in", exp)
        }
    }

    protected fun subscribeEvents() {
        // Each stream is delivered on the main thread. An onError terminates only its own stream,
        // and that stream stays silent until the next onStart subscribes again.
        compositeDisposable.addAll(
            appShortcutAction.observeShortcutTarget()
                .subscribeOn(Schedulers.d())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<AppShortcutAction.ShortcutTarget>() {
                    override fun onNext(shortcutTarget: AppShortcutAction.ShortcutTarget) {
                        when(shortcutTarget) {
                            // Only the OrderHistory shortcut is handled, and every other target is
                            // ignored.
                            AppShortcutAction.ShortcutTarget.OrderHistory -> tappedOrdersButton(ordersButton)
                            else -> {}
                        }
                    }

                    override fun onError(e: Throwable) {
                        Log.e("MoreListFragment", "failed to listen on app shortcut event", e)
                    }

                    override fun onComplete() {}
                }),

            genericUserAction.observeScrollToTopRequest()
                .subscribeOn(Schedulers.d())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ScrollToTopRequestEvent>() {
                    override fun onNext(scrollToTopRequestEvent: ScrollToTopRequestEvent) {
                        scrollView?.fullScroll(View.FOCUS_UP)
                    }

                    override fun onError(e: Throwable) {
                        Log.e("MoreListFragment", "failed to listen to scroll request", e)
                    }

                    override fun onComplete() {}
                }),

            genericUserAction.observeMobileConfigResult()
                .subscribeOn(Schedulers.d())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<MobileConfigResultAction>() {
                    override fun onError(e: Throwable) {
                        Log.e("MoreListFragment", "failed to get mobile config result", e)
                        // Passing null still clears mobileConfigRequestPending and hides progress,
                        // so a failed stream cannot leave the request flag stuck.
                        handleMobileConfigResult(null)
                    }

                    override fun onNext(resultAction: MobileConfigResultAction) {
                        handleMobileConfigResult(resultAction)
                    }

                    override fun onComplete() {}
                }),

            genericUserAction.observeCartToken()
                .subscribeOn(Schedulers.d())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<String>() {
                    override fun onError(e: Throwable) {
                        Log.e("MoreListFragment", "failed to get cart token result", e)
                    }

                    override fun onNext(cartToken: String) {
                        // Every cart token emitted is forwarded to the API client for later cart
                        // requests.
                        hbxNewApiClient.setCartToken(cartToken)
                    }

                    override fun onComplete() {}
                }))

        /** user action; navigate to order details */
        compositeDisposable.addAll(
            genericUserAction.observeOrderEnquiryRequest()
                .subscribeOn(Schedulers.d())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<OrderEnquiryRequest>() {
                    override fun onNext(orderEnquiryRequest: OrderEnquiryRequest) {
                        // Progress is shown before the request starts, and both callbacks in
                        // loadOrderDetail hide it.
                        showProgress()
                        loadOrderDetail(orderEnquiryRequest)
                    }

                    override fun onError(e: Throwable) {
                        hideProgress()

                        Log.e("MoreListFragment", "failed to get view order fragment navigation request", e)
                    }

                    override fun onComplete() {}
                }
                )
        )
    }

    /**
     * Retrofit reports a cancelled enqueued call through onFailure. The order callback checks
     * isCanceled there, and the cart callback only hides progress.
     */
    private fun cancelPendingCalls() {
        orderCall?.cancel()
        cartCall?.cancel()
    }

    /**
     * Replaces orderCall with the new request. Success opens the order detail for the returned
     * cart. A failure or an error status logs to Crashlytics and falls back to the order history,
     * while a cancelled call only hides progress.
     */
    private fun loadOrderDetail(enquiryRequest: OrderEnquiryRequest) {
        orderCall = hbxNewApiClient.requestOrderDetail(enquiryRequest)
        orderCall?.enqueue(object : Callback<CartResponse> {
            override fun onFailure(call: Call<CartResponse>, t: Throwable) {
                hideProgress()
                if (call.isCanceled) {
                    return
                }

                val logMessage = String.format(
                    Locale.US,
                    "failed to retrieve order status for orderNum=%s",
                    enquiryRequest.orderNumber
                )

                Log.e("MoreListFragment", logMessage, t)
                firebaseCrashlyticsHelper.logException(
                    Log.ERROR,
                    "MoreListFragment",
                    logMessage,
                    t
                )
                navigateToOrders()
            }

            override fun onResponse(call: Call<CartResponse>, response: Response<CartResponse>) {
                hideProgress()
                val cart = response.body()
                if (response.isSuccessful && cart != null) {
                    val orderFragment = OrderDetailFragment.newInstance(cart)
                    navigateTo(orderFragment)
                } else {
                    val logMessage = String.format(
                        Locale.US,
                        "failed to retrieve order detail; orderNum=%s; statusCode=%d",
                        enquiryRequest.orderNumber,
                        response.code()
                    )
                    Log.e("MoreListFragment", logMessage)
                    firebaseCrashlyticsHelper.logException(Log.ERROR, "MoreListFragment", logMessage,
                                                        RuntimeException("failed to retrieve order detail"))

                    // navigate to order history
                    navigateToOrders()
                }
            }

            // Shared by both failure paths, so that a failed lookup still lands the user on the
            // order list.
            private fun navigateToOrders() {
                val orderFragment = OrderHistoryFragment.newInstance()
                navigateWithTitle(orderFragment, R.string.orders)
            }
        })
    }

    /**
     * The title is resolved with getString, which throws IllegalStateException when the fragment
     * is detached, and it is posted after navigation.
     */
    private fun navigateWithTitle(fragment: Fragment, @StringRes titleRes: Int) {
        navigateTo(fragment)
        EBus.postTitle(getString(titleRes))
    }

    protected fun handleWebRequestArgs() {
        // Handles a web request passed in the fragment arguments. When the stored value is not a
        // WebRequestEvent it returns before the removal below, so the key stays and is checked
        // again on each resume. The removal at the end keeps the page from reopening on later
        // resumes.
        val args = arguments ?: return
        if (!args.containsKey("com.hbx.android.moreList.requests.web")) {
            return
        }

        val webRequestEvent = args.getParcelable<Parcelable>("com.hbx.android.moreList.requests.web") as? WebRequestEvent
            ?: return

        // get web request
        val url = webRequestEvent.url

        // navigate
        val fragment = CustomWebViewFragment.newInstance(url)
        navigateTo(fragment)
        EBus.postTitle(webRequestEvent.title)

        // remove from caller
        args.remove("com.hbx.android.moreList.requests.web")
    }

    /**
     * openLink and openTitledLinkById both end in openWebPage with no page-loaded callback.
     */
    protected fun openLink(title: String, url: String?, para: FirebaseAnalyticsScreenViewPara? = null) {
        openWebPage(title, url, para, null)
    }

    protected fun openTitledLinkById(@StringRes titleRes: Int, url: String?, para: FirebaseAnalyticsScreenViewPara? = null) {
        val title = getString(titleRes)
        openLink(title, url, para)
    }

    /**
     * Returns without navigating when the fragment has no context or the URL is null. The
     * analytics parameters are set only when given, and the title is posted after navigation.
     */
    protected fun openWebPage(title: String, url: String?, para: FirebaseAnalyticsScreenViewPara?, loadFinish: (() -> Unit)?) {
        if (context == null) {
            return
        }

        if (url == null) {
            return
        }

        val fragment = CustomWebViewFragment.newInstance(url)
        fragment.setOnPageLoaded(loadFinish)
        if (para != null) {
            fragment.setScreenViewPara(para)
        }
        navigateTo(fragment)
        EBus.postTitle(title)
    }

    /**
     * Returns null when logged out or when no user is cached. StringUtils.isEmpty treats null and
     * "" alike, so either one falls back to the customer record's email.
     */
    private fun getUserEmail(): String? {
        if (userConfigHelper.isAuthenticated) {
            val userInfo = UserInfoCacheManager.getInstance().userInfo
            if (userInfo != null) {
                val email = userInfo.email
                return if (StringUtils.isEmpty(email)) userInfo.customer.email else email
            }
        }
        return null
    }

    companion object
}
