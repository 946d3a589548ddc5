/*
 * Builds and caches Retrofit service interfaces for content, trading-post, bookmark, mobile-config
 * and authentication calls. It exposes each call either as a suspend function that returns a
 * Response or as a method that enqueues a Callback. Endpoints, language code, API version and
 * session are read from and written to the shared ZensatixApiConfig object, so every client
 * instance sees the same values. Most Retrofit instances and services are created on first use
 * through OnDemandValue and are reset when the HTTP client or region base changes, so the next
 * read rebuilds them against the new client or URL. The client also acts as the
 * TokenAuthenticator.TokenApiClient, supplying the refresh-token path and call and handing token
 * storage to AuthInfo.
 */
package com.zensatix.sdk.clients

import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.quarelix.android.common.AuthInfo
import com.quarelix.android.common.TokenAuthenticator
import com.quarelix.android.hbx.config.LocalizedLink
import com.quarelix.android.zensatix.drop.responses.models.DropsResponse
import com.quarelix.android.zensatix.regions.RegionOption
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.zensatix.sdk.api.gson.DBFlowExclusionStrategy
import com.zensatix.sdk.api.gson.GsonFactory
import com.zensatix.sdk.api.interfaces.authentication.AuthenticationApi
import com.zensatix.sdk.api.interfaces.bookmark.BookmarkApi
import com.zensatix.sdk.api.model.common.WebServiceResponse
import com.zensatix.sdk.api.model.common.WidgetBreakBrand
import com.zensatix.sdk.api.model.common.WidgetBreakProduct
import com.zensatix.sdk.api.model.common.authentication.AuthType
import com.zensatix.sdk.api.model.common.authentication.AuthenticationResponse
import com.zensatix.sdk.api.model.common.authentication.AuthenticationSession
import com.zensatix.sdk.api.model.common.authentication.HbxAuthenticationResponse
import com.zensatix.sdk.api.model.common.authentication.RefreshTokenRequest
import com.zensatix.sdk.api.model.common.authentication.UserAuthentication
import com.zensatix.sdk.api.model.common.authentication.UserCredential
import com.zensatix.sdk.api.model.hbeditorial.Foundation
import com.zensatix.sdk.api.model.hbeditorial.GenericResponse
import com.zensatix.sdk.api.model.hbeditorial.PostsResponse
import com.zensatix.sdk.api.model.hbeditorial.ResponseSingle
import com.zensatix.sdk.api.model.hbeditorial.SearchSuggestionResponse
import com.zensatix.sdk.api.model.hbeditorial.bookmark.BookmarkListResponse
import com.zensatix.sdk.api.model.hbeditorial.hypenet.HypenetResponse
import com.zensatix.sdk.api.model.hbeditorial.tradingPost.GenericTradingPostResponse
import com.zensatix.sdk.api.model.hbeditorial.tradingPost.TradingPostBrandResponse
import com.zensatix.sdk.api.model.hbeditorial.tradingPost.TradingPostSearchResponse
import com.zensatix.sdk.api.model.hypebeaststore.common.HbxUser
import com.zensatix.sdk.api.requests.common.authentication.AppleSignInRequest
import com.zensatix.sdk.api.requests.common.authentication.HbxEmailLoginRequest
import com.zensatix.sdk.api.requests.common.authentication.HbxSignUpRequest
import com.zensatix.sdk.api.requests.common.authentication.HbxSocialLoginRequest
import com.zensatix.sdk.api.requests.zensatix.bookmark.BookmarkRequest
import com.zensatix.sdk.api.resources.zensatix.HBApiInterface
import com.zensatix.sdk.api.resources.zensatix.HBMobileConfigRequestApi
import com.zensatix.sdk.api.resources.zensatix.TradingPostApiInterface
import java.lang.annotation.Annotation
import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import kotlin.reflect.KProperty
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The three endpoint parameters are not kept as fields; init writes them into ZensatixApiConfig.
 * The mutable foundation is read by setContentRegion to look up a per-region base URL.
 */
public class ZensatixClient(public val appName: String, public val appVersion: String, public var foundation: Foundation?, private val httpClientFactory: HttpClientFactory, baseEndpoint: String, baseLoginUrl: String, baseLoginEndpoint: String) : TokenAuthenticator.TokenApiClient {
    /**
     * Used as the log tag here and by the companion factory functions.
     */
    internal val TAG: String = ZensatixClient::class.java.getSimpleName()

    /**
     * Backed by shared ZensatixApiConfig state rather than by this instance. Changing it affects
     * every client that reads that config.
     */
    public var API_VERSION: String
        public get() {
            return ZensatixApiConfig.apiVersion
        }
        public set(value) {
            ZensatixApiConfig.apiVersion = value
        }
    /**
     * Read-only here; the only writer in this class is setContentRegion, through
     * setAcceptLanguageCode.
     */
    public val acceptLanguageCode: String
        public get() {
            return ZensatixApiConfig.acceptLanguageCode
        }
    /**
     * Stored in ZensatixApiConfig, so the session is shared across client instances.
     */
    public var authenticationSession: AuthenticationSession?
        public get() {
            return ZensatixApiConfig.authenticationSession
        }
        public set(value) {
            ZensatixApiConfig.authenticationSession = value
        }
    /**
     * A relative path. refreshToken prefixes it with the base login URL, so a login URL of "L/"
     * gives "L/api/v2/shop/refresh-token".
     */
    public val REFRESH_TOKEN_V2: String
        public get() = "api/v2/shop/refresh-token"
    public val TEMPLATE_FILE_HTML: String
        public get() = "templ.fl.html"
    /**
     * Built once, on first use, from jsonCreate. It is shared by every Retrofit this client
     * builds, including those rebuilt after a reset.
     */
    private val gsonConverterFactory: GsonConverterFactory by lazy { createGsonConverterFactory(this) }
    /**
     * Built eagerly against the base endpoint and basicHttpClient as they are when
     * initAuthRetrofit runs. addAuthenticator rebuilds it; addInterceptor does not.
     */
    private lateinit var authRetrofit: Retrofit
    /**
     * Depends on the region: it uses currentBaseUrl, falling back to the base endpoint.
     */
    private val baseRetrofitValue = OnDemandValue<Retrofit> { createBaseRetrofit(this) }
    /**
     * Always uses the shared base endpoint, whatever region is selected.
     */
    private val baseEnRetrofitValue = OnDemandValue<Retrofit> { createBaseEnRetrofit(this) }
    /**
     * Both services here are created from a cached Retrofit, so resetting a service alone would
     * rebuild it on the old Retrofit. The reset helpers therefore clear each service together with
     * its Retrofit.
     */
    private val tradingPostApiInterfaceValue = OnDemandValue<TradingPostApiInterface> { createTradingPostApiInterface(this) }
    private val hbApiInterfaceValue = OnDemandValue<HBApiInterface> { createHbApiInterface(this) }
    private val authenticationApiValue = OnDemandValue<AuthenticationApi> { createAuthenticationApi(this) }
    /**
     * Unlike authenticationApi, this one comes from authRetrofit. It serves user info, config
     * endpoints and JWT refresh, each through a full URL built from the base login URL.
     */
    private lateinit var authedAuthenticationApi: AuthenticationApi
    private lateinit var bookmarkApi: BookmarkApi
    private val mobileConfigApiValue = OnDemandValue<HBMobileConfigRequestApi> { createMobileConfigApi(this) }
    /**
     * Stays null until setRegionBase first runs. It is stored with a trailing slash so it can be
     * compared and passed straight to Retrofit.
     */
    public var currentBaseUrl: String? = null
        private set
    /**
     * Reassigned rather than changed in place. Each Retrofit keeps the client it was built with,
     * which is why every reassignment is followed by a rebuild or a reset.
     */
    private lateinit var basicHttpClient: OkHttpClient
    private val interceptors: MutableList<Interceptor> = ArrayList<Interceptor>()
    /**
     * Keeps the authenticator most recently passed to addAuthenticator.
     */
    private var authenticator: Authenticator? = null
    /**
     * Returns the relative path without the login base, unlike the full URL that refreshToken
     * builds.
     */
    public override val refreshTokenUrl: String
        public get() {
            return REFRESH_TOKEN_V2
        }
    /**
     * Delegated properties call OnDemandValue.getValue. The first read after a reset runs the
     * matching companion factory.
     */
    private val mobileConfigApi: HBMobileConfigRequestApi by mobileConfigApiValue
    private val tradingPostApiInterface: TradingPostApiInterface by tradingPostApiInterfaceValue

    /**
     * The order matters. initAuthRetrofit reads the base endpoint, so it must already be stored.
     * The user agent is set on the factory before the basic client is created from it, and the
     * client must exist before any Retrofit uses it.
     */
    init {
        setBaseEndpoint(baseEndpoint)
        setBaseLoginUrl(baseLoginUrl)
        setBaseLoginEndpoint(baseLoginEndpoint)
        httpClientFactory.setUserAgent(this.getUserAgent())
        initBasicHttpClient()
        initRetrofit()
    }

    private fun initAuthRetrofit() {
        Log.d(this.TAG, "initAuthRetrofit")
        authRetrofit = Retrofit.Builder()
                .baseUrl(this.getBaseEndpoint())
                .addConverterFactory(gsonConverterFactory)
                .client(basicHttpClient)
                .build()
        authedAuthenticationApi = authRetrofit.create(AuthenticationApi::class.java)
        bookmarkApi = authRetrofit.create(BookmarkApi::class.java)
    }

    /**
     * Clears all six lazy values: the three region-dependent ones, plus baseEnRetrofit and the two
     * services built on it. authRetrofit is left untouched.
     */
    private fun resetBaseRetrofits() {
        Log.d(this.TAG, "Reset BaseRetrofits")
        resetLanguageSpecificRetrofits()
        baseEnRetrofitValue.reset()
        authenticationApiValue.reset()
        mobileConfigApiValue.reset()
    }

    private fun initBasicHttpClient() {
        ZensatixApiConfig.loggingInterceptor.c(HttpLoggingInterceptor.Level.NONE)
        basicHttpClient = httpClientFactory.createBasicHttpClient()
    }

    /**
     * Clears only what depends on currentBaseUrl. setRegionBase calls it so that a region switch
     * does not rebuild the base-endpoint services.
     */
    private fun resetLanguageSpecificRetrofits() {
        Log.d(this.TAG, "Reset LanguageSpecificRetrofit")
        baseRetrofitValue.reset()
        hbApiInterfaceValue.reset()
        tradingPostApiInterfaceValue.reset()
    }

    private fun initRetrofit() {
        Log.d(this.TAG, "initRetrofit")
        initAuthRetrofit()
    }

    private val authenticationApi: AuthenticationApi by authenticationApiValue

    /**
     * Each call builds a new Retrofit with the shared converter and the current basicHttpClient.
     * Retrofit rejects a base URL whose path does not end in "/", which is why setRegionBase
     * appends one.
     */
    private fun getRetrofit(endpoint: String): Retrofit {
        return Retrofit.Builder()
                .baseUrl(endpoint)
                .addConverterFactory(gsonConverterFactory)
                .client(basicHttpClient)
                .build()
    }

    private fun getBaseEndpoint(): String {
        return ZensatixApiConfig.baseEn
    }

    private fun setAcceptLanguageCode(v: String) {
        ZensatixApiConfig.acceptLanguageCode = v
    }

    private val baseEnRetrofit: Retrofit by baseEnRetrofitValue

    private fun setBaseEndpoint(v: String) {
        ZensatixApiConfig.baseEn = v
    }

    private fun getBaseLoginUrl(): String {
        return ZensatixApiConfig.baseLoginUrl
    }

    private fun setBaseLoginEndpoint(v: String) {
        ZensatixApiConfig.baseLoginEndpoint = v
    }

    private val baseRetrofit: Retrofit by baseRetrofitValue

    private fun setBaseLoginUrl(v: String) {
        ZensatixApiConfig.baseLoginUrl = v
    }

    private val hbApiInterface: HBApiInterface by hbApiInterfaceValue

    /**
     * After basicHttpClient is replaced, authRetrofit and its two services are rebuilt at once and
     * every lazy Retrofit is reset, so later calls of every kind use the new client.
     */
    public fun addAuthenticator(authenticator: Authenticator) {
        this.authenticator = authenticator
        basicHttpClient = basicHttpClient.B().c(authenticator).d()
        initAuthRetrofit()
        resetBaseRetrofits()
    }

    /**
     * Either id below 1 (0 or negative) throws before any request is built. For example, blogId 0
     * with postId 5 throws IllegalArgumentException.
     */
    public fun addBookmark(url: String, bookmarkRequest: BookmarkRequest): Response<WebServiceResponse> {
        if (bookmarkRequest.blogId < 1 || bookmarkRequest.postId < 1) throw IllegalArgumentException("invalid value in bookmark request")

        return bookmarkApi.addBookmark(url, bookmarkRequest)
    }

    /**
     * A null url is sent as an empty string, and the callback receives the result when the
     * enqueued call completes.
     */
    public fun addBookmarkWithCallback(url: String?, bookmarkRequest: BookmarkRequest, callback: Callback<WebServiceResponse>) {
        if (bookmarkRequest.blogId < 1 || bookmarkRequest.postId < 1) throw IllegalArgumentException("invalid value in bookmark request")

        bookmarkApi.addBookmarkWithCallback(if (url != null) url else "", bookmarkRequest).enqueue(callback)
    }

    /**
     * Interceptors are added in list order. Even an empty list replaces the client and resets the
     * lazy Retrofits. authRetrofit is not rebuilt, so bookmark and authed calls keep the client it
     * was last built with.
     */
    public fun addInterceptor(interceptors: ArrayList<Interceptor>) {
        Log.d(this.TAG, "addInterceptors")
        val clientBuilder = basicHttpClient.B()
        for (interceptor in interceptors)
            clientBuilder.a(interceptor)
        basicHttpClient = clientBuilder.d()
        resetBaseRetrofits()
    }

    /**
     * Returns the Call without executing it; the caller decides whether to execute or enqueue it.
     */
    public override fun callRefreshToken(token: String): Call<HbxAuthenticationResponse> {
        return this@ZensatixClient.refreshToken(token)
    }

    public override fun clearToken() {
        AuthInfo.clearToken()
    }

    /**
     * The path has no leading slash and is appended as plain text, so the base login URL has to
     * end in "/" for the two to join correctly.
     */
    public suspend fun getAuthenticatedUserInfo(): Response<HbxUser> {
        return authedAuthenticationApi.getAuthenticatedUserInfo(this.getBaseLoginUrl() + "api/v2/shop/users/me")
    }

    /**
     * Facebook and Google share one endpoint method with different paths. Apple sends the access
     * token and client id, and Email uses a fixed token path. Any other AuthType value throws
     * IllegalArgumentException naming the type.
     */
    public suspend fun getAuthenticationResponse(userCredential: UserCredential): Response<HbxAuthenticationResponse> {
        when (userCredential.authType) {
            AuthType.Facebook -> return authenticationApi.loginByAuthService(this.getBaseLoginUrl() + ZensatixApiConfig.LOGIN_BY_FACEBOOK_URL, HbxSocialLoginRequest(userCredential.accessToken))

            AuthType.Google -> return authenticationApi.loginByAuthService(this.getBaseLoginUrl() + ZensatixApiConfig.LOGIN_BY_GOOGLE_URL, HbxSocialLoginRequest(
                    userCredential.accessToken))

            AuthType.Apple -> return authenticationApi.loginByApple(this.getBaseLoginUrl() + ZensatixApiConfig.LOGIN_BY_APPLE_URL, userCredential.accessToken,
                    userCredential.clientId)
            AuthType.Email -> return authenticationApi.loginByEmail(this.getBaseLoginUrl() + "api/v2/shop/authentication-token",
                    HbxEmailLoginRequest(userCredential.username, userCredential.password))

            else -> throw IllegalArgumentException(String.format("unsupported authType(%s) in userCredential", userCredential.authType!!.name))
        }

    }

    /**
     * Unlike the suspend variant, no base login URL is prepended here. Facebook and Google pass
     * the authType's own authServicePath, Apple and Email go through request objects, and the
     * callback is typed to AuthenticationResponse.
     */
    public fun getAuthenticationResponseWithCallback(userCredential: UserCredential, callback: Callback<AuthenticationResponse>) {
        when (userCredential.authType) {
            AuthType.Facebook, AuthType.Google -> authenticationApi.loginByAuthServiceWithCallback(userCredential.authType!!.authServicePath, userCredential.accessToken).enqueue(callback)

            AuthType.Apple -> authenticationApi.appleSignIn(AppleSignInRequest(userCredential.accessToken, userCredential.clientId)).enqueue(callback)

            AuthType.Email -> authenticationApi.loginByEmailWithCallback(userCredential.toEmailLoginRequest()).enqueue(callback)

            else -> throw IllegalArgumentException(String.format("unsupported authType(%s) in userCredential", userCredential.authType!!.name))
        }
    }


    public suspend fun getBookmarkIds(url: String): Response<BookmarkListResponse> {
        return bookmarkApi.getBookmarkIds(url)
    }

    /**
     * A null url becomes an empty string before the call is enqueued.
     */
    public fun getBookmarkIdsWithCallback(url: String?, callback: Callback<BookmarkListResponse>) {
        bookmarkApi.getBookmarkIdsWithCallback(if (url != null) url else "").enqueue(callback)
    }

    /**
     * Despite its name, this suspends and returns the Response; a null url becomes an empty
     * string.
     */
    public suspend fun getBookmarksWithCallback(requestedUrl: String?): Response<PostsResponse> {
        return bookmarkApi.getBookmarksWithCallback(if (requestedUrl != null) requestedUrl else "")
    }

    public suspend fun getConfigEndpoint(): Response<ArrayList<LocalizedLink>> {
        return authedAuthenticationApi.getConfigEndpoint(this.getBaseLoginUrl() + "apps/account/config/endpoints")
    }

    public suspend fun getGenericResponseCall(url: String): Response<GenericResponse> {
        return hbApiInterface.getGenericResponse(url)
    }

    /**
     * The ids are joined with commas, so [12, 34] becomes "12,34". A null list, or an empty one
     * that joins to "", is passed as null.
     */
    public fun getHypenetPostResponse(seenPost: ArrayList<Long>?, url: String?, callback: Callback<HypenetResponse>) {
        hbApiInterface.getHypenetPostsResponse(url, seenPost?.let { TextUtils.join(",", it) }?.takeIf { it.isNotEmpty() }).enqueue(callback)
    }

    /**
     * The version comes from the shared config. The call goes through the base-endpoint Retrofit,
     * not the region one.
     */
    public suspend fun getMobileConfig(): Response<Foundation> {
        return mobileConfigApi.getMobileConfig(API_VERSION)
    }

    public suspend fun getNewsFeedResponse(url: String, limit: Int?): Response<PostsResponse> {
        return hbApiInterface.getNewsFeedResponse(url, limit)
    }

    /**
     * 如果URL已经携带limit参数，则从URL中获取，否则使用默认列表数量
     */
    public fun getPostsResponse(url: String?, limit: Int?, callback: Callback<PostsResponse>) {
        // A null url is parsed as an empty string, which has no query names, so it takes the else
        // branch with url still null.
        val uri = Uri.parse(url ?: "")
        // If the uri already has limit, we does not use default limit count
        if (uri.queryParameterNames.contains("limit")) {
            // Do not use the default limit in url
            hbApiInterface.getPostsResponse(url).enqueue(callback)
        } else {
            hbApiInterface.getPostsResponse(url, limit).enqueue(callback)
        }
    }

    /**
     * Hits the v1 token path through the authed API. This is a separate route from the v2 refresh
     * used by refreshToken.
     */
    public suspend fun getRefreshedJsonWebToken(): Response<HbxAuthenticationResponse> {
        return authedAuthenticationApi.getRefreshedJsonWebToken(this.getBaseLoginUrl() + "api/v1/token")
    }

    public suspend fun getRegionEnableStatus(): Response<UserAuthentication> {
        return hbApiInterface.getMobileAppAuthorization()
    }

    public override fun getRefreshToken(completeToken: String): HbxAuthenticationResponse {
        return HbxAuthenticationResponse(null, "abc", null, null, null, null, null, null, null)
    }

    /**
     * Reading baseRetrofit creates it if it was reset, and the converter returned uses the same
     * Gson setup as every service. The annotation array is empty.
     */
    public fun <ResponseType> getResponseConverter(type: Class<ResponseType>): Converter<ResponseBody, ResponseType> {
        return baseRetrofit.responseBodyConverter(type, arrayOfNulls<Annotation>(0))
    }

    public suspend fun getSearchResponse(url: String, keyword: String, limit: Int?): Response<PostsResponse> {
        return hbApiInterface.getSearchResponse(url, keyword, limit)
    }

    /**
     * 获取搜索建议
     *
     * @param url 请求的地址
     * @param keyword 搜索的关键字
     */
    public fun getSearchSuggestions(url: String? = "", keyword: String = "", callback: Callback<SearchSuggestionResponse>) {
        // url and keyword are passed as given; a null url is not replaced here.
        hbApiInterface.getSearchSuggestions(url, keyword).enqueue(callback)
    }

    /**
     * 获取搜索建议
     *
     * @param url 请求的地址
     * @param keyword 搜索的关键字
     */
    public fun getSearchSuggestionsCall(url: String? = "", keyword: String = ""): Call<SearchSuggestionResponse> {
        return hbApiInterface.getSearchSuggestions(url, keyword)
    }

    /**
     * Any credential that is not of Email type throws before a request is made. Two empty strings
     * fill the remaining HbxSignUpRequest arguments.
     */
    public suspend fun getSignUpResponse(userCredential: UserCredential): Response<HbxAuthenticationResponse> {
        if (userCredential.authType != AuthType.Email) throw IllegalArgumentException("sign up request must come with userCredential of Email type")

        return authenticationApi.signUpByEmail(this.getBaseLoginUrl() + "api/v2/shop/register",
                HbxSignUpRequest(userCredential.username, userCredential.password, "", ""))
    }

    /**
     * Builds the body from toSignUpRequest and no URL, unlike the suspend variant.
     */
    public fun getSignUpResponseWithCallback(userCredential: UserCredential, callback: Callback<AuthenticationResponse>) {
        if (userCredential.authType != AuthType.Email) throw IllegalArgumentException("sign up request must come with userCredential of Email type")

        authenticationApi.signUpByEmailWithCallback(userCredential.toSignUpRequest()).enqueue(callback)
    }

    public fun getSingleArticle(url: String, callback: Callback<ResponseSingle>) {
        hbApiInterface.getSingleArticle(url).enqueue(callback)
    }

    /**
     * These trading-post methods return Calls that have not run yet, built on the region-dependent
     * Retrofit.
     */
    public fun getTradingPostBrandResponse(url: String): Call<TradingPostBrandResponse> {
        return tradingPostApiInterface.getTradingPostBrandResponse(url)
    }

    public fun getTradingPostResponse(url: String): Call<GenericTradingPostResponse> {
        return tradingPostApiInterface.getTradingPost(url)
    }

    /**
     * With appName "Reader" and appVersion "3.2", this gives "Reader/3.2 (BRAND; MODEL)", where
     * the device's Build values fill the parentheses.
     */
    public fun getUserAgent(): String {
        return try {
            appName + "/" + appVersion + " (" + Build.BRAND + "; " + Build.MODEL + ")"
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(this.TAG, "failed to retrieve app version", e)
            String.format("SampleApp/1.0 (%s; %s)", Build.BRAND, Build.MODEL)
        }
    }

    /**
     * All four widget-break calls use the region-dependent hbApiInterface and the URL the caller
     * supplies.
     */
    public suspend fun getWidgetBreakBrandItems(url: String): Response<WidgetBreakBrand> {
        return hbApiInterface.getWidgetBreakBrandItems(url)
    }

    public suspend fun getWidgetBreakDropsItems(url: String): Response<DropsResponse> {
        return hbApiInterface.getWidgetBreakDropsItems(url)
    }

    public suspend fun getWidgetBreakPostItems(url: String): Response<GenericResponse> {
        return hbApiInterface.getWidgetBreakPostItems(url)
    }

    public suspend fun getWidgetBreakProductItems(url: String): Response<WidgetBreakProduct> {
        return hbApiInterface.getWidgetBreakProductItems(url)
    }

    /**
     * Each call builds a new Gson from a date pattern, the null-string adapter factory and the
     * DBFlow exclusion strategy. The converter factory calls it only once.
     */
    public fun jsonCreate(): Gson {
        return com.google.gson.GsonBuilder().g("yyyy-MM-dd'T'HH:mm:ss")
                .e(GsonFactory.NullStringToEmptyAdapterFactory<Any>())
                .h(DBFlowExclusionStrategy())
                .f()
                .b()
    }

    /**
     * Wraps the token in a RefreshTokenRequest and targets the base login URL plus the v2 path
     * through the base-endpoint authenticationApi.
     */
    public fun refreshToken(refreshToken: String): Call<HbxAuthenticationResponse> {
        val request = RefreshTokenRequest()
        request.refreshToken = refreshToken
        return authenticationApi.refreshToken(this.getBaseLoginUrl() + REFRESH_TOKEN_V2, request)
    }

    /**
     * The ids are only checked here; only url is passed to the API.
     */
    public fun removeBookmark(url: String, bookmarkRequest: BookmarkRequest): Response<WebServiceResponse> {
        if (bookmarkRequest.blogId < 1 || bookmarkRequest.postId < 1) throw IllegalArgumentException("invalid value in bookmark request")

        return bookmarkApi.removeBookmark(url)
    }

    public fun removeBookmarkWithCallback(url: String?, bookmarkRequest: BookmarkRequest, callback: Callback<WebServiceResponse>) {
        if (bookmarkRequest.blogId < 1 || bookmarkRequest.postId < 1) throw IllegalArgumentException("invalid value in bookmark request")

        bookmarkApi.removeBookmarkWithCallback(if (url != null) url else "").enqueue(callback)
    }

    public fun searchTradingPost(url: String, keyword: String?): Call<TradingPostSearchResponse> {
        return tradingPostApiInterface.searchTradingPost(url, keyword)
    }

    /**
     * Writes only the shared config. Cached Retrofits keep their old URL until a reset runs, and
     * every other client reading the config sees the change.
     */
    public fun setBaseUrl(url: String) {
        setBaseEndpoint(url)
    }

    /**
     * The language code is stored first. The base comes from the foundation's per-region config,
     * falling back to the shared base endpoint when foundation, the region entry or its base is
     * null. A change of language code alone resets nothing.
     */
    public fun setContentRegion(region: RegionOption) {
        this.setAcceptLanguageCode(region.acceptLanguageCode)
        val base = foundation?.getMobileConfigByRegion(region)?.base ?: this.getBaseEndpoint()
        this.setRegionBase(base)
    }

    public fun setLogLevel(level: HttpLoggingInterceptor.Level) {
        ZensatixApiConfig.loggingInterceptor.c(level)
    }

    /**
     * "L/api" becomes "L/api/". If the result equals currentBaseUrl nothing is reset. Because
     * currentBaseUrl starts as null, the first call always resets, and returning this allows
     * chaining.
     */
    public fun setRegionBase(baseUrl: String): ZensatixClient {
        var baseUrl = baseUrl
        baseUrl = if (baseUrl.endsWith("/")) baseUrl else baseUrl + "/"
        if (currentBaseUrl != baseUrl) {
            Log.d(this.TAG, "Current endpoint: " + currentBaseUrl)
            Log.d(this.TAG, "Update endpoint: " + baseUrl)
            currentBaseUrl = baseUrl
            resetLanguageSpecificRetrofits()
        }
        return this
    }

    /**
     * Token storage is delegated to AuthInfo; the values are not kept in this client.
     */
    public override fun updateCurrentToken(token: String?, refreshToken: String?, refreshTokenExpiration: String?) {
        AuthInfo.updateToken(token, refreshToken, refreshTokenExpiration)
    }

    /**
     * Caches the first value that create returns. reset drops it, so the next property read calls
     * create again. getValue takes a ZensatixClient receiver, so it can only delegate properties
     * of this class.
     */
    public class OnDemandValue<T : Any>(private val create: () -> T) {
        private var value: T? = null

        public operator fun getValue(zensatixClient: ZensatixClient, property: KProperty<*>): T {
            var current = value
            if (current == null) {
                current = create.invoke()
                value = current
            }
            return current
        }

        public fun reset() {
            value = null
        }
    }

    /**
     * Enables TLS v1.2 when creating SSLSockets.
     *
     * @see SSLSocketFactory
     */
    public class Tls12SocketFactory : SSLSocketFactory {
        /**
         * This array replaces each SSL socket's enabled protocol list with TLSv1.2 alone.
         */
        private val enabledProtocols = arrayOf("TLSv1.2")

        /**
         * Every socket and cipher-suite query is forwarded here, so this factory changes only the
         * enabled protocols.
         */
        public val delegate: SSLSocketFactory

        public constructor (base: SSLSocketFactory) {
            this.delegate = base
        }

        /**
         * Cipher suites pass through from the delegate unchanged.
         */
        override fun getDefaultCipherSuites(): Array<String> {
            return delegate.getDefaultCipherSuites()
        }

        override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket {
            return enableTls12Protocols(delegate.createSocket(s, host, port, autoClose))
        }

        override fun getSupportedCipherSuites(): Array<String> {
            return delegate.getSupportedCipherSuites()
        }

        override fun createSocket(host: String, port: Int): Socket {
            return enableTls12Protocols(delegate.createSocket(host, port))
        }

        override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket {
            return enableTls12Protocols(delegate.createSocket(host, port, localHost, localPort))
        }

        override fun createSocket(host: InetAddress, port: Int): Socket {
            return enableTls12Protocols(delegate.createSocket(host, port))
        }

        override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket {
            return enableTls12Protocols(delegate.createSocket(address, port, localAddress, localPort))
        }

        /**
         * A socket that is not an SSLSocket is returned as it is.
         */
        private fun enableTls12Protocols(s: Socket): Socket {
            if (s is SSLSocket) {
                s.setEnabledProtocols(enabledProtocols)
            }
            return s
        }
    }

    /**
     * The factories take the client as a parameter because the OnDemandValue lambdas pass this
     * when they run.
     */
    companion object {
        private fun createAuthenticationApi(zensatixClient: ZensatixClient): AuthenticationApi {
            // Reading baseEnRetrofit first builds that Retrofit if it was reset, so the API always
            // pairs with the current client.
            val api = zensatixClient.baseEnRetrofit.create(AuthenticationApi::class.java)
            Log.d(zensatixClient.TAG, "Created authenticationApi")
            return api
        }

        /**
         * The base endpoint is read when the Retrofit is built, so later setBaseUrl calls take
         * effect only after a reset.
         */
        private fun createBaseEnRetrofit(zensatixClient: ZensatixClient): Retrofit {
            val retrofit = zensatixClient.getRetrofit(zensatixClient.getBaseEndpoint())
            Log.d(zensatixClient.TAG, "Created baseEnRetrofit")
            return retrofit
        }

        /**
         * A null or empty currentBaseUrl, as before any region is set, falls back to the shared
         * base endpoint.
         */
        private fun createBaseRetrofit(zensatixClient: ZensatixClient): Retrofit {
            var endpoint = zensatixClient.currentBaseUrl
            if (endpoint == null || endpoint.length == 0) {
                endpoint = zensatixClient.getBaseEndpoint()
            }
            val retrofit = zensatixClient.getRetrofit(endpoint)
            Log.d(zensatixClient.TAG, "Created baseRetrofit")
            return retrofit
        }

        private fun createHbApiInterface(zensatixClient: ZensatixClient): HBApiInterface {
            val api = zensatixClient.baseRetrofit.create(HBApiInterface::class.java)
            Log.d(zensatixClient.TAG, "Created hbApiInterface")
            return api
        }

        private fun createMobileConfigApi(zensatixClient: ZensatixClient): HBMobileConfigRequestApi {
            val api = zensatixClient.baseEnRetrofit.create(HBMobileConfigRequestApi::class.java)
            Log.d(zensatixClient.TAG, "Created mobileConfigApi")
            return api
        }

        private fun createTradingPostApiInterface(zensatixClient: ZensatixClient): TradingPostApiInterface {
            val api = zensatixClient.baseRetrofit.create(TradingPostApiInterface::class.java)
            Log.d(zensatixClient.TAG, "Created tradingPostApiInterface")
            return api
        }

        private fun createGsonConverterFactory(zensatixClient: ZensatixClient): GsonConverterFactory {
            return GsonConverterFactory.create(zensatixClient.jsonCreate())
        }
    }
}
