/*
 * Drives the splash screen: it restores the session, loads the startup data and reports when the
 * screen may close. On creation it sets up the API client and starts the Samsung Pay availability
 * check. Whether that check reports a result or fails, it leads into refreshToken. A token
 * refresh, a logout or a missing JWT each end in fetchApi, which loads the mobile config and the
 * country list together and marks the API side ready only if the config loaded. splashComplete
 * turns true once that readiness and the UI's finishSplash call have both happened, while network
 * failures park the failed call in networkErrorState until a dialog action reruns it.
 */
package com.tallatia.hbstore.pages.splash.viewModel

import android.os.Bundle
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.data.models.GetMobileConfigResult
import com.tallatia.hbstore.data.models.RefreshTokenResult
import com.tallatia.hbstore.data.respoitory.AddressRepository
import com.tallatia.hbstore.data.respoitory.CartRepository
import com.tallatia.hbstore.data.respoitory.UserRepository
import com.tallatia.hbstore.domain.CreateCartUseCase
import com.tallatia.hbstore.domain.GetCurrentCartUseCase
import com.tallatia.hbstore.domain.GetMobileConfigUseCase
import com.tallatia.hbstore.domain.LoginUseCase
import com.tallatia.hbstore.domain.LoginUserGetCartOnSplashUseCase
import com.tallatia.hbstore.domain.LogoutUseCase
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.logging.LogoutReason
import com.tallatia.hbstore.logging.logLogout
import com.tallatia.hbstore.logging.logRefreshTokenFailed
import com.tallatia.hbstore.pages.splash.models.SplashNetworkErrorCall
import com.tallatia.hbstore.pages.splash.models.SplashUIAction
import com.tallatia.hbstore.utils.LanguageHelper
import com.tallatia.hbstore.utils.base.BaseViewModel
import com.tallatia.hbstore.utils.payment.SamsungPayAvailabilityCallback
import com.tallatia.hbstore.utils.payment.checkAvailability
import com.tallatia.hbstore.utils.findMatchingDataModel
import com.zensatix.commonlib.logger.LoggingManager
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance
import timber.log.Timber

class SplashViewModel(
    private val mobileConfigCacheManager: MobileConfigCacheManager,
    private val languageHelper: LanguageHelper,
    private val hbxNewApiClient: HBXNewApiClient,
    private val userConfigHelper: UserConfigHelper,
    private val addressRepository: AddressRepository,
    private val userRepository: UserRepository,
    private val cartRepository: CartRepository,
    private val logoutUseCase: LogoutUseCase,
    private val loginUseCase: LoginUseCase,
    private val getMobileConfigUseCase: GetMobileConfigUseCase,
    private val loggingManager: LoggingManager,
    private val getCurrentCartUseCase: GetCurrentCartUseCase,
    private val createCartUseCase: CreateCartUseCase,
    private val loginUserGetCartOnSplashUseCase: LoginUserGetCartOnSplashUseCase
) : BaseViewModel() {

    /**
     * Set to true when the loaded mobile config has no match in the stored user config or the
     * stored build value is zero; nothing here sets it back to false.
     */
    var needsOnBoarding = false
    /**
     * Written by the mobile config task and read after both startup tasks are joined, so it
     * carries that task's outcome to the apiReady decision.
     */
    private var mobileConfigCompleted = false
    /**
     * Names the call that hit a network error, or is null when no dialog is pending; the dialog
     * actions read it to know what to rerun.
     */
    val networkErrorState: MutableState<SplashNetworkErrorCall?> = mutableStateOf(null)


    /**
     * Launching lets the UI call this from code that does not suspend; the emit then waits until
     * the collector started in init takes the action.
     */
    fun emitAction(action: SplashUIAction) {
        viewModelScope.launch {
            actionFlow.emit(action)
        }
    }

    /**
     * Has no replay or buffer, so each emit hands the action straight to the collector in init.
     */
    private val actionFlow = MutableSharedFlow<SplashUIAction>()
    private val actions: MutableSharedFlow<SplashUIAction> = actionFlow


    /**
     * Turns true only after fetchNecessaryApi finishes with the mobile config loaded.
     */
    private val apiReady = MutableLiveData(false)

    /**
     * Set by finishSplash from the UI side.
     */
    private val splashFinished = MutableLiveData(false)

    /**
     * combine emits whenever either source changes, once both have a value; both start as false,
     * so the first result is false. Example: apiReady true and splashFinished false gives false,
     * and a later finishSplash makes it true.
     */
    private val splashCompleteFlow: Flow<Boolean> = combine(
        apiReady.asFlow(),
        splashFinished.asFlow()
    ) { apiDone, finished ->
        apiDone && finished
    }

    /**
     * Collects the combined flow only while something observes this LiveData.
     */
    val splashComplete: LiveData<Boolean> = splashCompleteFlow.asLiveData()

    companion object {

        // Builds the ViewModel from the creation extras so the platform can supply the application
        // instance.
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                createViewModel(
                    this
                )
            }
        }

        private fun createViewModel(creationExtras: CreationExtras): SplashViewModel {
            // The cast requires the app's Application class to be HbxMainApplication, whose Kodein
            // container supplies every constructor dependency below.
            val app = creationExtras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as HbxMainApplication
            val di = app.kodein
            val mobileConfigCacheManager: MobileConfigCacheManager by di.instance()
            val languageHelper: LanguageHelper by di.instance()
            val loggingManager: LoggingManager by di.instance()
            val apiClient: HBXNewApiClient by di.instance()
            val userConfigHelper: UserConfigHelper by di.instance()
            val addressRepository: AddressRepository by di.instance()
            val userRepository: UserRepository by di.instance()
            val cartRepository: CartRepository by di.instance()
            val getCurrentCartUseCase: GetCurrentCartUseCase by di.instance()
            val loginUserGetCartOnSplashUseCase: LoginUserGetCartOnSplashUseCase by di.instance()
            val createCartUseCase: CreateCartUseCase by di.instance()
            val getMobileConfigUseCase: GetMobileConfigUseCase by di.instance()
            val loginUseCase: LoginUseCase by di.instance()
            val logoutUseCase: LogoutUseCase by di.instance()
            return SplashViewModel(
                mobileConfigCacheManager = mobileConfigCacheManager,
                languageHelper = languageHelper,
                hbxNewApiClient = apiClient,
                userConfigHelper = userConfigHelper,
                addressRepository = addressRepository,
                userRepository = userRepository,
                cartRepository = cartRepository,
                logoutUseCase = logoutUseCase,
                loginUseCase = loginUseCase,
                getMobileConfigUseCase = getMobileConfigUseCase,
                loggingManager = loggingManager,
                getCurrentCartUseCase = getCurrentCartUseCase,
                createCartUseCase = createCartUseCase,
                loginUserGetCartOnSplashUseCase = loginUserGetCartOnSplashUseCase
            )
        }
    }

    /**
     * Kotlin runs initializers and init blocks in source order, so this block must stay below the
     * property declarations it uses. configureApiClient runs first so that requests started from
     * the Samsung Pay callback carry the token, version and language.
     */
    init {
        configureApiClient()
        registerSamsungPayCallback()
        viewModelScope.launch {
            actionFlow.collect { action ->
                when (action) {
                    is SplashUIAction.OnNetworkDialogDismiss -> {
                        // Dismissing still runs the failed call again, so the splash can finish.
                        val failedCall = networkErrorState.value
                        // The state is cleared before the rerun, so a new failure from that rerun
                        // can set it again.
                        networkErrorState.value = null
                        when (failedCall) {
                            SplashNetworkErrorCall.RefreshToken -> refreshToken()
                            SplashNetworkErrorCall.MobileConfig -> fetchNecessaryApi()
                            else -> {}
                        }
                    }

                    is SplashUIAction.OnNetworkDialogRetry -> {

                        // Retry whichever call raised the network error dialog
                        when (networkErrorState.value) {
                            SplashNetworkErrorCall.RefreshToken -> {
                                refreshToken()
                            }

                            SplashNetworkErrorCall.MobileConfig -> {
                                fetchNecessaryApi()
                            }

                            else -> {}
                        }
                        // Here, unlike on dismiss, the state is cleared only after the rerun has
                        // been started.
                        networkErrorState.value = null
                    }
                }
            }
        }
    }

    /**
     * Runs the calls that gate apiReady, then starts the two address loads in the application
     * scope. Those loads do not affect splash completion and can outlive this ViewModel.
     */
    private fun fetchApi(){

        fetchNecessaryApi()
        HbxMainApplication.instance.appScope.launch {
            addressRepository.loadSFAreas()
        }
        HbxMainApplication.instance.appScope.launch {
            addressRepository.loadInStorePickUpList()
        }
    }

    /**
     * Both tasks run at the same time through callRequest, and the coroutine waits for all of them
     * before deciding whether the API side is ready.
     */
    private fun fetchNecessaryApi() {
        viewModelScope.launch {

            val tasks = listOf(
                suspend {
                    val result = getMobileConfigUseCase(
                        HbxMainApplication.instance.appScope,
                        false
                    )

                    // Any other result raises the mobile config network dialog, and Dismiss or
                    // Retry then calls this method again.
                    if (result is GetMobileConfigResult.Success) {

                        val defaultConfig =
                            userConfigHelper.findMatchingDataModel(result.response)

                        // A stored build value of zero counts like having no matching config.
                        // Either case sets needsOnBoarding.
                        if (defaultConfig == null || userConfigHelper.getStoreLastUpdatedBuild() == 0.toLong()) {
                            needsOnBoarding = true
                        }

                        // Only this flag decides whether apiReady is posted; the outcome of the
                        // country list load does not.
                        mobileConfigCompleted = true

                    } else {
                        networkErrorState.value = SplashNetworkErrorCall.MobileConfig
                        mobileConfigCompleted = false
                    }
                },
                suspend {
                    addressRepository.fetchCountryList()
                }
            )

            // callRequest returns a Job for each task here, and joinAll suspends until both have
            // finished, in whatever order they complete.
            tasks.map { task ->
                callRequest(
                    { task() },
                    { },
                    { }
                )
            }.joinAll()

            // On failure apiReady keeps its value, so splashComplete stays false until a rerun
            // succeeds.
            if (mobileConfigCompleted) {
                apiReady.postValue(true)
            }

        }
    }

    private fun fetchCart() {

        // An empty cart token means no cart is known yet, so one is created; otherwise the current
        // cart is loaded. Either call runs in the application scope and is not awaited.
        if (cartRepository.token.isEmpty()) {

            HbxMainApplication
                .instance
                .appScope
                .launch {
                    createCartUseCase()
                }

        } else {

            HbxMainApplication
                .instance
                .appScope
                .launch {
                    getCurrentCartUseCase()
                }

        }
    }

    /**
     * Clears the session, then loads a cart and the startup data as a guest, the same path that is
     * taken when no JWT is stored.
     */
    private fun logoutAndReload() {

        logoutUseCase()
        fetchCart()
        fetchApi()

    }

    /**
     * Copies stored values into the shared API client. The API version is replaced only when the
     * cache holds a non-empty value, so an empty one leaves the client's current version in place.
     */
    private fun configureApiClient() {

        hbxNewApiClient.token = userConfigHelper.getJwt()

        val apiVersionStr = mobileConfigCacheManager.getApiVersion()!!

        if (apiVersionStr.isNotEmpty()) {
            hbxNewApiClient.apiVersion = apiVersionStr
        }

        hbxNewApiClient.language = languageHelper.getLocaleId()
    }

    /**
     * Starts the startup chain and is called from the Samsung Pay callback and from the network
     * dialog actions.
     */
    private fun refreshToken() {

        // With no JWT there is nothing to refresh, so loading starts at once as a guest.
        if (!userConfigHelper.hasJwt()) {

            fetchCart()
            fetchApi()

            return
        }

        callRequest(
            {
                val result = userRepository.refreshToken()
                when (result) {
                    is RefreshTokenResult.Success -> {

                        // The member info may be null; in that case no login runs here, but the
                        // cart load and fetchApi still run.
                        val memberInfoResponse = result.response

                        if (memberInfoResponse != null) {
                            loginUseCase.execute(memberInfoResponse, false)
                        }

                        // Runs in the application scope and is not awaited, so fetchApi starts
                        // without waiting for the cart.
                        HbxMainApplication
                            .instance
                            .appScope
                            .launch {
                                loginUserGetCartOnSplashUseCase()
                            }

                        fetchApi()
                    }

                    is RefreshTokenResult.NetworkError -> {

                        // Only this result leaves loading stopped; it waits for the dialog, whose
                        // actions call refreshToken again.
                        networkErrorState.value = SplashNetworkErrorCall.RefreshToken

                    }

                    is RefreshTokenResult.Logout -> {
                        // Logout and InComplete both log the failure details, but only Logout also
                        // records a session-expired logout; both then carry on as a guest.
                        loggingManager.logRefreshTokenFailed(
                            result.message,
                            result.code,
                            result.tokenExpirationDate
                        )
                        loggingManager.logLogout(LogoutReason.SESSION_EXPIRED)
                        logoutAndReload()
                    }

                    is RefreshTokenResult.InComplete -> {
                        loggingManager.logRefreshTokenFailed(
                            result.message,
                            result.code,
                            result.tokenExpirationDate
                        )
                        logoutAndReload()
                    }

                    else -> {
                        // Any other result type is handled like a logout.
                        logoutAndReload()
                    }
                }
            },
            {
                // The second callback passed to callRequest also ends in logoutAndReload.
                logoutAndReload()
            },
            { }
        )
    }

    /**
     * The availability check only decides samsungPayEnabled; both callbacks call refreshToken, so
     * startup continues whether or not Samsung Pay is available.
     */
    private fun registerSamsungPayCallback() {
        HbxMainApplication.instance.samsungPay.checkAvailability(
            object : SamsungPayAvailabilityCallback {
                override fun onAvailabilityChecked(isAvailable: Boolean) {
                    Timber.d("SplashViewModel - updateSamsungPayStatus - isAvailable: $isAvailable")
                    hbxNewApiClient.samsungPayEnabled = isAvailable
                    refreshToken()
                }

                override fun onFail(errorCode: Int, bundle: Bundle?) {
                    // On failure samsungPayEnabled keeps its current value.
                    refreshToken()
                }
            })
    }


    /**
     * It uses setValue, which, unlike the postValue used for apiReady, must be called on the main
     * thread.
     */
    fun finishSplash() {
        splashFinished.value = true
    }

}
