/*
 * Sets up the process-wide application object. It records itself as a static instance at
 * construction, applies the saved theme, starts Firebase and registers WechatLoginUtils in
 * onCreate, and exposes a lazily built Kodein container. Every binding in that container is a
 * singleton whose provider lives in the companion and runs only when its type is first retrieved,
 * so side effects such as logging setup or applying the saved language happen then and not at
 * launch. The API client takes its base URL from the apiBaseUrl getter, reports empty bodies and
 * abnormal response codes through interceptors, and posts a logout when token refresh fails. The
 * cart repository pulls the API client and user config helper back out of the same container.
 */
package com.tallatia.hbstore.life

import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager

import com.quarelix.android.common.AbnormalResponseCodeInterceptor
import com.quarelix.android.common.TokenAuthenticator
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.bumptech.glide.Glide
import com.google.firebase.FirebaseApp
import com.tallatia.hbstore.data.respoitory.AddressRepository
import com.tallatia.hbstore.data.respoitory.CartRepository
import com.tallatia.hbstore.data.respoitory.CategoryRepository
import com.tallatia.hbstore.data.respoitory.ConfigRepository
import com.tallatia.hbstore.data.respoitory.MoreListRepository
import com.tallatia.hbstore.data.respoitory.OrderRepository
import com.tallatia.hbstore.data.respoitory.ProductRepository
import com.tallatia.hbstore.data.respoitory.RecommendationRepository
import com.tallatia.hbstore.data.respoitory.SearchLocalStore
import com.tallatia.hbstore.data.respoitory.UserPreferencesRepository
import com.tallatia.hbstore.data.respoitory.UserRepository
import com.tallatia.hbstore.data.respoitory.WishlistRepository
import com.tallatia.hbstore.domain.CreateCartUseCase
import com.tallatia.hbstore.domain.GetCurrentCartUseCase
import com.tallatia.hbstore.domain.GetLatestCartUseCase
import com.tallatia.hbstore.domain.GetMobileConfigUseCase
import com.tallatia.hbstore.domain.LoginUseCase
import com.tallatia.hbstore.domain.LoginUserGetCartOnSplashUseCase
import com.tallatia.hbstore.domain.LogoutUseCase
import com.tallatia.hbstore.domain.PostCartSettingUseCase
import com.tallatia.hbstore.domain.UpdateCartItemUseCase
import com.tallatia.hbstore.domain.UpdateCartSettingUseCase
import com.tallatia.hbstore.domain.UpdateCartShippingCountryUseCase
import com.tallatia.hbstore.network.EmptyBodyJsonInterceptor
import com.tallatia.hbstore.utils.CacheManager
import com.tallatia.hbstore.utils.DateHelper
import com.tallatia.hbstore.utils.LanguageHelper
import com.tallatia.hbstore.utils.darkMode.applyTheme
import com.tallatia.hbstore.utils.di.DIProvider
import com.tallatia.hbstore.utils.firebaseCrashlytics.FirebaseCrashlyticsHelper
import com.tallatia.hbstore.utils.link.LinkHelper
import com.tallatia.hbstore.utils.payment.SamsungPayHelper
import com.tallatia.hbstore.utils.rx.GenericUserAction
import com.jalritor.loginmodule.util.WechatLoginUtils
import com.zensatix.commonlib.logger.LoggingConstants
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.store.R
import com.samsung.android.sdk.samsungpay.v2.SamsungPay

import io.reactivex.disposables.CompositeDisposable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.LazyKodein
import org.kodein.di.android.x.androidXModule
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

/**
 * Implements KodeinAware, so Kodein retrieval helpers called on this application resolve through
 * the kodein property below.
 */
open class HbxMainApplication : Application(), KodeinAware {

    /**
     * Assigning instance in the initializer makes the companion's instance readable as soon as the
     * system constructs the application, before onCreate runs; reading it earlier throws because
     * it is lateinit.
     */
    init {
        instance = this
    }

    /**
     * Mutable state shared across the process. It starts at these defaults on every process start,
     * because nothing in this class stores or restores it.
     */
    var advertisingId: String = ""
    var adTrackingAllowed: Boolean = false
    var usercentricsReady: Boolean = false
    @JvmField
    var logoutAlreadyLogged: Boolean = false

    /**
     * Computed on every read. When the enabled_domain_change string resource is exactly "false",
     * it returns the fixed default shop URL. For any other value it reads KEY_URL from the default
     * shared preferences and falls back to that same default when the key is absent. For example,
     * with the resource set to "true" and KEY_URL holding the second entry of baseUrls, the getter
     * returns that staging URL.
     */
    val apiBaseUrl: String
        get() = if (getString(R.string.enabled_domain_change) == "false") {
            "https://shop.example/"
        } else {
            PreferenceManager.getDefaultSharedPreferences(this).getString(
                "KEY_URL",
                "https://shop.example/"
            ) ?: "https://shop.example/"
        }


    /**
     * Runs from onCreate after Firebase is initialized and before WeChat API registration.
     */
    protected fun initHooks() {}


    /**
     * Resolved lazily, so GenericUserAction.getInstance runs on first use. In this class that
     * first use comes from the API client's abnormal-response or failed-refresh callbacks.
     */
    private val genericUserAction: GenericUserAction by lazy {
        createGenericUserAction()
    }
    /**
     * Cleared in onTerminate. CompositeDisposable.clear disposes the held subscriptions but leaves
     * the container usable.
     */
    private val disposables = CompositeDisposable()

    /**
     * Built on first access through SamsungPayHelper, so nothing is created until some code reads
     * this property.
     */
    val samsungPay: SamsungPay by lazy {
        createSamsungPay(this)
    }

    /**
     * SupervisorJob stops one failing child coroutine from cancelling the scope or its siblings.
     * Work launched here runs on the Default dispatcher, off the main thread.
     */
    val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)


    /**
     * Assigned first thing in onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userPreferencesRepository: UserPreferencesRepository


    /**
     * Order matters here. The preferences repository must exist before applyTheme reads it, and
     * because Application.onCreate runs before any activity is created, the theme is already set
     * when the first screen appears.
     */
    override fun onCreate() {
        super.onCreate()

        // User preferences
        userPreferencesRepository = UserPreferencesRepository(this)

        // User preferences setup
        applyTheme(userPreferencesRepository)

        // Initializes the default Firebase app from the app's resources before the hook and the
        // login registration that follow.
        FirebaseApp.initializeApp(this)
        initHooks()

        WechatLoginUtils.registerWxApi(this)
    }

    /**
     * Reading kodein for the first time builds the container, while each binding's provider still
     * waits for its own first retrieval.
     */
    override val kodein: LazyKodein by lazyKodein()

    /**
     * allowSilentOverride lets a later binding for the same type replace an earlier one without
     * being marked as an override, so the build does not fail. The lambda's receiver is the main
     * builder, which is handed to registerBindings so the companion can register into it.
     */
    fun lazyKodein(): LazyKodein {
        val application = this
        return Kodein.lazy(allowSilentOverride = true) {
            // DI instance
            registerBindings(application, this)
        }
    }


    /**
     * Returns the shared instance from GenericUserAction.getInstance rather than constructing a
     * new one.
     */
    private fun createGenericUserAction(): GenericUserAction {
        return GenericUserAction.getInstance()
    }


    /**
     * Drops Glide's in-memory cache before the framework callback so that bitmap memory can be
     * reclaimed.
     */
    override fun onLowMemory() {
        Glide.get(this).clearMemory()
        super.onLowMemory()
    }

    override fun onTerminate() {
        disposables
            .clear()
        super.onTerminate()
    }

    companion object {
        /**
         * Candidate base URLs held as nullable strings; the first entry equals the default that
         * apiBaseUrl returns.
         */
        val baseUrls = arrayOf<String?>(
            "https://shop.example/",
            "https://s1.staging.example/",
            "https://s2.staging.example/",
            "https://s3.staging.example/"
        )

        /**
         * FLAG_IMMUTABLE is required for PendingIntents when targeting Android 12 or later.
         * FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent and replaces its extras.
         */
        val pendingIntentFlags: Int
            get() = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE


        lateinit var instance: HbxMainApplication

        /**
         * Every binding is a singleton with a lazy provider, so the order of these bind calls does
         * not decide construction order. A provider that needs another type, such as the cart
         * repository needing the API client, resolves it only when the provider runs.
         * androidXModule is imported first to add Kodein's Android bindings for this application.
         */
        private fun registerBindings(
            application: HbxMainApplication,
            builder: Kodein.MainBuilder
        ) {
            with(builder) {
                import(androidXModule(application))

                bind<LinkHelper>() with singleton {
                    provideLinkHelper(this)
                }


                bind<LocalBroadcastManager>() with singleton {
                    provideLocalBroadcastManager(application, this)
                }

                bind<MobileConfigCacheManager>() with singleton {
                    provideMobileConfigCacheManager(application, this)
                }
                bind<CacheManager>() with singleton {
                    provideCacheManager(this)
                }
                bind<DateHelper>() with singleton {
                    provideDateHelper(application, this)
                }
                bind<UserConfigHelper>() with singleton {
                    provideUserConfigHelper(application, this)
                }
                bind<ProductRepository>() with singleton {
                    provideProductRepository(application, this)
                }
                bind<CategoryRepository>() with singleton {
                    provideCategoryRepository(application, this)
                }
                bind<ConfigRepository>() with singleton {
                    provideConfigRepository(application, this)
                }

                bind<UserRepository>() with singleton {
                    provideUserRepository(application, this)
                }

                bind<RecommendationRepository>() with singleton {
                    provideRecommendationRepository(application, this)
                }

                bind<AddressRepository>() with singleton {
                    provideAddressRepository(application, this)
                }

                bind<WishlistRepository>() with singleton {
                    provideWishlistRepository(application, this)
                }
                bind<MoreListRepository>() with singleton {
                    provideMoreListRepository(application, this)
                }

                bind<OrderRepository>() with singleton {
                    provideOrderRepository(application, this)
                }

                bind<SearchLocalStore>() with singleton {
                    provideSearchLocalStore(application, this)
                }

                bind<FirebaseCrashlyticsHelper>() with singleton {
                    provideFirebaseCrashlyticsHelper(this)
                }

                bind<HBXNewApiClient>() with singleton {
                    provideHBXNewApiClient(application, this)
                }
                bind<LoggingManager>() with singleton {
                    provideLoggingManager(application, this)
                }

                bind<LanguageHelper>() with singleton {
                    provideLanguageHelper(application, this)
                }

                bind<CartRepository>() with singleton {
                    provideCartRepository(
                        this
                    )
                }

                bind<GetCurrentCartUseCase>() with singleton {
                    provideGetCurrentCartUseCase(application, this)
                }

                bind<LoginUserGetCartOnSplashUseCase>() with singleton {
                    provideLoginUserGetCartOnSplashUseCase(application, this)
                }

                bind<CreateCartUseCase>() with singleton {
                    provideCreateCartUseCase(application, this)
                }

                bind<PostCartSettingUseCase>() with singleton {
                    providePostCartSettingUseCase(application, this)
                }
                bind<UpdateCartItemUseCase>() with singleton {
                    provideUpdateCartItemUseCase(application, this)
                }
                bind<UpdateCartSettingUseCase>() with singleton {
                    provideUpdateCartSettingUseCase(application, this)
                }
                bind<UpdateCartShippingCountryUseCase>() with singleton {
                    provideUpdateCartShippingCountryUseCase(application, this)
                }

                bind<GetMobileConfigUseCase>() with singleton {
                    provideGetMobileConfigUseCase(application, this)
                }

                bind<LoginUseCase>() with singleton {
                    provideLoginUseCase(application, this)
                }

                bind<LogoutUseCase>() with singleton {
                    provideLogoutUseCase(application, this)
                }
                bind<GetLatestCartUseCase>() with singleton {
                    provideGetLatestCartUseCase(application, this)
                }
            }
        }

        /**
         * Like most use-case and repository providers below, this passes only the application to
         * the constructor and does not read the kodein argument.
         */
        private fun providePostCartSettingUseCase(
            application: HbxMainApplication,
            kodein: NoArgSimpleBindingKodein<*>
        ): PostCartSettingUseCase =
            PostCartSettingUseCase(
                application
            )

        private fun provideUpdateCartItemUseCase(
            application: HbxMainApplication,
            kodein: NoArgSimpleBindingKodein<*>
        ): UpdateCartItemUseCase =
            UpdateCartItemUseCase(
                application
            )

        private fun provideUpdateCartSettingUseCase(
            application: HbxMainApplication,
            kodein: NoArgSimpleBindingKodein<*>
        ): UpdateCartSettingUseCase {
            return UpdateCartSettingUseCase(
                application
            )
        }

        private fun provideUpdateCartShippingCountryUseCase(
            application: HbxMainApplication,
            kodein: NoArgSimpleBindingKodein<*>
        ): UpdateCartShippingCountryUseCase {
            return UpdateCartShippingCountryUseCase(
                application
            )
        }

        private fun provideGetMobileConfigUseCase(
            application: HbxMainApplication,
            kodein: NoArgSimpleBindingKodein<*>
        ): GetMobileConfigUseCase = GetMobileConfigUseCase(
            application
        )

        /**
         * Returns whatever MobileConfigCacheManager.getInstance gives for this application; the
         * singleton binding then caches that result.
         */
        private fun provideMobileConfigCacheManager(
            application: HbxMainApplication,
            kodein: NoArgSimpleBindingKodein<*>
        ): MobileConfigCacheManager {
            return MobileConfigCacheManager.getInstance(
                application
            )
        }

        private fun provideLoginUseCase(
            application: HbxMainApplication,
            kodein: NoArgSimpleBindingKodein<*>
        ): LoginUseCase = LoginUseCase(
            application
        )

        private fun provideLogoutUseCase(
            application: HbxMainApplication,
            kodein: NoArgSimpleBindingKodein<*>
        ): LogoutUseCase = LogoutUseCase(
            application
        )

        private fun provideGetLatestCartUseCase(
            application: HbxMainApplication,
            kodein: NoArgSimpleBindingKodein<*>
        ): GetLatestCartUseCase = GetLatestCartUseCase(
            application
        )

        /**
         * Hands back the existing CacheManager.instance instead of creating a new one.
         */
        private fun provideCacheManager(
            kodein: NoArgSimpleBindingKodein<*>
        ): CacheManager {
            return CacheManager.instance
        }

        private fun provideDateHelper(
            application: HbxMainApplication,
            kodein: NoArgSimpleBindingKodein<*>
        ): DateHelper {
            return DateHelper(
                application
            )
        }

        private fun provideUserConfigHelper(
            application: HbxMainApplication,
            kodein: NoArgSimpleBindingKodein<*>
        ): UserConfigHelper {
            // Uses the create factory rather than a constructor, receiving the application.
            return UserConfigHelper.create(
                application
            )
        }

        private fun provideProductRepository(
            application: HbxMainApplication,
            kodein: NoArgSimpleBindingKodein<*>
        ): ProductRepository {
            return ProductRepository(
                application
            )
        }

        private fun provideCategoryRepository(
            application: HbxMainApplication,
            kodein: NoArgSimpleBindingKodein<*>
        ): CategoryRepository {
            return CategoryRepository(
                application
            )
        }


        /**
         * Used only by the lazy samsungPay property, so the helper runs on first access of that
         * property.
         */
        private fun createSamsungPay(application: HbxMainApplication): SamsungPay {
            return SamsungPayHelper.createSamsungPay(application)
        }

        private fun provideConfigRepository(
            application: HbxMainApplication,
            kodein: NoArgSimpleBindingKodein<*>
        ): ConfigRepository {
            return ConfigRepository(
                application
            )
        }

        private fun provideUserRepository(
            application: HbxMainApplication,
            kodein: NoArgSimpleBindingKodein<*>
        ): UserRepository {
            return UserRepository(
                application
            )
        }


        private fun provideRecommendationRepository(
            application: HbxMainApplication,
            kodein: NoArgSimpleBindingKodein<*>
        ): RecommendationRepository {
            return RecommendationRepository(
                application
            )
        }

        private fun provideAddressRepository(
            application: HbxMainApplication,
            kodein: NoArgSimpleBindingKodein<*>
        ): AddressRepository {
            return AddressRepository(
                application
            )
        }

        private fun provideWishlistRepository(
            application: HbxMainApplication,
            kodein: NoArgSimpleBindingKodein<*>
        ): WishlistRepository {
            return WishlistRepository(
                application
            )
        }

        private fun provideMoreListRepository(
            application: HbxMainApplication,
            kodein: NoArgSimpleBindingKodein<*>
        ): MoreListRepository {
            return MoreListRepository(
                application
            )
        }


        private fun provideOrderRepository(
            application: HbxMainApplication,
            kodein: NoArgSimpleBindingKodein<*>
        ): OrderRepository {
            return OrderRepository(
                application
            )
        }


        private fun provideSearchLocalStore(
            application: HbxMainApplication,
            kodein: NoArgSimpleBindingKodein<*>
        ): SearchLocalStore {
            return SearchLocalStore(
                application
            )
        }

        private fun provideFirebaseCrashlyticsHelper(
            kodein: NoArgSimpleBindingKodein<*>
        ): FirebaseCrashlyticsHelper {
            // Hands back the helper's own shared instance. The empty-body interceptor reaches the
            // helper through the container.
            return FirebaseCrashlyticsHelper.getInstance()
        }

        private fun provideLinkHelper(
            kodein: NoArgSimpleBindingKodein<*>
        ): LinkHelper {
            return LinkHelper()
        }

        /**
         * Builds the client in a fixed order. Interceptors are collected first and passed to the
         * constructor. The authenticator is set afterwards, because TokenAuthenticator needs the
         * client itself. Then the log level is set and, when domain change is enabled, the base
         * URL.
         */
        private fun provideHBXNewApiClient(
            application: HbxMainApplication,
            kodein: NoArgSimpleBindingKodein<*>
        ): HBXNewApiClient {
            val interceptors = mutableListOf <Interceptor>()


            // The callback receives the response. For a 204 on a cart request, the message reads
            // "Empty body response: code: 204, url: …" with the request URL. The Crashlytics
            // helper is resolved inside the callback, so it is looked up when an empty body is
            // seen, and the RuntimeException gives the log entry a stack trace.
            interceptors.add (
                EmptyBodyJsonInterceptor {
                    val message =
                        "Empty body response: code: ${it.code}, url: ${it.request.url}"
                    val provider = DIProvider (kodein.lazy)
                    provider
                        .firebaseCrashlyticsHelper
                        .logWithThrowable (
                            Log.ERROR,
                            "EmptyBodyJsonInterceptor",
                            message,
                            RuntimeException("Empty Body Exception")
                        )
                }
            )


            // Passes each response the interceptor flags to GenericUserAction. This creates that
            // lazy instance on first use.
            interceptors.add(
                AbnormalResponseCodeInterceptor { response ->
                    application.genericUserAction.postAbnormalResponseLog(response)
                }
            )

            // Version string handed to the client constructor.
            val appVersion = "5.4.2"

            // apiBaseUrl is read through its getter here, so the preference value at the moment of
            // first retrieval is used.
            val apiClient = HBXNewApiClient(
                appVersion,
                application.apiBaseUrl,
                interceptors,

                )
            // When token refresh fails, the authenticator posts a logout with reason TokenExpired
            // through GenericUserAction. The user config helper comes from the container, the same
            // way the cart repository gets it.
            apiClient.setAuthenticator(
                TokenAuthenticator(
                    apiClient,
                    DIProvider (kodein.lazy).userConfigHelper,
                    onRefreshTokenFailCallback = {
                        application.genericUserAction.postLogout(
                            GenericUserAction.LogoutReason.TokenExpired
                        )
                    },
                    onApiUnauthenticatedCallback = {
                    }
                )
            )

            // NONE turns off HttpLoggingInterceptor output for requests and responses.
            val loggingVerboseLevel = HttpLoggingInterceptor.Level.NONE
            apiClient.setLogLevel(loggingVerboseLevel)

            // With the resource set to "true", the KEY_URL value, or the default when it is unset,
            // is applied to the client again after construction.
            if (application.getString(R.string.enabled_domain_change) == "true") {
                apiClient.setBaseUrl(application.apiBaseUrl)
            }

            return apiClient
        }

        private fun provideLoggingManager(
            application: HbxMainApplication,
            kodein: NoArgSimpleBindingKodein<*>
        ): LoggingManager {
            // LoggingManager is an object: apply runs init on it and returns that same object.
            // Because the binding is a singleton, init runs once, on first retrieval, targeting
            // HBX with Firebase Analytics and Clarity as log libraries.
            return LoggingManager.apply {
                init(
                    application.applicationContext,
                    LoggingConstants.AppTarget.HBX,
                    LoggingConstants.LogLibrary.FIREBASE_ANALYTICS,
                    LoggingConstants.LogLibrary.CLARITY
                )
            }
        }

        /**
         * Reads through instance, so it fails if read before the application object has been
         * constructed.
         */
        val appContext: Context get() = instance.applicationContext

        private fun provideLocalBroadcastManager(
            application: HbxMainApplication,
            kodein: NoArgSimpleBindingKodein<*>
        ): LocalBroadcastManager {
            // LocalBroadcastManager.getInstance already returns one manager per process; the
            // binding only caches it.
            return LocalBroadcastManager.getInstance(application)
        }

        private fun provideLanguageHelper(
            application: HbxMainApplication,
            kodein: NoArgSimpleBindingKodein<*>
        ): LanguageHelper {
            // `applySavedLanguage()` runs once, on the first retrieval, because this binding is a singleton.
            // Later language changes must go through the returned helper itself.
            return LanguageHelper
                .create(application)
                .applySavedLanguage()
        }

        /**
         * Unlike the application-only providers, this one takes its dependencies from the
         * container. The API client and user config helper are resolved when the cart repository
         * is first retrieved, which runs their own providers if they have not run yet.
         */
        private fun provideCartRepository(
            kodein: NoArgSimpleBindingKodein<*>
        ): CartRepository {
            return CartRepository(
                DIProvider(kodein.lazy).hbxNewApiClient,
                DIProvider(kodein.lazy).userConfigHelper
            )
        }

        /**
         * Built from the application alone. Because the binding is a singleton, every retrieval
         * from the container returns this same instance.
         */
        private fun provideGetCurrentCartUseCase(
            application: HbxMainApplication,
            kodein: NoArgSimpleBindingKodein<*>
        ): GetCurrentCartUseCase {
            return GetCurrentCartUseCase(
                application
            )
        }

        private fun provideLoginUserGetCartOnSplashUseCase(
            application: HbxMainApplication,
            kodein: NoArgSimpleBindingKodein<*>
        ): LoginUserGetCartOnSplashUseCase {
            return LoginUserGetCartOnSplashUseCase(
                application
            )
        }

        /**
         * Like the other cart use cases, this receives only the application, and the container
         * caches the single instance it builds.
         */
        private fun provideCreateCartUseCase(
            application: HbxMainApplication,
            kodein: NoArgSimpleBindingKodein<*>
        ): CreateCartUseCase {
            return CreateCartUseCase(
                application
            )
        }
    }
}
