/*
 * Holds the state behind the more screen and turns user actions into state changes. Actions go
 * through emitAction into a shared flow. The collector started in init reacts to four action
 * types, and uiActionFlow exposes the same stream to outside collectors. Compose state lists and
 * flags hold endpoints, countries and dialog visibility. Repository calls cover spending, order
 * enquiry and token refresh. The companion Factory builds the view model from the application's
 * kodein container.
 */
package com.tallatia.hbstore.pages.morePage.viewModel

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.quarelix.android.hbx.config.LocalizedLink
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.country.CountryModel
import com.tallatia.hbstore.data.models.RefreshTokenResult
import com.tallatia.hbstore.data.respoitory.AddressRepository
import com.tallatia.hbstore.data.respoitory.CartRepository
import com.tallatia.hbstore.data.respoitory.MoreListRepository
import com.tallatia.hbstore.data.respoitory.OrderRepository
import com.tallatia.hbstore.data.respoitory.UserRepository
import com.tallatia.hbstore.domain.LoginUseCase
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.utils.CacheManager
import com.tallatia.hbstore.utils.LanguageHelper
import com.tallatia.hbstore.utils.UserInfoCacheManager
import com.tallatia.hbstore.utils.base.BaseViewModel
import com.tallatia.hbstore.utils.rx.GenericUserAction
import com.zensatix.sdk.api.model.common.ReferralApp
import com.zensatix.sdk.api.model.hypebeaststore.orderHistory.OrderEnquiryRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance
import timber.log.Timber
import java.util.ArrayList
import java.util.Locale

class MoreListViewModel (
    private val cacheManager: CacheManager,
    private val languageHelper: LanguageHelper,
    private val repository: MoreListRepository,
    private val orderRepository: OrderRepository,
    private val userRepository: UserRepository,
    private val cartRepository: CartRepository,
    private val addressRepository: AddressRepository,
    private val loginUseCase: LoginUseCase
) : BaseViewModel() {

    /**
     * One subclass per user interaction or event; only the data classes carry a payload, and the
     * object cases are compared by identity in when branches.
     */
    sealed class UIAction {
        object OnLogoutConfirmationDialogDismiss : UIAction()
        @Deprecated("")
        data class ShowEndpoints(val endpoints: ArrayList<LocalizedLink>) : UIAction()
        object RefreshView : UIAction()
        object TappedAccountPasswordButton : UIAction()
        object TappedAddressBookButton : UIAction()
        object TappedCoinsHistoryButton : UIAction()
        object TappedMoreSetting : UIAction()
        object TappedOrderHistoryButton : UIAction()

        object TappedPaymentButton : UIAction()
        object TappedProfileButton : UIAction()
        object TappedShopFAQButton : UIAction()
        object TappedShopPointHistoryButton : UIAction()
        object TappedSwitchLanguage : UIAction()
        object TappedYourMeasurementsButton : UIAction()
        object TappedYourSubscriptionButton : UIAction()
        object OnUserLogout : UIAction()
        object TappedSelectEnvironment : UIAction()
        object TappedLoginButton : UIAction()
        object TappedLogoutButton : UIAction()
        object TappedRetailStoreButton : UIAction()
        object TappedPrivacySetting : UIAction()
        object TappedQrCode : UIAction()
        object TappedPushNotification : UIAction()
        object TappedShippingDestination : UIAction()
        object TappedPaymentMethodButton : UIAction()
        object TappedRegisterButton : UIAction()
        object TappedContactUs : UIAction()
        object TappedPrivacyPolicy : UIAction()
        object TappedReviewOurApp : UIAction()
        object TappedReportBug : UIAction()
        object TappedSection : UIAction()
        object TappedLiveChatSupportButton : UIAction()

        data class TappedInstallOpenApp(val app: ReferralApp) : UIAction()

        object TappedHbxProButton : UIAction()
        object TappedDeliveryAndShippingButton : UIAction()
        object TappedReturnsAndExchangesButton : UIAction()

        object TappedAccumulatedSpendBubble : UIAction()
        object TappedAccumulatedSpendButton : UIAction()

        data class TappedMoreHbxButton(val link: LocalizedLink) : UIAction()

        data class OnCartReturn(val cart: CartResponse) : UIAction()
    }
    /**
     * A MutableSharedFlow built with defaults has no replay and no buffer, so an emit waits for
     * every active subscriber, and an action emitted while nothing collects is dropped.
     */
    private val uiActions: MutableSharedFlow<UIAction> = MutableSharedFlow()
    val uiActionFlow: Flow<UIAction> = uiActions

    var endpoints = mutableStateListOf<LocalizedLink>()
    var countries = mutableStateListOf<CountryModel>()
    var accumulatedSpendDialogState = mutableStateOf(false)
    var locale: Locale = Locale.US
    /**
     * Counts RefreshView actions; starting at 0, two RefreshView emits leave it at 2, and readers
     * of the state see each change.
     */
    val refreshCount = mutableIntStateOf(0)

    var logoutDialogState = mutableStateOf(false)
    /**
     * An IntProgression holding exactly -1 and -2, so an in check against it matches only those
     * two values.
     */
    val tierLevelsWithoutProgress = -1 downTo -2
    init {
        // Read once at construction; locale is a plain var, not Compose state, so later
        // assignments do not trigger recomposition.
        locale = languageHelper.getLocale()

        // Copies the repository's current country list once; later changes to
        // addressRepository.countries are not mirrored here.
        countries.addAll(addressRepository.countries.value)

        viewModelScope.launch {
            // Collecting a SharedFlow never completes, so this coroutine runs until viewModelScope
            // is cancelled when the view model is cleared.
            uiActions.collect { action ->
                when (action) {
                    is UIAction.RefreshView -> {
                        refreshCount.value += 1
                        Timber.d("UIAction.RefreshView ${refreshCount.value}")
                    }
                    is UIAction.TappedLogoutButton -> logoutDialogState.value = true
                    is UIAction.TappedAccumulatedSpendBubble -> accumulatedSpendDialogState.value = true
                    is UIAction.OnLogoutConfirmationDialogDismiss -> logoutDialogState.value = false
                    else -> {}
                }
            }
        }
    }

    fun emitAction(action: UIAction) {
        // Launching a coroutine lets non-suspending callers, such as click handlers, emit; the
        // emit itself may wait until subscribers take the action.
        viewModelScope.launch {
            uiActions.emit(action)
        }
    }

    fun loadEndpoints() {
        // When the cache has no links, the block is skipped, leaving endpoints unchanged and
        // emitting nothing.
        var localizedLinks = cacheManager.localizedLinks
        localizedLinks?.let {
            // Clearing before adding replaces the contents rather than appending, so repeated
            // calls do not duplicate entries.
            this.endpoints.clear()
            this.endpoints.addAll(it)
            emitAction(UIAction.ShowEndpoints(it))
        }
    }

    // Caches the user's accumulated spending
    suspend fun getAccountSpending() {
        // Suspends until the repository returns; any exception from the call reaches the caller,
        // and the cache is left unchanged.
        UserInfoCacheManager.getInstance().setSpendingResponse(repository.getAccountSpending())
    }
    /**
     * Reads the cart flow's value at call time and converts its id to a string.
     */
    fun getCartId(): String = cartRepository.cartFlow.value.id.toString()

    fun getOrderByEnquiry(enquiryRequest: OrderEnquiryRequest) {
        // The request runs through the base class's callRequest with an empty onError block, so a
        // failed request emits nothing.
        callRequest(
            task = {
                val response = orderRepository.submitOrderEnquiry(enquiryRequest)
                response.body()?.let {
                    emitAction(UIAction.OnCartReturn(it))
                }
            },
            onError = {
            }
        )
    }

    fun refreshToken() {
        callRequest(
            task = {
                when (val result = userRepository.refreshToken()) {
                    is RefreshTokenResult.Success -> {
                        result.response?.let{
                            loginUseCase.execute(it)
                        }
                    }
                    else -> {
                        GenericUserAction.getInstance().postLogout(GenericUserAction.LogoutReason.UserAction)
                    }
                }
            },
            onError = {
            },
            onFinished = {
            }
        )
    }

    companion object {
        /**
         * Supplies this view model through ViewModelProvider; the initializer runs each time the
         * provider must create a new instance.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                this.createFromExtras()
            }
        }
        /**
         * Every dependency comes from the app-wide kodein container, not from the CreationExtras
         * receiver. Each by-delegated value is resolved when the constructor call reads it.
         */
        private fun CreationExtras.createFromExtras(): MoreListViewModel {
            val kodein = HbxMainApplication.instance.kodein
            val cacheManager: CacheManager by kodein.instance()
            val languageHelper: LanguageHelper by kodein.instance()
            val moreListRepository: MoreListRepository by kodein.instance()
            val orderRepository: OrderRepository by kodein.instance()
            val userRepository: UserRepository by kodein.instance()
            val cartRepository: CartRepository by kodein.instance()
            val addressRepository: AddressRepository by kodein.instance()
            val loginUseCase: LoginUseCase by kodein.instance()
            return MoreListViewModel(
                cacheManager = cacheManager,
                languageHelper = languageHelper,
                repository = moreListRepository,
                orderRepository = orderRepository,
                userRepository = userRepository,
                cartRepository = cartRepository,
                addressRepository = addressRepository,
                loginUseCase = loginUseCase
            )
        }
    }
}
