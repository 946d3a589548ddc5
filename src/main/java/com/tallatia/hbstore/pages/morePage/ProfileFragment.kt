/*
 * Hosts the account page as a Compose screen and turns the view model's UI actions into
 * navigation. The fragment creates MoreListViewModel in onAttach and renders ProfileScreen from it
 * in onCreateView. In onViewCreated it starts collecting uiActionFlow through
 * ProfileFragmentUiActionCollector, which maps each action to a fragment replacement, web page,
 * activity or link. Toolbar taps and login results feed back in by emitting actions into the same
 * view model. Lifecycle callbacks handle side work: order enquiries are observed between onStart
 * and onStop, cart calls are cancelled in onPause, and onResume refreshes spending, screen logging
 * and endpoints.
 */
package com.tallatia.hbstore.pages.morePage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.key
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.logging.toAnalyticsValue
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.viewModel.CtaType
import com.tallatia.hbstore.compose.viewModel.ToolBarCta
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.pages.address.AddressBookListingFragment
import com.tallatia.hbstore.pages.morePage.view.ProfileScreen
import com.tallatia.hbstore.pages.morePage.viewModel.MoreListViewModel
import com.tallatia.hbstore.pages.productList.ProductsListingFragment
import com.tallatia.hbstore.pages.sizing.FindSizeActivity
import com.tallatia.hbstore.utils.CacheManager
import com.tallatia.hbstore.utils.UserInfoCacheManager
import com.tallatia.hbstore.utils.base.BaseFragment
import com.tallatia.hbstore.utils.findLinkByEndpoint
import com.tallatia.hbstore.utils.link.openLink
import com.tallatia.hbstore.utils.model.LoginSuccessObj
import com.tallatia.hbstore.utils.openNotificationSettingsWithFallback
import com.tallatia.hbstore.utils.rx.GenericUserAction
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.sdk.api.model.hypebeaststore.orderHistory.OrderEnquiryRequest
import com.zensatix.store.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance
import retrofit2.Call

class ProfileFragment : BaseFragment(){

    /**
     * Supplies cachedConfig to ProfileScreen and is resolved through Kodein when first read.
     */
    private val cacheManager: MobileConfigCacheManager by instance()
    /**
     * Holds localizedLinks, the endpoint list that ProfileScreen receives and that the collector
     * searches by key for most link actions.
     */
    private val endpointCacheManager : CacheManager by instance()

    /**
     * Container for the order-enquiry subscription made in observeOrders.
     */
    private var disposables = CompositeDisposable()

    private var cartRequest: Call<CartResponse>? = null
    private var pendingCartRequest: Call<CartResponse>? = null
    private var faqClickListener: View.OnClickListener? = null
    /**
     * Created in onAttach, so it is ready before onCreate, onCreateView and the collector use it.
     * Any access before attach throws, because the property is lateinit.
     */
    private lateinit var viewModel: MoreListViewModel
    /**
     * Cancels whichever of the two cart calls is present and skips a null one. It is called from
     * onPause, so neither call keeps running once the page is paused.
     */
    private fun cancelCartRequests() {
        if (pendingCartRequest != null) {
            pendingCartRequest!!.cancel()
        }
        if (cartRequest != null) {
            cartRequest!!.cancel()
        }
    }

    /**
     * A null result means no login happened, so only a successful login triggers a refresh through
     * the view model.
     */
    override fun onLoginResult(loginSuccessObj: LoginSuccessObj?) {
        super.onLoginResult(loginSuccessObj)
        if (loginSuccessObj != null) {
            refreshView()
        }
    }


    /**
     * Navigation helper that the collector uses for settings and orders, and that openAddressBook
     * uses for the address book. The switch itself is done by replaceFragment.
     */
    private fun pushFragment(frag: Fragment, @StringRes titleRes: Int){
        replaceFragment(frag)
    }

    /**
     * Collects on the view lifecycle scope, so collection stops when the view is destroyed. A
     * fresh collector starts when onViewCreated runs again. Emitted actions are handled one at a
     * time, in order.
     */
    private fun subscribeUi() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiActionFlow.collect(ProfileFragmentUiActionCollector(this@ProfileFragment))
        }
    }


    private fun requestLogin() {
        launchAuthWebForm(true)
    }

    protected fun requestRegister() {
        launchAuthWebForm(false)
    }


    /**
     * The start CTA is the help icon and the first end CTA is the settings icon, both set in
     * onFragmentResumed. They are routed through the view model as the FAQ and settings actions,
     * so toolbar taps and screen taps share one handler.
     */
    override fun onToolBarCtaAction(action: ToolBarCtaAction) {
        if(action == ToolBarCtaAction.ClickedStartCta){
            viewModel.emitAction(MoreListViewModel.UIAction.TappedShopFAQButton)
        }
        else if(action == ToolBarCtaAction.ClickedEndFirstCta){
            viewModel.emitAction(MoreListViewModel.UIAction.TappedMoreSetting)
        }
        else if(action ==ToolBarCtaAction.ClickedEndSecondCta){
        }
    }

    /**
     * Sets the shared toolbar each time this page resumes: the account title, a help icon at the
     * start and a settings icon at the end.
     */
    override fun onFragmentResumed() {
        toolBarViewModel.setupToolBar(
            getString(R.string.account),
            ToolBarCta(CtaType.Icon, "", displayButtonRes = R.drawable.ic_help),
            listOf(ToolBarCta(CtaType.Icon, "", displayButtonRes = R.drawable.ic_settings_active))
        )
    }


    /**
     * Subscribes to the shared order-enquiry stream from userAction, with upstream work on the io
     * scheduler and delivery on the main thread. Each request is handed to the view model. This is
     * called from onStart, and the subscription lives until onStop clears disposables.
     */
    protected fun observeOrders() {
        disposables.add(
                userAction.orderEnquiryStream
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : DisposableObserver<OrderEnquiryRequest>() {
                            override fun onNext(orderEnquiryRequest: OrderEnquiryRequest) {
                                viewModel.getOrderByEnquiry(orderEnquiryRequest)
                            }

                            override fun onError(e: Throwable) {
                            }

                            override fun onComplete() {
                            }
                        })
        )
    }

    /**
     * Emits RefreshView into the view model's action flow. The collector takes no navigation step
     * for this action.
     */
    protected fun refreshView(){
        viewModel.emitAction(MoreListViewModel.UIAction.RefreshView)
    }




    /**
     * Opens a web view page with the given title and optional analytics parameters. A null url
     * returns without navigating. The callback becomes the web view fragment's close callback; the
     * profile and password actions use it to refresh the token.
     */
    protected fun openWebPage(title: String, url: String?, screenViewPara: FirebaseAnalyticsScreenViewPara? = null,
                    callback: (() -> Unit)? = null) {
        if (url == null) {
            return
        }
        val frag = CustomWebViewFragment.create(url, title, screenViewPara)
        frag.setOnCloseCallback(callback)
        replaceFragment(frag)
    }


    /**
     * Opens only for a signed-in user, meaning a JWT is present. Otherwise the call does nothing.
     */
    fun openAddressBook() {
        if (userConfigHelper.hasJwt()) {
            val addressBookFragment = AddressBookListingFragment.newInstance(false,null)
            pushFragment(addressBookFragment,R.string.address_book)
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The view model is scoped to this fragment and built by MoreListViewModel.Factory.
        // Creating it here makes it available to every later callback.
        viewModel = ViewModelProvider(this, MoreListViewModel.Factory).get(MoreListViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener only re-emits the FAQ action, the same action the toolbar help icon sends.
        faqClickListener = View.OnClickListener {
            viewModel.emitAction(MoreListViewModel.UIAction.TappedShopFAQButton)
        }
    }

    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Returns a ComposeView instead of an inflated layout. The window size class is computed
        // from the host activity so that ProfileScreen can adapt to the window size.
        return ComposeView(requireContext()).apply {
            setContent {
                val windowSizeClass = calculateWindowSizeClass(requireActivity())
                // Recreates the screen content whenever this key changes
                key(viewModel.refreshCount.value) {
                    // These arguments are read inside the keyed block. Each recreation therefore
                    // passes current values, such as the current hasJwt result.
                    ProfileScreen(
                            model = viewModel,
                            endpoints = endpointCacheManager.localizedLinks,
                            config = cacheManager.cachedConfig,
                            isAuthenticated = userConfigHelper.hasJwt(),
                            cache = UserInfoCacheManager.getInstance(),
                            windowSizeClass
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Collection starts only once the view exists, because subscribeUi uses
        // viewLifecycleOwner, which throws if it is read before onCreateView returns.
        subscribeUi()
    }

    override fun onPause() {
        // Cart calls are cancelled before the superclass pause runs.
        cancelCartRequests()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Spending is fetched only when nothing is cached and the user is signed in. Three cases
        // follow: signed in with a cached response does nothing, signed in with none launches
        // getAccountSpending, and signed out clears the cache so that no spending stays cached
        // while signed out.
        val latestSpending = UserInfoCacheManager.getInstance().getSpendingResponse()
        if (latestSpending == null && userConfigHelper.hasJwt()) {
            // Launched on the fragment's own lifecycle scope, not the view's, so the call is tied
            // to the fragment.
            lifecycleScope.launch {
                viewModel.getAccountSpending()
            }
        } else if (!userConfigHelper.hasJwt()) {
            UserInfoCacheManager.getInstance().setSpendingResponse(null)
        }

        // Logs the settings screen view only if it is not already the last logged screen, so
        // repeated resumes do not log duplicates.
        if (loggingManager.latestLoggedScreenName != "settings") {
            loggingManager.initScreenLog(FirebaseAnalyticsScreenViewPara("settings", "setting", null, getString(R.string.profile)) )
        }

        // Endpoints are reloaded on every resume, after the spending check and the screen log.
        viewModel.loadEndpoints()
    }


    override fun onStart() {
        super.onStart()

        // Paired with disposables.clear in onStop, so the order stream is observed only while the
        // fragment is started.
        observeOrders()


    }

    override fun onStop() {
        // clear disposes the current subscriptions but keeps the container usable, so the next
        // onStart can add a new subscription to it.
        disposables.clear()
        super.onStop()
    }

    /**
     * Collector for uiActionFlow. It holds the fragment so each action can reach the fragment's
     * helpers, caches and navigation. subscribeUi creates a new instance each time it runs.
     */
    private class ProfileFragmentUiActionCollector(
        private val fragment: ProfileFragment,
    ) : FlowCollector<MoreListViewModel.UIAction> {

        override suspend fun emit(action: MoreListViewModel.UIAction) {
            handleUiAction(action)
        }

        /**
         * Both dismiss callbacks refresh the token through the view model after the profile or
         * password web page closes.
         */
        private fun refreshOnDismiss(fragment: ProfileFragment) {
            fragment.viewModel.refreshToken()
        }

        private fun refreshOnPasswordDismiss(fragment: ProfileFragment) {
            fragment.viewModel.refreshToken()
        }


        /**
         * Each branch runs on the collecting coroutine. Most branches end in openWebPage,
         * replaceFragment, startActivity or MainActivity.openLink.
         */
        private suspend fun handleUiAction(action: MoreListViewModel.UIAction) {
            when (action) {
                is MoreListViewModel.UIAction.ShowEndpoints -> {

                }
                is MoreListViewModel.UIAction.TappedMoreSetting -> {
                    val settingFragment = SettingFragment.newInstance()
                    fragment.pushFragment(settingFragment, R.string.settings)
                }
                MoreListViewModel.UIAction.TappedPushNotification -> {
                    // Opens the system notification settings; the fallback is handled inside the
                    // extension.
                    fragment.requireActivity().openNotificationSettingsWithFallback()
                }
                MoreListViewModel.UIAction.TappedAddressBookButton -> {
                    fragment.openAddressBook()
                }
                MoreListViewModel.UIAction.TappedOrderHistoryButton -> {
                    val fragOrderHistory = OrderHistoryFragment.newInstance()
                    fragment.pushFragment(fragOrderHistory, R.string.orders)
                }
                // Most link actions look up a localized endpoint by key and do nothing if the key
                // is missing. The link's resolved link is the URL.
                MoreListViewModel.UIAction.TappedShopFAQButton -> {

                    val faqItem = fragment.endpointCacheManager.localizedLinks.findLinkByEndpoint("shop_faq")
                    faqItem?.let { fragment.openWebPage(it.name, it.getResolvedLink()) }
                }
                MoreListViewModel.UIAction.TappedReturnsAndExchangesButton -> {
                    val shopReturn = fragment.endpointCacheManager.localizedLinks.findLinkByEndpoint("shop_returns")
                    shopReturn?.let { fragment.openWebPage(it.name, it.getResolvedLink()) }
                }
                MoreListViewModel.UIAction.TappedPaymentMethodButton -> {
                    // This branch checks localizedLinks for null before searching. The analytics
                    // parameters use the resolved link as their analytics value.
                    val localizedLinks = fragment.endpointCacheManager.localizedLinks
                    if (localizedLinks != null) {
                        val paymentMethod  = localizedLinks.findLinkByEndpoint("account_saved_payment_methods")
                        paymentMethod?.let {
                            fragment.openWebPage(it.name, it.getResolvedLink(),
                                FirebaseAnalyticsScreenViewPara("payment_methods", "account",it.getResolvedLink().toAnalyticsValue(), it.name))
                        }
                    }
                }
                MoreListViewModel.UIAction.OnUserLogout -> {
                    // Logout is posted to the shared user action bus with the UserAction reason
                    // instead of being handled here.
                    fragment.userAction.postLogout(GenericUserAction.LogoutReason.UserAction)
                }
                // requestLogin and requestRegister only differ in the flag passed to
                // launchAuthWebForm, so the register button uses the false form.
                MoreListViewModel.UIAction.TappedLoginButton -> {
                    fragment.requestLogin()
                }
                MoreListViewModel.UIAction.TappedRegisterButton -> {
                    fragment.requestRegister()
                }
                MoreListViewModel.UIAction.TappedProfileButton -> {
                    // Unlike the plain link actions, a missing profile endpoint still opens a
                    // page. The title falls back to the profile string and the URL to a fixed
                    // address, while the analytics value and name stay null.
                    val profilePage = fragment.endpointCacheManager.localizedLinks.findLinkByEndpoint("account_profile_update")
                    val firebaseLoggingContent = FirebaseAnalyticsScreenViewPara( "profile", "account", profilePage?.getResolvedLink()?.toAnalyticsValue(), profilePage?.name)
                    // When the page closes, refreshOnDismiss refreshes the token.
                    fragment.openWebPage(profilePage?.name ?: fragment.requireContext().getString(R.string.profile),
                        profilePage?.getResolvedLink() ?:"https://shop.example/account/profile/edit", firebaseLoggingContent, callback = {
                            refreshOnDismiss(fragment)
                        })
                }
                MoreListViewModel.UIAction.TappedYourMeasurementsButton -> {
                    // Opens the sizing activity with the recommendation type All and a category
                    // name extra, under fixed extra keys.
                    val intent = Intent(fragment.activity, FindSizeActivity::class.java)
                    intent.putExtra("com.hbx.android.sizing.findSize.recommendationType", FindSizeActivity.SizeRecommendationType.All)
                    intent.putExtra("com.hbx.android.sizing.findSize.cateName", "")
                    fragment.startActivity(intent)
                }
                MoreListViewModel.UIAction.TappedDeliveryAndShippingButton -> {
                    val deliveryPage = fragment.endpointCacheManager.localizedLinks.findLinkByEndpoint("shop_delivery")
                    deliveryPage?.let {
                        // The title comes from the string resource, not from the link's name.
                        fragment.openWebPage(fragment.getString(R.string.delivery_and_shipping), it.getResolvedLink())
                    }
                }
                MoreListViewModel.UIAction.RefreshView -> {
                }
                is MoreListViewModel.UIAction.TappedMoreHbxButton -> {
                    try {
                        val item = action.link
                        // Links of type catalog open a product listing built from item.link with
                        // the source tag link_activity. Every other type opens as a web page whose
                        // screen name, class and title all reuse item.name.
                        if (item.type == "catalog") {
                            val frag = ProductsListingFragment.newInstance( item.link, "link_activity")
                            fragment.replaceFragment(frag)
                        } else {
                            fragment.openWebPage(item.name, item.link, FirebaseAnalyticsScreenViewPara(item.name, item.name, item.link.toAnalyticsValue(), item.name))
                        }
                    } catch (ex: Exception) {
                    }
                }
                MoreListViewModel.UIAction.TappedRetailStoreButton -> {
                    val storePage = fragment.endpointCacheManager.localizedLinks.findLinkByEndpoint("shop_stores")
                    storePage?.let {
                        fragment.openWebPage(it.name, it.getResolvedLink())
                    }
                }
                MoreListViewModel.UIAction.TappedLiveChatSupportButton -> {

                }
                MoreListViewModel.UIAction.TappedHbxProButton -> {
                    val proPage = fragment.endpointCacheManager.localizedLinks.findLinkByEndpoint("shop_pro")
                    proPage?.let {
                        fragment.openWebPage( it.name, it.getResolvedLink())
                    }
                }
                MoreListViewModel.UIAction.TappedAccountPasswordButton -> {
                    val passwordPage = fragment.endpointCacheManager.localizedLinks.findLinkByEndpoint("account_password")
                    // Follows the same fallback rule as the profile action: a missing endpoint
                    // yields the password string and a fixed URL, and closing the page refreshes
                    // the token.
                    fragment.openWebPage( passwordPage?.name ?: fragment.requireContext().getString(R.string.password),
                        passwordPage?.getResolvedLink() ?:"https://shop.example/account/change-password", FirebaseAnalyticsScreenViewPara( "password", "account",passwordPage?.getResolvedLink()?.toAnalyticsValue(), passwordPage?.name), callback = {
                            refreshOnPasswordDismiss(fragment)
                        })
                }
                MoreListViewModel.UIAction.TappedYourSubscriptionButton -> {
                    val subscription = fragment.endpointCacheManager.localizedLinks.findLinkByEndpoint("account_newsletter_subscribe")
                    subscription?.let {
                        // The subscription and coins links open through MainActivity.openLink. If
                        // the host activity is any other type, the tap does nothing.
                        val activity = fragment.activity

                        if (activity is MainActivity) {
                            activity.openLink(it.getResolvedLink(), it.name, FirebaseAnalyticsScreenViewPara("subscriptions","account", it.getResolvedLink().toAnalyticsValue() , it.name))
                        }

                    }
                }
                MoreListViewModel.UIAction.TappedCoinsHistoryButton -> {
                    val coins = fragment.endpointCacheManager.localizedLinks.findLinkByEndpoint("shop_account_coins_history")
                    coins?.let {
                        val activity = fragment.activity
                        if (activity is MainActivity) {
                            activity.openLink(it.getResolvedLink(), it.name, FirebaseAnalyticsScreenViewPara("hypecoins_history","account", it.getResolvedLink().toAnalyticsValue() , it.name))
                        }
                    }
                }
                MoreListViewModel.UIAction.TappedShopPointHistoryButton -> {
                    // Points history, accumulated spend and QR code each require a JWT and use a
                    // safe call on localizedLinks. A signed-out user or a missing link therefore
                    // produces no navigation.
                    if (fragment.userConfigHelper.hasJwt()) {
                        val shopPoint = fragment.endpointCacheManager.localizedLinks?.findLinkByEndpoint("shop_points_history")
                        shopPoint?.let {
                            val activity = fragment.activity
                            if (activity is MainActivity) {
                                activity.openLink(it.getResolvedLink(), it.name, FirebaseAnalyticsScreenViewPara("xp_history","account", it.getResolvedLink().toAnalyticsValue() , it.name))
                            }
                        }
                    }
                }
                MoreListViewModel.UIAction.TappedAccumulatedSpendButton -> {
                    if (fragment.userConfigHelper.hasJwt()) {
                        val spendingHistory = fragment.endpointCacheManager.localizedLinks?.findLinkByEndpoint("shop_account_spending_history")
                        spendingHistory?.let {
                            val activity = fragment.activity
                            if (activity is MainActivity) {
                                activity.openLink(it.getResolvedLink(), it.name, FirebaseAnalyticsScreenViewPara("spending_history", "account", it.getResolvedLink().toAnalyticsValue(), it.name))
                            }
                        }
                    }
                }
                MoreListViewModel.UIAction.TappedQrCode -> {
                    if (fragment.userConfigHelper.hasJwt()) {
                        val qr = fragment.endpointCacheManager.localizedLinks?.findLinkByEndpoint("shop_account_qr_code")
                        qr?.let {
                            fragment.openWebPage(it.name, it.getResolvedLink(), FirebaseAnalyticsScreenViewPara("qr_code", "account", it.getResolvedLink().toAnalyticsValue(), it.name))
                        }
                    }
                }
                MoreListViewModel.UIAction.TappedPaymentButton -> {
                    val shopPayment = fragment.endpointCacheManager.localizedLinks.findLinkByEndpoint("shop_payment")
                    shopPayment?.let {
                        fragment.openWebPage(it.name, it.getResolvedLink())
                    }
                }
                MoreListViewModel.UIAction.TappedContactUs -> {
                    val shopContact = fragment.endpointCacheManager.localizedLinks.findLinkByEndpoint("shop_contact")
                    shopContact?.let {
                        fragment.openWebPage(it.name, it.getResolvedLink())
                    }
                }
                is MoreListViewModel.UIAction.OnCartReturn -> {
                    // A null cart token is passed as an empty string when the order detail page is
                    // created.
                    val tokenValue = action.cart.tokenValue
                    val frag = OrderDetailFragment.newInstance(tokenValue ?: "")
                    fragment.replaceFragment(frag)
                }
                else -> {}
            }
        }

    }
}
