/*
 * Runs the bag screen. A Compose view is bound to BagViewModel, and the view model's action stream
 * is turned into navigation, clipboard copies, analytics and toolbar changes. The view model is
 * created in onAttach, and actions are collected from onViewCreated for as long as the view lives.
 * onResume refetches the cart and logs the screen view. Toolbar CTAs are built from the view
 * model's ToolBarType, and taps on them map back to edit-mode toggles, item removal or the FAQ
 * link. A successful checkout clears the back stack and shows the completion screen.
 */
package com.tallatia.hbstore.pages.bag

import android.app.Activity
import androidx.fragment.app.FragmentManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.key
import androidx.core.app.ActivityOptionsCompat
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.products.Recommendation
import com.google.gson.Gson
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.model.BottomNavigationBarItemModel
import com.tallatia.hbstore.compose.viewModel.CtaType
import com.tallatia.hbstore.compose.viewModel.ToolBarCta
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.logging.logSelectItem
import com.tallatia.hbstore.pages.address.CountryListFragment
import com.tallatia.hbstore.pages.bag.model.BagUIAction
import com.tallatia.hbstore.pages.bag.model.TapRowType
import com.tallatia.hbstore.pages.bag.model.ToolBarType
import com.tallatia.hbstore.pages.bag.view.BagMainView
import com.tallatia.hbstore.pages.bag.viewModel.BagViewModel
import com.tallatia.hbstore.pages.cartOptions.GeneralCartOptionsInputFragment
import com.tallatia.hbstore.pages.cartOptions.viewModel.GeneralCartOptionsInputViewModel.Companion.toHypecoinsDisplayModel
import com.tallatia.hbstore.pages.giftCard.GiftCardInputFragment
import com.tallatia.hbstore.pages.productList.ProductDetailsFragment
import com.tallatia.hbstore.utils.CacheManager
import com.tallatia.hbstore.utils.base.BaseFragment
import com.tallatia.hbstore.utils.link.openLink
import com.tallatia.hbstore.utils.model.LoginSuccessObj
import com.tallatia.hbstore.views.buildDialog
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.sdk.api.model.hypebeaststore.common.ResponseMetadata
import com.zensatix.store.R
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance
import java.io.Serializable

class BagFragment : BaseFragment() {

    /**
     * Assigned in onAttach, so any read before attachment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: BagViewModel
    /**
     * Injected through Kodein and supplies the localizedLinks list that link taps and the FAQ icon
     * look up by code.
     */
    private val endpointCacheManager: CacheManager by instance()

    /**
     * Registered as a property initializer, so it exists before the fragment is created, which the
     * result API requires. The callback does nothing unless the result is RESULT_OK, the host is
     * MainActivity and the result carries an Intent.
     */
    private val checkoutLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result?.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        val mainActivity = activity as? MainActivity ?: return@registerForActivityResult

        val data = result.data ?: return@registerForActivityResult
        // orderNo and email stay null if checkout did not put these extras, and are passed on to
        // newInstance unchanged.
        val orderNo = data.getStringExtra("com.hbx.android.checkout.orderNum")
        val email = data.getStringExtra("com.hbx.android.checkout.contact.email")
        val isPaymentCase = data.getBooleanExtra("CheckoutCompleteFragment.isPaymentCase", false)
        val fragmentManager = mainActivity.supportFragmentManager
        // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back-stack entry, so
        // pressing back from the completion screen does not return to this bag.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        mainActivity.addFragmentWithAnimation(
            CheckoutCompleteFragment.newInstance(orderNo, email, isPaymentCase)
        )
    }

    /**
     * Builds the end-slot text CTA. EmptyBag gives no CTA, Edit gives the "remove" label and any
     * other type gives "edit". The 0 resource id means the CTA has no drawable.
     */
    private fun createTextCtas(type: ToolBarType): List<ToolBarCta> {
        // return empty list if empty bag
        if (type == ToolBarType.EmptyBag) return emptyList()

        val text = when (type) {
            ToolBarType.Edit -> getString(R.string.remove)
            else -> getString(R.string.edit)
        }
        return listOf(
            ToolBarCta(CtaType.Text, text, 0)
        )
    }

    /**
     * Start-slot icon: a back arrow in Edit mode, used to leave editing, otherwise a help icon.
     * onToolBarCtaAction uses the same Edit check to decide what a tap does.
     */
    private fun createIconCta(type: ToolBarType): ToolBarCta {
        val drawableResId = when (type) {
            ToolBarType.Edit -> R.drawable.ic_back
            else -> R.drawable.ic_help
        }
        return ToolBarCta(CtaType.Icon, "", drawableResId)
    }

    private fun subscribeUi() {
        // The collector is tied to viewLifecycleOwner, so it is cancelled when the view is
        // destroyed and started again by onViewCreated for a new view. Each return@collect leaves
        // only the current action, and collection goes on.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.actions.collect { action ->
                when (action) {
                    is BagUIAction.TappedNavigateToNewArrivals -> {
                        val activity = activity as? MainActivity ?: return@collect
                        activity.navigateToHomeTab()
                    }

                    is BagUIAction.TappedCheckout -> {
                        // 1. check user is in login in state
                        if (!userConfigHelper.hasJwt()) {
                            launchAuthWebForm(true)
                            return@collect
                        }

                        val activity = activity as? MainActivity ?: return@collect
                        val options = ActivityOptionsCompat.makeCustomAnimation(activity,
                            R.anim.slide_up_animation,
                            R.anim.fade_in_animation)

                        val intent = Intent(activity, CheckoutActivity::class.java)
                        // The current cart is handed to CheckoutActivity as a Serializable extra
                        // under this key.
                        intent.putExtra("com.hbx.order.cart", viewModel.cartState.value as Serializable)
                        checkoutLauncher.launch(intent, options)
                    }

                    is BagUIAction.TappedCartPromotionOfferCode -> {
                        // Failures while copying or showing the dialog are caught and printed, so
                        // an exception here does not end the collecting coroutine.
                        try {
                            // Copy offer code to clipboard.
                            val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            val clip = ClipData.newPlainText("code", action.code)
                            clipboard.setPrimaryClip(clip)
                            requireContext().buildDialog("The offer code has been copied to your clipboard.", true)
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }

                    is BagUIAction.TappedRow -> {
                        when (action.type) {
                            // 2. promo code row
                            TapRowType.TapPromoCode -> {
                                val cartResponse = viewModel.cartState.value
                                // The input type and data are set on
                                // GeneralCartOptionsInputFragment's companion before the new
                                // instance is made. If no promotion coupon is applied, the input
                                // data is an empty string.
                                GeneralCartOptionsInputFragment.setInputType(4)
                                GeneralCartOptionsInputFragment.setInputData(cartResponse.promotionCoupon?.code ?: "")
                                replaceFragment(GeneralCartOptionsInputFragment())
                            }

                            // 3. gift card row
                            TapRowType.TapGiftCard -> {
                                // Gift cards need a signed-in user; a guest is asked to log in
                                // instead, with no input screen.
                                if (userConfigHelper.hasJwt()) {
                                    // The email and the applied card coupon code are pre-filled,
                                    // each falling back to an empty string when null.
                                    val giftCardInputFragment = GiftCardInputFragment().apply {
                                        setEmail((viewModel.cartState.value).email ?: "")
                                        val cartResponse = viewModel.cartState.value
                                        setCardNumber(cartResponse.cardCoupon?.code ?: "")
                                    }
                                    replaceFragment(giftCardInputFragment)
                                } else {
                                    launchAuthWebForm(true)
                                }
                            }
                            // 4. hype coins row
                            TapRowType.TapHypeCoins -> {
                                val cart = viewModel.cartState.value
                                GeneralCartOptionsInputFragment.setInputType(5)
                                // The cart is converted with toHypecoinsDisplayModel and
                                // serialized to a JSON string, which becomes the input data for
                                // the options screen.
                                GeneralCartOptionsInputFragment.setInputData(Gson().toJson(cart.toHypecoinsDisplayModel()))
                                replaceFragment(GeneralCartOptionsInputFragment())
                            }

                            TapRowType.TapCountry -> {
                                replaceFragment(CountryListFragment.newInstance())
                            }
                        }
                    }

                    is BagUIAction.TappedLink -> {
                        // action.code is a link code, not a URL. It is matched against the cached
                        // localized links, and nothing happens if the cache is null or no entry
                        // has that code.
                        val link = action.code
                        val localizedLinks = endpointCacheManager.localizedLinks
                        if (localizedLinks != null) {
                            val targetLink = localizedLinks.firstOrNull { link == it.code }
                            if (targetLink != null) {
                                val mainActivity = activity as? MainActivity ?: return@collect
                                mainActivity.openLink(targetLink.getResolvedLink(), targetLink.name)
                            }
                        }
                    }

                    is BagUIAction.UpdateToolBar -> {
                        // Both slots are rebuilt from the same type, so the icon and the text
                        // always reflect the same mode.
                        toolBarViewModel.apply {
                            updateStartCta(createIconCta(action.type))
                            updateEndCtas(createTextCtas(action.type))
                        }
                    }

                    is BagUIAction.TappedProduct -> {
                        // The recommendation name becomes the metadata title for the select-item
                        // analytics event.
                        val metadata = ResponseMetadata().apply {
                            title = viewModel.recommendationState.value.name
                        }
                        loggingManager.logSelectItem(action.product, metadata)
                        val json = Gson().toJson(action.product)
                        // The product is passed as JSON together with the view model's last
                        // request URL.
                        replaceFragment(ProductDetailsFragment.newInstance(json, viewModel.lastRequestUrl))
                    }

                    is BagUIAction.TappedWishlistRow -> {
                        // Switches the bottom navigation to the Wishlist tab.
                        bottomNavigationBarViewModel.selectItem(BottomNavigationBarItemModel.Wishlist())
                    }

                    is BagUIAction.OnCartItemRowClicked -> {
                        val lineItem = action.item
                        // Only rows whose product has a self href react. That URL goes to
                        // mainViewModel.getTypeByUrl, and rows without one do nothing.
                        lineItem.product?.links?.self?.href?.let {
                            mainViewModel.getTypeByUrl(it)
                        }
                    }

                    else -> {}
                }
            }
        }
    }

    override fun onLoginResult(loginSuccessObj: LoginSuccessObj?) {
        super.onLoginResult(loginSuccessObj)
        // RefreshView is emitted so the bag reloads after a login, for example one started from
        // the checkout or gift-card rows.
        viewModel.emitAction(BagUIAction.RefreshView)
    }

    /**
     * The toolbar is set up again on every resume. If toolBarLiveData has no value yet, Normal is
     * used, which gives the help icon and the "edit" text.
     */
    override fun onFragmentResumed() {
        toolBarViewModel.apply {
            setupToolBar(
                getString(R.string.bag),
                createIconCta(viewModel.toolBarLiveData.value ?: ToolBarType.Normal),
                createTextCtas(viewModel.toolBarLiveData.value ?: ToolBarType.Normal))
        }
    }

    override fun onToolBarCtaAction(action: ToolBarCtaAction) {
        when (action) {
            // In Edit mode this CTA reads "remove" and removes items. Otherwise it reads "edit"
            // and turns edit mode on.
            ToolBarCtaAction.ClickedEndFirstCta -> {
                if (viewModel.toolBarLiveData.value == ToolBarType.Edit) {
                    viewModel.removeCartItem()
                } else {
                    viewModel.setEditMode(true)
                }
            }

            ToolBarCtaAction.ClickedEndSecondCta -> {

            }

            ToolBarCtaAction.ClickedStartCta -> {
                // In Edit mode the back icon leaves editing. Otherwise the help icon opens the
                // link cached under the "shop_faq" code, and nothing happens if that link is
                // missing.
                if (viewModel.toolBarLiveData.value == ToolBarType.Edit) {
                    viewModel.setEditMode(false)
                } else {
                    val link = endpointCacheManager.localizedLinks?.firstOrNull { it.code == "shop_faq" }
                    if (link != null) {
                        val mainActivity = activity as? MainActivity ?: return
                        mainActivity.openLink(link.getResolvedLink(), link.name)
                    }
                }
            }

            else -> {}
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val viewModelFactory = BagViewModel.Factory
        // The view model is scoped to this fragment's ViewModelStore and built by
        // BagViewModel.Factory.
        viewModel = ViewModelProvider(this, viewModelFactory)[BagViewModel::class.java]
    }

    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // The width size class of the host activity is passed on, so BagMainView can lay
                // out for the current window width.
                val windowSize = calculateWindowSizeClass(requireActivity())

                // Rebuild the bag view whenever the view model's refresh key changes
                key(viewModel.refreshCounter.intValue) {
                    BagMainView(
                        model = viewModel,
                        isSignedIn = userConfigHelper.hasJwt(),
                        windowWidth = windowSize.widthSizeClass
                    )
                }

            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The cart is refetched on every resume, including returns from checkout and from the
        // input screens this fragment opens.
        viewModel.getCart()

        val screenLog = FirebaseAnalyticsScreenViewPara(
            "bag",
            "checkout",
            null,
            getString(R.string.bag)
        )
        // The screen view is logged on every resume, not only on first display.
        loggingManager.initScreenLog(screenLog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collection starts here because subscribeUi needs viewLifecycleOwner, which is only
        // available once the view exists.
        subscribeUi()
    }

}
