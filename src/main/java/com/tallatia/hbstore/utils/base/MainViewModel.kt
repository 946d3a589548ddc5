/*
 * Turns incoming intents and links into navigation actions on linkAction, and runs app-level
 * tasks: loading the mobile config, switching the store section, fetching the profile and handling
 * logout. handleIntent takes a link from a notification extra or from the intent data. It routes
 * verify and app paths directly, routes by notification type, or asks the API through
 * getTypeByUrl. loadMobileConfig and updateSection both call updateUserProperties and set a
 * loading flag to true, then back to false after one second. The companion factory resolves every
 * dependency from the application's Kodein container.
 */
package com.tallatia.hbstore.utils.base

import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.quarelix.android.common.notifications.models.NotificationMessage
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.data.respoitory.ConfigRepository
import com.tallatia.hbstore.data.respoitory.RecommendationRepository
import com.tallatia.hbstore.data.respoitory.UserRepository
import com.tallatia.hbstore.domain.CreateCartUseCase
import com.tallatia.hbstore.domain.GetMobileConfigUseCase
import com.tallatia.hbstore.domain.LogoutUseCase
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.logging.LogoutReason
import com.tallatia.hbstore.logging.UserPropertiesUtils
import com.tallatia.hbstore.logging.logLogout
import com.tallatia.hbstore.logging.logOpenNotification
import com.tallatia.hbstore.utils.LanguageHelper
import com.tallatia.hbstore.utils.link.IntentLinkAction
import com.tallatia.hbstore.utils.link.LinkHelper
import com.tallatia.hbstore.utils.rx.GenericUserAction
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.sdk.api.model.hypebeaststore.orderHistory.OrderEnquiryRequest
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance
import java.util.Locale

class MainViewModel(
    private val userConfigHelper: UserConfigHelper,
    private val languageHelper: LanguageHelper,
    private val apiClient: HBXNewApiClient,
    private val configRepository: ConfigRepository,
    private val recommendationRepository: RecommendationRepository,
    private val loggingManager: LoggingManager,
    private val linkHelper: LinkHelper,
    private val userRepository: UserRepository,
    private val mobileConfigCacheManager: MobileConfigCacheManager,
    private val logoutUseCase: LogoutUseCase,
    private val getMobileConfigUseCase: GetMobileConfigUseCase,
    private val createCartUseCase: CreateCartUseCase,
) : BaseViewModel() {

    val loading = MutableLiveData<Boolean>()
    val configLoading = MutableLiveData<Boolean>(false)
    val sectionLoading = MutableLiveData<Boolean>(false)
    val orderEnquiry = MutableLiveData<OrderEnquiryRequest?>(null)
    /**
     * Holds one navigation decision at a time. handleIntent sets it synchronously with value,
     * while getTypeByUrl posts it from inside callRequest, so observers may receive that result
     * later.
     */
    val linkAction = MutableLiveData<IntentLinkAction?>(null)
    val isSearchActive = MutableLiveData<Boolean>(false)


    /**
     * Asks the API what kind of page a link points to. For example, metadata type "catalog" posts
     * OpenProductsListingPageWithResponse carrying the whole response. Any other type, or a null
     * body, opens the link as a web page with an empty title argument.
     */
    fun getTypeByUrl(link: String) {
        callRequest(
            {
                apiClient.fetchPageByType(link).body()?.let { response ->
                    when (response.metadata?.responseDataType) {
                        "product" -> {
                            // When the type is "product" but product is null, nothing is posted,
                            // so no action is emitted for that link.
                            response.product?.let {
                                linkAction.postValue(
                                    IntentLinkAction.OpenProductDetailsPage(
                                        it
                                    )
                                )
                            }
                        }

                        "catalog" -> {
                            linkAction.postValue(
                                IntentLinkAction.OpenProductsListingPageWithResponse(
                                    response
                                )
                            )
                        }

                        else -> {
                            linkAction.postValue(IntentLinkAction.OpenWebPage("", link))
                        }
                    }
                } ?: run {
                    // Reached when body() is null, so a response without a body still produces a
                    // navigation action.
                    linkAction.postValue(IntentLinkAction.OpenWebPage("", link))
                }
            },
            {
                // The second block passed to callRequest posts the same web-page fallback as the
                // success path.
                linkAction.postValue(IntentLinkAction.OpenWebPage("", link))
            },
            {
            }
        )


    }

    /**
     * Requests the profile only while a JWT is held. The value returned by the repository is
     * discarded here.
     */
    fun getUserProfile() {
        if (userConfigHelper.hasJwt()) {
            callRequest(
                {
                    userRepository.getUserProfile()
                },
                {
                },
                {
                },
            )
        }
    }


    fun handleIntent(intent: Intent) {
        // The "message" extra takes precedence over intent.data. The safe cast treats an extra of
        // any other type as absent.
        val notificationMessage = intent.extras?.get("message") as? NotificationMessage
        var data: Uri? = if (notificationMessage != null) {
            loggingManager.logOpenNotification(
                notificationMessage.type.name.lowercase(Locale.ROOT),
                notificationMessage.message,
                notificationMessage.link
            )
            val uri = Uri.parse(notificationMessage.link)
            // Removing the extra, and clearing intent.data below, means a later handleIntent call
            // on the same intent finds no link and does nothing.
            intent.removeExtra("message")
            uri
        } else {
            intent.data
        }
        intent.data = null
        data?.let { link ->
            val segments = link.pathSegments
            // The path checks run before any type routing and return early. For example,
            // ".../verify/abc" gives OnEmailVerify, and ".../shop/app" gives NavigateToHome.
            if (!segments.isNullOrEmpty()) {
                val firstSegment = segments[0]
                if (firstSegment == "verify") {
                    linkAction.value = IntentLinkAction.OnEmailVerify(link.toString())
                    return
                } else if (link.lastPathSegment == "app") {
                    linkAction.value = IntentLinkAction.NavigateToHome
                    return
                }
            }
            // Only notification links carry a type. Catalog and Website route without a network
            // call, while plain intent data (type null) and all other types go through
            // getTypeByUrl.
            when (notificationMessage?.type) {
                NotificationMessage.MessageType.Catalog -> linkAction.value =
                    IntentLinkAction.OpenProductsListingPageWithLink(link.toString())
                NotificationMessage.MessageType.Website -> linkAction.value =
                    IntentLinkAction.OpenWebPage(
                        notificationMessage?.message ?: "",
                        link.toString()
                    )
                else -> getTypeByUrl(link.toString())
            }
        }
    }

    /**
     * Calls logoutUseCase only when createCartUseCase is not locked. It then always launches
     * createCartUseCase in the application scope, so that work is not tied to this ViewModel's
     * lifetime.
     */
    fun handleLogoutEvent(logoutReason: GenericUserAction.LogoutReason? = null) {
        if (!createCartUseCase.isLocked) {
            logoutUseCase()
        }
        HbxMainApplication.instance.appScope.launch {
            createCartUseCase.invoke()
        }
        // The logout is logged only when a reason is given and logoutAlreadyLogged is not set.
        // Setting the flag first means repeated logout events log once until the flag is reset
        // elsewhere.
        if (logoutReason != null && !HbxMainApplication.instance.logoutAlreadyLogged) {
            HbxMainApplication.instance.logoutAlreadyLogged = true
            loggingManager.logLogout(
                if (logoutReason == GenericUserAction.LogoutReason.TokenExpired) {
                    LogoutReason.SESSION_EXPIRED
                } else {
                    LogoutReason.USER_INITIATED
                }
            )
        }


    }

    fun loadMobileConfig() {
        // Returns at once while a config fetch is already running, so overlapping calls never
        // start a second fetch.
        if (getMobileConfigUseCase.isFetching()) return
        callRequest(
            {
                // viewModelScope is handed to the use case, so any coroutine it launches there is
                // cancelled when this ViewModel is cleared.
                getMobileConfigUseCase(viewModelScope)
                updateUserProperties()
                // postValue can be called from any thread, which matters because this runs inside
                // callRequest. The flag stays true for 1000 ms regardless of how long the fetch
                // itself takes.
                configLoading.postValue(true)
                viewModelScope.launch {
                    delay(1000)
                    configLoading.postValue(false)
                }
            },
            {

            },
            {

            }
        )
    }

    /**
     * Order matters here. The store is set first, so the sitemap, the user properties and the
     * cleared blocks all reflect the new section before configRepository is marked as refreshed.
     */
    fun updateSection(store: String) {
        userConfigHelper.setStore(store)
        linkHelper.setSitemap(mobileConfigCacheManager.getCachedConfig()?.sitemap)
        updateUserProperties()
        configRepository.clearBlocks()
        configRepository.refreshed = true
        // Trending brands are refreshed without the progress dialog; the section change is instead
        // signalled through sectionLoading.
        callRequest(
            { recommendationRepository.refreshTrendingBrands() },
            {

            },
            {

            },
            shouldShowProgressDialog = false,
        )
        // Uses value rather than postValue, so the caller must be on the main thread. The flag
        // turns false after 1000 ms, independent of when the trending-brand refresh finishes.
        sectionLoading.value = true
        viewModelScope.launch {
            delay(1000)
            sectionLoading.value = false
        }
    }

    /**
     * Reads the system notification setting on every call and passes "on" or "off" to
     * UserPropertiesUtils, together with the helpers.
     */
    fun updateUserProperties() {
        val notificationsEnabled =
            NotificationManagerCompat.from(HbxMainApplication.appContext).areNotificationsEnabled()
        UserPropertiesUtils.updateUserTracking(
            loggingManager, languageHelper, userConfigHelper, if (notificationsEnabled) "on" else "off"
        )
    }

    companion object {
        val factory = viewModelFactory {
            initializer {
                // The cast throws if the creation extras hold no application or one of a different
                // type.
                val application =
                    this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as HbxMainApplication
                val kodein = application.kodein

                // Each `by instance` delegate is lazy, but all of them are read when MainViewModel
                // is constructed below, so a missing binding fails at creation time.
                val userConfigHelper by kodein.instance<UserConfigHelper>()
                val languageHelper by kodein.instance<LanguageHelper>()
                val apiClient by kodein.instance<HBXNewApiClient>()
                val configRepository by kodein.instance<ConfigRepository>()
                val recommendationRepository by kodein.instance<RecommendationRepository>()
                val loggingManager by kodein.instance<LoggingManager>()
                val linkHelper by kodein.instance<LinkHelper>()
                val mobileConfigCacheManager by kodein.instance<MobileConfigCacheManager>()
                val userRepository by kodein.instance<UserRepository>()
                val createCartUseCase by kodein.instance<CreateCartUseCase>()
                val getMobileConfigUseCase by kodein.instance<GetMobileConfigUseCase>()
                val logoutUseCase by kodein.instance<LogoutUseCase>()

                MainViewModel(
                    userConfigHelper = userConfigHelper,
                    languageHelper = languageHelper,
                    apiClient = apiClient,
                    configRepository = configRepository,
                    recommendationRepository = recommendationRepository,
                    loggingManager = loggingManager,
                    linkHelper = linkHelper,
                    userRepository = userRepository,
                    mobileConfigCacheManager = mobileConfigCacheManager,
                    logoutUseCase = logoutUseCase,
                    getMobileConfigUseCase = getMobileConfigUseCase,
                    createCartUseCase = createCartUseCase,
                )
            }
        }
    }
}
