/*
 * Wraps a Retrofit product and authentication API behind one client object. Most methods shape
 * their arguments into maps or request objects and return an unexecuted Call, so the caller
 * decides when and on which thread to run it. The init block runs setUp() and then creates both
 * API interfaces from getRetrofit(), while the overrides configureDefaults, configureGson and
 * createHttpClient supply the base URL, timeouts, date parsing and the OkHttp client. Every
 * request passes through one interceptor that adds shared query values, headers, accepted payment
 * methods and a session cookie taken from this object's mutable fields, and it stores any session
 * id the server sends back, so changing those fields affects all later requests.
 */
package com.quarelix.android.hbx

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log

import com.quarelix.android.common.ApiClient
import com.quarelix.android.common.authentication.requests.interfaces.AuthenticationApi
import com.quarelix.android.common.tls.okhttp3.TLS12SocketFactory
import com.quarelix.android.hbx.events.ProductColorTypeDeserializer
import com.quarelix.android.hbx.payment.CheckoutDetail
import com.quarelix.android.hbx.payment.OrderDetail
import com.quarelix.android.hbx.payment.PaymentRequest
import com.quarelix.android.hbx.payment.PaymentResponse
import com.quarelix.android.hbx.payment.StripeClientSecretResponse
import com.quarelix.android.hbx.products.requests.interfaces.HbxApi
import com.quarelix.android.hbx.returns.ReturnsHistoryResponse
import com.quarelix.android.hbx.sizing.MeasurementResponse
import com.quarelix.android.hbx.sizing.SizeMeasurement
import com.quarelix.android.hbx.sizing.SizeRecommendationResponse
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.zensatix.sdk.Util.CookieHanger
import com.zensatix.sdk.api.gson.GsonFactory
import com.zensatix.sdk.api.model.Alternative
import com.zensatix.sdk.api.model.common.authentication.AuthType
import com.zensatix.sdk.api.model.common.authentication.AuthenticationResponse
import com.zensatix.sdk.api.model.common.authentication.AuthenticationSession
import com.zensatix.sdk.api.model.common.authentication.TokenResponse
import com.zensatix.sdk.api.model.common.authentication.UserCredential
import com.zensatix.sdk.api.model.hypebeaststore.BrandsResponse
import com.zensatix.sdk.api.model.hypebeaststore.MobileConfigResponse
import com.zensatix.sdk.api.model.hypebeaststore.ProductList
import com.zensatix.sdk.api.model.hypebeaststore.ProductsResponse
import com.zensatix.sdk.api.model.hypebeaststore.SingleProductResponse
import com.zensatix.sdk.api.model.hypebeaststore.orderHistory.OrderEnquiryRequest
import com.zensatix.sdk.api.model.hypebeaststore.orderHistory.OrderHistoryResponse
import com.zensatix.sdk.api.model.hypebeaststore.orderHistory.OrderStatusResponse
import com.zensatix.sdk.api.model.hypebeaststore.productColors.ProductColorType
import com.zensatix.sdk.api.model.hypebeaststore.products.SortingOption
import com.zensatix.sdk.api.model.hypebeaststore.shoppingCart.AddCartItemResponse
import com.zensatix.sdk.api.model.hypebeaststore.support.SupportAvailabilityResponse
import com.zensatix.sdk.api.model.symfony.OrderItem
import com.zensatix.sdk.api.model.symfony.ShoppingCart
import com.zensatix.sdk.api.requests.hbx.shoppingCart.ShoppingCartItem
import com.zensatix.sdk.api.requests.hbx.shoppingCart.ShoppingCartRequest

import io.reactivex.Observable

import java.lang.reflect.Type
import java.security.KeyStore
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.CookieJar
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Converter
import retrofit2.Response

class HBXApiClient(
    appVersion: String,
    baseUrl: String,
    private val context: Context
) : ApiClient<HBXApiClient> (
    appVersion,
    baseUrl
){
    /**
     * Used only as a fallback for the PHPSYLIUSID cookie when cookieClient holds no stored value;
     * while it is null and nothing is stored, requests go out with no Cookie header.
     */
    var session: AuthenticationSession? = null

    /**
     * Read by the interceptor on every request; any value above zero adds a Cache-Control header,
     * so the default 60 becomes "public, max-age=60".
     */
    var cacheMaxAge = 60
        private set

    /**
     * Sent both as the per_page query value and as the Per-Page header, and also passed as the
     * page size by getProducts and searchProducts.
     */
    var perPage = 32
        private set

    var deviceType = "phone"
        private set

    /**
     * An empty value means the interceptor leaves catalog_country off the request; the same rule
     * holds for language below.
     */
    var catalogCountry = ""

    var language = "en"

    private var samsungPayEnabled = false
    private val paymentMethods = arrayListOf("googlePay", "stripeCreditCard", "paypal", "web")
    /**
     * Builds a fresh list on each call, so paymentMethods itself never gains samsungPay; with the
     * flag on, the header value is "googlePay,stripeCreditCard,paypal,web,samsungPay".
     */
    private fun buildPaymentMethods(): ArrayList<String> = ArrayList<String>().apply {
        addAll(paymentMethods)
        if (samsungPayEnabled) {
            add("samsungPay")
        }
    }

    /**
     * Every entry is handed to the URL of each outgoing request, after the fixed values, and a
     * change here takes effect on the next request.
     */
    val extraParams = mutableMapOf<String, String>()

    /**
     * Pairs each payment method with the snake_case string held in apiValue.
     */
    enum class PaymentMethod(val apiValue: String) {
        ApplePay("apple_pay"),
        GooglePay("google_pay"),
        SamsungPay("samsung_pay"),
        Alipay("alipay"),
        CreditCard("credit_card"),
        PayPal("paypal")
    }

    private val extraPaymentMethods: ArrayList<String> = ArrayList()

    /**
     * Created on first access, which is normally the first request that passes through the
     * interceptor.
     */
    val cookieClient by lazy {
        CookieHanger.base("https://shop.example/", context)
    }

    private val hbxApi: HbxApi
    private val authenticationApi: AuthenticationApi

    /**
     * Each read of these getters creates a new Call, which matters because a Retrofit Call can be
     * executed only once.
     */
    val orderHistory: Call<OrderHistoryResponse>
        get() = hbxApi.getOrderHistory()

    val fetchToken: Call<TokenResponse>
        get() = hbxApi.fetchToken()

    val returnsHistory: Call<ReturnsHistoryResponse>
        get() = hbxApi.getReturnsHistory()

    val supportAvailability: Call<SupportAvailabilityResponse>
        get() = hbxApi.getSupportAvailability()

    /**
     * With app version V, this yields "ShopApp/V (brand; model)", filled from the device's Build
     * values.
     */
    fun buildUserAgent(): String {
        return "ShopApp/${getAppVersion()} (${Build.BRAND}; ${Build.MODEL})"
    }

    /**
     * Property initializers above run first, in declaration order, so the defaults are already set
     * when setUp() runs; the two API vals are assigned once here, from getRetrofit(), after
     * setUp().
     */
    init {
        setUp()
        hbxApi = getRetrofit().create(HbxApi::class.java)
        authenticationApi = getRetrofit().create(AuthenticationApi::class.java)
    }

    /**
     * The six measurement fields are sent under snake_case keys, with outsideLeg becoming
     * outside_leg; submitMeasurement builds the same map without a product id.
     */
    fun getSizeRecommendation(productId: Long, measurement: SizeMeasurement): Call<SizeRecommendationResponse> {
        return hbxApi.getSizeRecommendation(productId, mapOf(
            Pair("chest", measurement.chest),
            Pair("shoulder", measurement.shoulder),
            Pair("waist", measurement.waist),
            Pair("outside_leg", measurement.outsideLeg),
            Pair("weight", measurement.weight),
            Pair("height", measurement.height)
        ))
    }

    fun submitCheckout(checkoutDetail: CheckoutDetail): Call<ShoppingCart> {
        return hbxApi.submitCheckout(checkoutDetail)
    }

    fun getStripeClientSecret(paymentRequest: PaymentRequest): Call<StripeClientSecretResponse> {
        return hbxApi.getStripeClientSecret(paymentRequest)
    }

    fun submitMeasurement(measurement: SizeMeasurement): Call<SizeMeasurement> {
        return hbxApi.submitMeasurement(mapOf(
            Pair("chest", measurement.chest),
            Pair("shoulder", measurement.shoulder),
            Pair("waist", measurement.waist),
            Pair("outside_leg", measurement.outsideLeg),
            Pair("weight", measurement.weight),
            Pair("height", measurement.height)
        ))
    }

    @Throws(IllegalArgumentException::class)
    fun login(userCredential: UserCredential): Call<AuthenticationResponse> {
        // A null authType falls through to else, where the !! raises NullPointerException rather
        // than the IllegalArgumentException.
        return when (userCredential.authType) {
            AuthType.Email -> {
                authenticationApi.loginWithEmail(userCredential.toEmailLoginRequest())
            }
            // Both social logins use the same endpoint, chosen by the type's authServicePath and
            // authenticated with the credential's accessToken.
            AuthType.Facebook, AuthType.Google -> {
                authenticationApi.loginWithService(
                    userCredential.authType!!.authServicePath,
                    userCredential.accessToken
                )
            }
            else -> {
                throw IllegalArgumentException("unsupported authType(${userCredential.authType!!.name}) in userCredential")
            }
        }
    }

    fun getOrderStatus(enquiry: OrderEnquiryRequest): Call<OrderStatusResponse> {
        return hbxApi.getOrderStatus(enquiry)
    }

    fun removeCartItem(orderItem: OrderItem): Call<ShoppingCart>  {
        return hbxApi.removeCartItem(orderItem.id)
    }

    fun addCartItem(cartItem: ShoppingCartItem): Call<AddCartItemResponse> {
        // Both numbers are sent as base-10 strings, so variantId 42 with quantity 2 becomes
        // variant_id "42" and quantity "2".
        return hbxApi.addCartItem(mapOf(
            Pair("variant_id", cartItem.variantId.toString(10)),
            Pair("quantity", cartItem.quantity.toString(10))
        ))
    }

    fun syncCart(cartRequest: ShoppingCartRequest): Call<ShoppingCart> {
        return hbxApi.syncCart(cartRequest)
    }

    fun submitPayment(paymentMethod: String, orderDetail: OrderDetail): Call<PaymentResponse> {
        // The map mixes a plain string with the whole OrderDetail object, which the configured
        // converter serializes under the key order.
        return hbxApi.submitPayment(mapOf(
            Pair("payment_method", paymentMethod),
            Pair("order", orderDetail)
        ))
    }

    fun getProducts(url: String, filter: String?, sortingOption: SortingOption?, page: Int): Call<ProductsResponse> {
        // A null or empty filter is left out, and so is a sorting option whose paramValue is null
        // or empty, so only meaningful parameters reach the URL.
        val map = HashMap<String, String>()
        if (!TextUtils.isEmpty(filter)) {
            map.put("filter", filter!!)
        }
        if ((sortingOption != null) && !TextUtils.isEmpty(sortingOption.paramValue)) {
            map.put(sortingOption.paramKey, sortingOption.paramValue!!)
        }
        return hbxApi.getProducts(url, map, page, perPage)
    }

    fun searchProducts(url: String, searchTerm: String, filter: String?, sortingOption: SortingOption?, page: Int): Call<ProductsResponse> {
        // Same as getProducts, except that the search term is always sent as q, even when it is
        // empty.
        val map = mutableMapOf(
            Pair("q", searchTerm)
        )
        if (!TextUtils.isEmpty(filter)) {
            map.put("filter", filter!!)
        }
        if ((sortingOption != null) && !TextUtils.isEmpty(sortingOption.paramValue)) {
            map.put(sortingOption.paramKey, sortingOption.paramValue!!)
        }
        return hbxApi.getProducts(url, map, page, perPage)
    }

    /**
     * Uses the converters registered on the same Retrofit instance, with no annotations, so a raw
     * ResponseBody parses the same way the API responses do.
     */
    fun <ResponseType : Any> getResponseBodyConverter(type: Class<ResponseType>): Converter<ResponseBody, ResponseType> {
        return getRetrofit().responseBodyConverter(type, arrayOf<Annotation>())
    }

    @Throws(IllegalArgumentException::class)
    fun signUp(userCredential: UserCredential): Call<AuthenticationResponse> {
        // Only email credentials can register; any other authType, including null, throws.
        if (userCredential.authType == AuthType.Email) {
            return authenticationApi.signUp(userCredential.toSignUpRequest())
        } else {
            throw IllegalArgumentException("sign up request must come with userCredential of Email type")
        }
    }

    /**
     * execute() runs the request synchronously on the calling thread, so this and
     * removeFromWishlist must not be called on Android's main thread.
     */
    fun addToWishlist(productId: Long): Response<ResponseBody> {
        return hbxApi.addProductToWishlist(productId).execute()
    }

    fun getProduct(productId: Long): Call<SingleProductResponse> {
        return hbxApi.getProduct(productId)
    }

    fun fetchJson(url: String): Call<JsonElement> {
        return hbxApi.getAsJsonElement(url)
    }

    fun getBrands(url: String): Call<BrandsResponse> {
        return hbxApi.getBrands(url)
    }

    val measurements: Call<MeasurementResponse>
        get() = hbxApi.getMeasurements()

    fun getProductList(i: Int): Call<ProductList> {
        return hbxApi.getProductList(i)
    }

    fun removeFromWishlist(productId: Long): Response<ResponseBody> {
        return hbxApi.removeProductToWishlist(productId).execute()
    }

    fun getPageAlternative(url: String): Call<Alternative> {
        return hbxApi.getPageType(url)
    }

    override fun createHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        // OkHttp requires HTTP_1_1 in this list; HTTP_2 is used only when the server negotiates
        // it.
        builder.protocols(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2))
        // The timeout getters are taken as seconds, so the value 8 set in configureDefaults means
        // 8 seconds.
        builder.a(getConnectTimeout(), TimeUnit.SECONDS)
        builder.b(getReadTimeout(), TimeUnit.SECONDS)
        builder.c(getWriteTimeout(), TimeUnit.SECONDS)
        builder.a(true)
        builder.b(true)
        // Automatic cookie storage is off; the PHPSYLIUSID cookie is instead sent and captured by
        // hand in the interceptor below.
        builder.cookieJar(CookieJar.NO_COOKIES)
        builder.a(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
                val originalRequest = chain.request()
                val httpUrl = originalRequest.g().i()
                // The fixed version and per_page values are always handed to httpUrl, while
                // catalog_country and language are handed over only when they are non-empty.
                httpUrl.b("version", "2.9")
                httpUrl.b("per_page", perPage.toString(10))
                if (!TextUtils.isEmpty(catalogCountry)) {
                    httpUrl.b("catalog_country", catalogCountry)
                }
                if (!TextUtils.isEmpty(language)) {
                    httpUrl.b("language", language)
                }
                for (entry in extraParams) {
                    httpUrl.b(entry.key, entry.value)
                }
                val request = originalRequest.f()
                request.a(httpUrl.a())
                request.a("OS-Type", "android")
                request.a("X-OS-Type", "android")
                request.a("Device-Type", deviceType)
                request.a("User-Agent", getUserAgent())
                request.a("Accept", "application/json")
                request.a("X-Api-Version", "2.9")
                request.a("Per-Page", perPage.toString(10))
                // The stored value wins; if it is empty, the session's id is used, and if session
                // is also null, no Cookie header is added.
                var value = cookieClient.getValue("PHPSYLIUSID")
                when {
                    TextUtils.isEmpty(value) -> session?.let {
                        request.a("Cookie", "PHPSYLIUSID=${it.sessionId}")
                    }
                    else -> request.a("Cookie", "PHPSYLIUSID=${value}")
                }
                if (cacheMaxAge > 0) {
                    request.a("Cache-Control", "public, max-age=${cacheMaxAge}")
                }
                // The device token is added only when it is non-empty.
                if (!TextUtils.isEmpty(getDeviceToken())) {
                    request.a("DeviceToken", getDeviceToken())
                }
                request.a("Accept-Payment-Methods", TextUtils.join(",", buildPaymentMethods()))
                val response = chain.proceed(request.a())
                // Remember the session id sent back by the server for later requests
                val cookies = response.f("Set-Cookie")
                // For the header "PHPSYLIUSID=abc; path=/; HttpOnly", the parts "PHPSYLIUSID=abc",
                // " path=/" and " HttpOnly" are checked; only the first matches once trimmed and
                // stores abc, and HttpOnly is skipped because it has no "=".
                if (cookies.isNotEmpty()) {
                    val cookieList = ArrayList<String>()
                    for (cookie in cookies) {
                        cookieList.add(cookie)
                        for (cookieString in cookie.split(";")) {
                            val cookieParts = cookieString.split("=")
                            if (cookieParts.size > 1) {
                                when (cookieParts[0].trim()) {
                                    "PHPSYLIUSID" ->
                                        cookieClient.setCookieValue("PHPSYLIUSID", cookieParts[1])
                                }
                            }
                        }
                    }
                }
                return response
            }
        })
        builder.a(true)
        builder.b(true)
        builder.a(getHttpCache())

        // Runs only below API 21, where a TLS12SocketFactory is put in place of the default socket
        // factory.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Log.w(
                TAG,
                "detected Android version < 5.0, init TLS 1.2 compatibility routine"
            )
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null key store makes the factory use the system trust store
            trustManagerFactory.init(null as KeyStore?)
            val trustManagers = trustManagerFactory.trustManagers
            // A trust manager is used only when the factory returns exactly one, and it is an
            // X509TrustManager; otherwise the older single-argument overload is used.
            val trustManager: X509TrustManager? = if ((trustManagers.size != 1) || (trustManagers[0] !is X509TrustManager))
                null
            else
                trustManagers[0] as X509TrustManager
            if (trustManager != null) {
                Log.d(TAG, "using system trust manager")
                builder.sslSocketFactory(TLS12SocketFactory(), trustManager as X509TrustManager)
            } else {
                Log.w(
                    TAG,
                    "cannot retrieve trust manager, default to deprecated sslSocketFactory call"
                )
                builder.sslSocketFactory(TLS12SocketFactory())
            }
        }

        return builder.build()
    }

    fun getProductByUrl(url: String): Call<SingleProductResponse> {
        return hbxApi.getProductWithUrl(url)
    }

    override fun configureDefaults() {
        setBaseUrl(if (getBaseUrl().endsWith("/")) getBaseUrl() else "${getBaseUrl()}/")
        setUserAgent(buildUserAgent())
        setConnectTimeout(8)
        setReadTimeout(8)
        // This pattern has no zone field; UtcDateDeserializer uses the same layout as its fallback
        // and reads such values as UTC.
        setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
    }

    override fun configureGson() {
        // The builder receives the date format, a factory that turns null strings into empty ones,
        // and custom deserializers for ProductColorType and Date.
        setGson(GsonBuilder().apply {
            a(getDateFormat())
            a(GsonFactory.NullStringToEmptyAdapterFactory())
            a(ProductColorType::class.java, ProductColorTypeDeserializer())
            a(Date::class.java, UtcDateDeserializer())
        }.create())
    }

    fun getCart(): Call<ShoppingCart> {
        return hbxApi.getCart()
    }

    fun getMobileConfig(): Call<MobileConfigResponse> {
        return hbxApi.getMobileConfig()
    }

    /**
     * Unlike the other calls, this returns an RxJava Observable, so the request starts when the
     * caller subscribes.
     */
    fun fetchApiVersion(apiVersion: String): Observable<ResponseBody> {
        return hbxApi.fetchApiVersion(mapOf(Pair("api_version", apiVersion)))
    }

    /**
     * Takes effect from the next request, because the interceptor rebuilds the payment-method
     * header each time.
     */
    fun setSamsungPayEnabled(enabled: Boolean) {
        samsungPayEnabled = enabled
    }

    /**
     * Tries the pattern with a zone offset first, so a value ending in +0800 is shifted to UTC,
     * and then the pattern without an offset, which reads the value as UTC.
     */
    private inner class UtcDateDeserializer : JsonDeserializer<Date> {

        /**
         * SimpleDateFormat is not thread-safe, so each parse holds the instance's lock.
         */
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)

        /**
         * Shares the lock rule of dateFormat: each parse on it runs inside synchronized on this
         * instance.
         */
        private val localDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)

        init {
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            localDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        }

        @Throws(JsonParseException::class)
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Date? {
            val dateString = json.l()
            return try {
                synchronized(dateFormat) { dateFormat.parse(dateString) }
            } catch (e: ParseException) {
                try {
                    synchronized(localDateFormat) { localDateFormat.parse(dateString) }
                } catch (e2: ParseException) {
                    Log.e(TAG, String.format("failed to parse date string: %s", dateString), e2)
                    null
                }
            }
        }
    }

    companion object {
        private const val TAG = "HBXApiClient"
    }
}
