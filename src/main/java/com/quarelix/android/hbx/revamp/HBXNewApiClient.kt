/*
 * Wraps the shop backend's Retrofit services behind suspend methods and Call-returning methods,
 * most of which forward straight to the HbxNewApi or AuthenticationApi proxies. Every request
 * passes through one OkHttp interceptor, addRequestHeaders. It appends the API version and any
 * extra query parameters, and adds headers read from this client's mutable fields at send time, so
 * changing cartToken, language or the tokens affects the next request without a rebuild. setup and
 * setupServices supply the base URL, user agent, timeouts and Gson adapters. setBaseUrl and
 * setAuthenticator rebuild Retrofit and then recreate both service proxies, because proxies made
 * earlier stay bound to the old Retrofit.
 */
package com.quarelix.android.hbx.revamp

import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.quarelix.android.common.ApiClient
import com.quarelix.android.common.TokenAuthenticator
import com.quarelix.android.common.authentication.requests.interfaces.AuthenticationApi
import com.quarelix.android.common.utils.isAllowedDomain
import com.quarelix.android.hbx.address.sfPickUp.SFAreaResponse
import com.quarelix.android.hbx.address.sfPickUp.SFPointResponse
import com.quarelix.android.hbx.config.LocalizedLink
import com.quarelix.android.hbx.events.ProductColorTypeDeserializer
import com.quarelix.android.hbx.revamp.address.AddressBookListResponse
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.address.AddressPredication
import com.quarelix.android.hbx.revamp.address.AddressSuggestionDetails
import com.quarelix.android.hbx.revamp.address.DefaultAddressRequest
import com.quarelix.android.hbx.revamp.address.ServiceAddressModel
import com.quarelix.android.hbx.revamp.alernative.AlternativeGenericResponse
import com.quarelix.android.hbx.revamp.cart.CartOfferItem
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.cart.ConfirmCartRequest
import com.quarelix.android.hbx.revamp.cart.GiftCardDetailsRequest
import com.quarelix.android.hbx.revamp.cart.GiftCardResponse
import com.quarelix.android.hbx.revamp.cart.PaymentMethodResponse
import com.quarelix.android.hbx.revamp.cart.ShippingMethodResponse
import com.quarelix.android.hbx.revamp.cart.ShoppingCartBag
import com.quarelix.android.hbx.revamp.cart.ShoppingCartItem
import com.quarelix.android.hbx.revamp.cart.ShoppingCartSetting
import com.quarelix.android.hbx.revamp.config.BlocksData
import com.quarelix.android.hbx.revamp.config.ConfigResponse
import com.quarelix.android.hbx.revamp.country.CountryResponse
import com.quarelix.android.hbx.revamp.error.ErrorResponse
import com.quarelix.android.hbx.revamp.interface_.HbxNewApi
import com.quarelix.android.hbx.revamp.orderHistory.OrderHistoryResponse
import com.quarelix.android.hbx.revamp.product.LinkContainer
import com.quarelix.android.hbx.revamp.product.ProductResponse
import com.quarelix.android.hbx.revamp.products.ProductListLinkSet
import com.quarelix.android.hbx.revamp.products.ProductsResponse
import com.quarelix.android.hbx.revamp.products.RecommendationResponse
import com.quarelix.android.hbx.revamp.recommendation.BrandRecommendationResponse
import com.quarelix.android.hbx.revamp.search.SearchSuggestionsResponse
import com.quarelix.android.hbx.revamp.template.HtmlTemplate
import com.quarelix.android.hbx.revamp.wishlist.EditWishlistRequest
import com.quarelix.android.hbx.sizing.SizeMeasurement
import com.quarelix.android.hbx.sizing.SizeRecommendationResponse
import com.quarelix.android.hbx.utils.CartOfferJsonDeserializer
import com.quarelix.android.hbx.utils.ProxyRetrofitQueryMap
import com.quarelix.android.hbx.wishlist.WishlistRequest
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.zensatix.sdk.api.gson.GsonFactory
import com.zensatix.sdk.api.model.common.authentication.AuthType
import com.zensatix.sdk.api.model.common.authentication.HbxAuthenticationResponse
import com.zensatix.sdk.api.model.common.authentication.RefreshTokenRequest
import com.zensatix.sdk.api.model.hypebeaststore.BrandsResponse
import com.zensatix.sdk.api.model.hypebeaststore.SingleProductResponse
import com.zensatix.sdk.api.model.hypebeaststore.common.Customer
import com.zensatix.sdk.api.model.hypebeaststore.common.HbxUser
import com.zensatix.sdk.api.model.hypebeaststore.orderHistory.OrderEnquiryRequest
import com.zensatix.sdk.api.model.hypebeaststore.orderHistory.SpendingResponse
import com.zensatix.sdk.api.model.hypebeaststore.productColors.ProductColorType
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWish
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWishlist
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWishlistResponse
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.WishSharePagination
import com.zensatix.sdk.api.requests.common.authentication.HbxEmailLoginRequest
import com.zensatix.sdk.api.requests.common.authentication.HbxSignUpRequest
import com.zensatix.sdk.api.requests.common.authentication.HbxSocialLoginRequest
import com.zensatix.sdk.api.requests.common.authentication.WechatLoginRequest
import okhttp3.Authenticator
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Converter
import retrofit2.Response
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Also serves as the token client for TokenAuthenticator: it names the refresh-token path and
 * builds the refresh Call. Caller-supplied interceptors are appended after the built-in ones
 * whenever the HTTP client is rebuilt.
 */
class HBXNewApiClient(appVersion: String, baseUrl: String, private val interceptors: List<Interceptor>?) : ApiClient<HBXNewApiClient>(appVersion, baseUrl), TokenAuthenticator.TokenApiClient {

    /**
     * Seconds. Because it is above zero, every request gets a "Cache-Control: public, max-age=60"
     * header.
     */
    private val cacheMaxAge = 60
    /**
     * Default page size for buildProductsCall, and the fixed value of the Per-Page header on every
     * request, whatever perPage a single product call passes.
     */
    val perPage = 24
    /**
     * Sent as the Device-Type header on every request.
     */
    private val deviceType = "phone"

    /**
     * Read on each request by getPaymentMethodValues. Setting it true adds "samsungPay" to the
     * Accept-Payment-Methods header from the next request on, with no rebuild.
     */
    var samsungPayEnabled = false
    /**
     * The order here is the order of the Accept-Payment-Methods header. Enum values that are not
     * in this list, such as ApplePay or Alipay, are never advertised.
     */
    private val paymentMethods = arrayListOf(
        PaymentMethod.GooglePay,
        PaymentMethod.CreditCard,
        PaymentMethod.SamsungPay,
        PaymentMethod.PayPal,
        PaymentMethod.Web
    )

    /**
     * Each entry is added to every request as an extra query parameter, after "version".
     */
    private val extraQueryParams = mutableMapOf<String, String>()

    /**
     * These are assigned in init and again in setAuthenticator and setBaseUrl, so they always
     * point to the current Retrofit.
     */
    private lateinit var hbxNewApi: HbxNewApi
    private lateinit var authenticationApi: AuthenticationApi

    init {
        // Retrofit must exist before the proxies are created; the same three steps are repeated
        // wherever the client's configuration changes.
        initRetrofit()
        hbxNewApi = retrofit.create(HbxNewApi::class.java)
        authenticationApi = retrofit.create(AuthenticationApi::class.java)
    }

    /**
     * apiValue is the exact string placed in the comma-separated Accept-Payment-Methods header.
     */
    enum class PaymentMethod(val apiValue: String) {
        ApplePay("applePay"),
        GooglePay("googlePay"),
        SamsungPay("samsungPay"),
        Alipay("alipay"),
        Nicepay("nicepay"),
        CreditCard("creditCard"),
        PayPal("paypal"),
        Web("web"),
        WeChat("wechat"),
        AfterPay("afterpay");
    }

    /**
     * Used in two ways: passed explicitly to the cart endpoints, and sent as X-Cart-Token on every
     * non-empty request except the refresh-token call.
     */
    @Suppress("SpellCheckingInspection")
    var cartToken = ""

    /**
     * Sent twice per request: as the "version" query parameter and as the X-Api-Version header.
     */
    var apiVersion = "3.1"

    /**
     * The Stripe-Version header is added only while this is non-empty.
     */
    var stripeVersion = ""

    /**
     * The X-Fcm-Token header is added only while this is non-empty.
     */
    var fcmToken = ""

    /**
     * Sent as Accept-Language unless it is empty.
     */
    var language = "en-US"

    /**
     * Read only by createOkHttpClient, so a new value takes effect only after Retrofit is rebuilt.
     */
    private var authenticator: Authenticator? = null

    /**
     * The field must be assigned before initRetrofit, because building the OkHttp client is where
     * the authenticator gets attached. The proxies are then recreated so calls go through the new
     * client.
     */
    fun setAuthenticator(authenticator: Authenticator) {
        this.authenticator = authenticator
        initRetrofit()
        hbxNewApi = retrofit.create(HbxNewApi::class.java)
        authenticationApi = retrofit.create(AuthenticationApi::class.java)
    }

    /**
     * Uses the current Retrofit's converters, which means the Gson set up in setupServices. This
     * lets callers turn a raw ResponseBody into a model outside a normal call. The empty
     * annotation array means no annotation-based converter selection.
     */
    fun <ResponseType> getResponseConverter(type: Class<ResponseType>): Converter<ResponseBody, ResponseType> {
        return retrofit.responseBodyConverter(type, arrayOf())
    }

    /**
     * A null URL gives false. Both checks must pass: the URL text contains refreshTokenUrl and the
     * host satisfies isAllowedDomain. A URL with the refresh path on any other host is treated as
     * an ordinary request.
     */
    private fun isRefreshTokenUrl(url: HttpUrl?): Boolean {
        url?.let {
            val urlString = url.toString()
            if (urlString.contains(refreshTokenUrl) && url.host.isAllowedDomain()) {
                return true
            }
        }
        return false
    }
    /**
     * Returns an unexecuted Call; whoever calls this decides when to execute it.
     */
    override fun callRefreshToken(token: String): Call<HbxAuthenticationResponse> {
        return buildRefreshTokenCall(token)
    }

    /**
     * With samsungPayEnabled false, the result is ["googlePay", "creditCard", "paypal", "web"].
     * With it true, "samsungPay" sits third, in list order.
     */
    private fun getPaymentMethodValues() = paymentMethods.filter {
        // If Samsung Pay is not enabled, don't return them as available payment methods.
        if (!samsungPayEnabled && it == PaymentMethod.SamsungPay) {
            return@filter false
        }
        true
    }.map {
        it.apiValue
    }

    /**
     * Relative to the base URL. isRefreshTokenUrl uses it to keep cart and bearer tokens off the
     * refresh request.
     */
    override val refreshTokenUrl: String
        get() = "api/v2/shop/refresh-token"

    suspend fun fetchMobileConfig(countryCode: String): Response<ConfigResponse> {
        return hbxNewApi.getMobileConfig(countryCode)
    }

    suspend fun fetchEndpoints(): Response<ArrayList<LocalizedLink>> {
        return hbxNewApi.getEndpoints()
    }

    suspend fun fetchAccountSpending(): Response<SpendingResponse> {
        return hbxNewApi.getAccountSpending()
    }

    /**
     * Returns a Call rather than suspending, so the caller chooses between enqueue and execute.
     */
    fun fetchBrands(apiPath: String): Call<BrandsResponse> {
        return hbxNewApi.getBrands(apiPath)
    }

    suspend fun fetchHtmlTemplate(templateName: String): Response<HtmlTemplate> {
        return hbxNewApi.getHtmlTemplate(templateName)
    }

    suspend fun fetchTrendingBrands(apiPath: String): Response<BrandRecommendationResponse> {
        return hbxNewApi.getTrendingBrand(apiPath)
    }

    /**
     * IDENTITY keeps JSON keys identical to the Kotlin field names. Dates go through
     * UtcDateDeserializer, and ProductColorType and CartOfferItem have their own deserializers.
     * Any converter built from this Gson inherits these rules.
     */
    override fun setupServices() {
        gson = GsonBuilder()
            .setFieldNamingStrategy(FieldNamingPolicy.IDENTITY)
            .registerTypeAdapterFactory(GsonFactory.NullStringToEmptyAdapterFactory<Any>())
            .registerTypeAdapter(ProductColorType::class.java, ProductColorTypeDeserializer())
            .registerTypeAdapter(Date::class.java, UtcDateDeserializer())
            .registerTypeAdapter(CartOfferItem::class.java, CartOfferJsonDeserializer())
            .create()
    }

    fun setBaseUrl(baseUrl: String) {
        this.baseUrl = baseUrl
        if (!baseUrl.startsWith("https://")) {
            this.baseUrl = "https://" + this.baseUrl
        }
        // The check reads the parameter, not the field, but prefixing a scheme never changes the
        // ending, so the result is the same.
        if (!baseUrl.endsWith("/")) {
            this.baseUrl = this.baseUrl + "/"
        }
        // setup() must run before initRetrofit() so that Retrofit is built from the new
        // endpoint URL and timeouts.
        setup()
        initRetrofit()
        hbxNewApi = retrofit.create(HbxNewApi::class.java)
        authenticationApi = retrofit.create(AuthenticationApi::class.java)
    }

    /**
     * Re-run by setBaseUrl, so every value here is recomputed from the current baseUrl and
     * appVersion each time.
     */
    override fun setup() {
        // Retrofit requires a base URL ending in "/", so one is appended here as well for URLs
        // that never went through setBaseUrl.
        if (baseUrl.endsWith("/")) {
            BASE_URL = baseUrl
        } else {
            BASE_URL = "${baseUrl}/"
        }
        // Built once per setup, so it changes only when setup runs again.
        USER_AGENT = buildUserAgent(appVersion)
        // All three timeouts are 30 seconds. createOkHttpClient reads them in seconds.
        connectTimeout = 30
        writeTimeout = 30
        readTimeout = 30
        // Zone-less format. Gson dates are parsed by the UtcDateDeserializer registered in
        // setupServices.
        DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"
    }

    /**
     * The header interceptor is added first, then the logging interceptor, then caller
     * interceptors in list order. OkHttp runs application interceptors in the order they were
     * added, so caller interceptors already see the added headers and query parameters. NO_COOKIES
     * means nothing stored by the server is sent back. The authenticator is attached only if one
     * was set.
     */
    protected override fun createOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
                .protocols(listOf(Protocol.HTTP_1_1, Protocol.HTTP_2))
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .cookieJar(okhttp3.CookieJar.NO_COOKIES)
                .addInterceptor{ chain:Interceptor.Chain-> addRequestHeaders(this,chain)}
                .followRedirects(true)
                .followSslRedirects(true)
                .also {
                    val httpLoggingInterceptor = httpLoggingInterceptor
                    // Level NONE, so this interceptor is in the chain but logs nothing.
                    httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.NONE

                    it.addInterceptor(httpLoggingInterceptor)

                    // A null list adds nothing; duplicates in the list are added and run twice.
                    interceptors?.let { list ->
                        for (interceptor in list) {
                            it.addInterceptor(interceptor)
                        }
                    }
                }

        authenticator?.let {
            builder.authenticator(it)
        }

        return builder.build()
    }

    /**
     * SimpleDateFormat is not thread-safe, so each parse holds the instance's lock.
     */
    private inner class UtcDateDeserializer : JsonDeserializer<Date> {
        /**
         * The pattern expects a numeric zone such as "+0000", for example
         * "2020-01-02T03:04:05+0000". A value without a zone is read in UTC by localDateFormat.
         */
        private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)

        private val localDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)

        init {
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            localDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        }

        @Throws(JsonParseException::class)
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Date? {
            // Tries the zoned pattern first; a ParseException moves on to the zone-less one.
            val dateString = json.asString
            return try {
                synchronized(dateFormat) { dateFormat.parse(dateString) }
            } catch (e: ParseException) {
                try {
                    synchronized(localDateFormat) { localDateFormat.parse(dateString) }
                } catch (e2: ParseException) {
                    // Only the second failure is logged; the first exception is dropped on purpose
                    // as the signal to try the fallback.
                    Log.e("HBXApiClient", String.format("failed to parse date string: %s", dateString), e2)
                    null
                }
            }
        }
    }

    /**
     * Fetch Shopping Cart Content Request
     */
    suspend fun fetchCartContent(): Response<CartResponse> {
        // Sends the stored cartToken, which is empty until a cart has been created and stored by
        // the caller.
        return hbxNewApi.getCartContent(cartToken)
    }

    /**
     * Fetch Shopping Cart Summary Request
     */
    suspend fun fetchCartSummary(token: String): Response<CartResponse> {
        // Unlike fetchCartContent, the token is passed explicitly, so any cart can be summarised,
        // not only the current one.
        return hbxNewApi.getCartSummary(token)
    }

    suspend fun fetchPaymentMethods(glance: Int?): Response<PaymentMethodResponse> {
        // glance may be null and is passed through unchanged.
        return hbxNewApi.getPaymentMethods(cartToken, glance)
    }


    suspend fun createCart(shoppingCartSetting: ShoppingCartSetting): Response<CartResponse> {
        return hbxNewApi.createNewCart(shoppingCartSetting)
    }

    suspend fun updateCartContent(shoppingCartBag: ShoppingCartBag): Response<CartResponse> {
        // The current cartToken is also sent in the X-Cart-Token header by the interceptor.
        return hbxNewApi.updateCartContent(token = cartToken, cartRequest = shoppingCartBag)
    }

    suspend fun updateCartItem(cartItem: ShoppingCartItem): Response<CartResponse> {
        return hbxNewApi.updateCartItem(cartToken, shoppingCartItem = cartItem)
    }

    suspend fun updateShoppingSetting(setting: ShoppingCartSetting): Response<CartResponse> {
        return hbxNewApi.updateShoppingSetting(token = cartToken, cartSetting = setting)
    }

    suspend fun updateAddress(id: Long, addressModel: AddressModel): Response<ErrorResponse> {
        return hbxNewApi.updateAddress(id, addressModel)
    }

    /**
     * Blocking-friendly form of fetchRefreshToken. It is what callRefreshToken hands to the token
     * authenticator. The interceptor sends this request without the Authorization and X-Cart-Token
     * headers.
     */
    fun buildRefreshTokenCall(refreshToken: String): Call<HbxAuthenticationResponse> {
        //Refresh token request
        val request = RefreshTokenRequest()
        request.refreshToken = refreshToken

        return hbxNewApi.refreshToken(request)
    }

    /**
     * Coroutine form of the same refresh; it builds an identical request body.
     */
    suspend fun fetchRefreshToken(refreshToken: String): Response<HbxAuthenticationResponse> {
        //Refresh token request
        val request = RefreshTokenRequest()
        request.refreshToken = refreshToken

        return hbxNewApi.refreshTokenCall(request)
    }

    suspend fun fetchOrderHistory(pageNum: Int): Response<OrderHistoryResponse> {
        // Only these two states are requested, so orders in any other state never appear in the
        // history.
        val orderStates = ArrayList<String>()
        orderStates.add("confirmed")
        orderStates.add("fulfilled")

        return hbxNewApi.getOrders(states = orderStates, pageNum = pageNum)
    }

    /**
     * Fetch latest orders
     */
    suspend fun fetchLatestOrders(): Response<OrderHistoryResponse> {
        return hbxNewApi.getLastestCartList()
    }

    suspend fun fetchOrderDetail(token: String): Response<CartResponse> {
        return hbxNewApi.getOrderDetail(token)
    }

    suspend fun fetchOrderStatus(enquiryRequest: OrderEnquiryRequest): Response<CartResponse> {
        return hbxNewApi.getOrderStatus(enquiryRequest)
    }

    /**
     * fileUrl goes straight to the service. The raw body is returned unconverted so the caller can
     * stream the file.
     */
    suspend fun downloadInvoice(fileUrl: String): Response<ResponseBody> {
        return hbxNewApi.downloadInvoice(fileUrl)
    }

    suspend fun fetchCountries(): Response<CountryResponse> {
        return hbxNewApi .getCountryList()
    }

    suspend fun createAddress(address: AddressModel): Response<AddressModel> {
        return hbxNewApi.createAddress(address)
    }

    suspend fun setDefaultAddress(customerId: Int, defaultAddressRequest: DefaultAddressRequest): Response<Customer> {
        return hbxNewApi.setDefaultAddress(customerId, defaultAddressRequest)
    }

    /**
     * Fetch available shipping methods of a shopping cart
     */
    suspend fun fetchShippingMethods(): Response<ShippingMethodResponse> {
        // Uses the stored cartToken, so it describes the current cart only.
        return hbxNewApi.getShippingMethods(cartToken)
    }

    /**
     * Fetch available shipping methods of a product
     */
    suspend fun fetchProductShipments(url: String): Response<ShippingMethodResponse> {
        return hbxNewApi.getProductShipments(url)
    }

    suspend fun fetchSizeMeasurement(apiPath: String): Response<SizeMeasurement> {
        return hbxNewApi.getSizeMeasurement(apiPath)
    }

    suspend fun fetchServiceAddressInfo(url: String): Response<ServiceAddressModel> {
        return hbxNewApi.getServiceAddressInfo(url)
    }

    suspend fun removeAddress(id: Long): Response<ErrorResponse> {
        return hbxNewApi.removeAddress(id)
    }

    @Suppress("SameParameterValue")
    suspend fun fetchAddressPredictions(apiPath: String, key: String, sessionToken: String, countryCode: String): Response<ArrayList<AddressPredication>> {
        return hbxNewApi.getAddressPredication(apiPath, key, sessionToken, countryCode)
    }

    suspend fun fetchAddressPredictionDetails(apiPath: String, sessionToken: String, placeId: String): Response<AddressSuggestionDetails> {
        return hbxNewApi.getAddressPredicationDetails(apiPath, sessionToken, placeId)
    }

    /**
     * Builds the same filter map as buildProductsCall. Here pageNum, searchTerm and perPage have
     * no defaults, so the caller must pass perPage.
     */
    suspend fun fetchProducts(apiPath: String, filterOptionList: ProductListLinkSet?, sortingOption: LinkContainer?, pageNum: Int?, searchTerm: String?, perPage: Int): Response<ProductsResponse> {
        val queryParams: ProxyRetrofitQueryMap = ProxyRetrofitQueryMap()
        putFilterOptions(filterOptionList?.brands, queryParams)
        putFilterOptions(filterOptionList?.categories, queryParams)
        putFilterOptions(filterOptionList?.size, queryParams)
        putFilterOptions(filterOptionList?.color, queryParams)
        putFilterOptions(filterOptionList?.selectedPriceRange, queryParams)
        putFilterOptions(filterOptionList?.condition, queryParams)
        putFilterOptions(filterOptionList?.discounts, queryParams)

        // Sorting is sent as the option's code, or null when there is no option.
        return hbxNewApi.getProducts(apiPath, searchTerm, queryParams, sortingOption?.code, pageNum, perPage)
    }

    /**
     * Defaults give page 1, no search term and the class perPage of 24. Every filter list is
     * flattened by putFilterOptions into one query map.
     */
    fun buildProductsCall(apiPath: String, filterOptionList: ProductListLinkSet? = null, sortingOption: LinkContainer? = null, pageNum: Int? = 1, searchTerm: String? = null, perPage: Int = this.perPage): Call<ProductsResponse> {
        val queryParams: ProxyRetrofitQueryMap = ProxyRetrofitQueryMap()
        putFilterOptions(filterOptionList?.brands, queryParams)
        putFilterOptions(filterOptionList?.categories, queryParams)
        putFilterOptions(filterOptionList?.size, queryParams)
        putFilterOptions(filterOptionList?.color, queryParams)
        putFilterOptions(filterOptionList?.selectedPriceRange, queryParams)
        putFilterOptions(filterOptionList?.condition, queryParams)
        putFilterOptions(filterOptionList?.discounts, queryParams)

        return hbxNewApi.getProductsCall(apiPath, searchTerm, queryParams, sortingOption?.code, pageNum, perPage)
    }

    /**
     * Writes one entry per list, keyed by the last option's paramKey plus "[]". For example, two
     * options with paramKey "brands" and codes "a" and "b" give queryMap["brands[]"] = ["a", "b"].
     * A null or empty list adds nothing. A null code becomes "", and a null paramKey gives the key
     * "[]". A later list with the same paramKey replaces an earlier entry.
     */
    fun putFilterOptions(optionList: ArrayList<LinkContainer>?, queryMap: java.util.HashMap<String, Any>) {
        optionList?.run {
            val values = ArrayList<Any>()
            // Overwritten on every pass, so mixed paramKeys in one list all end up under the last
            // option's key.
            var paramKey = ""
            for (option in this) {
                paramKey = option.paramKey ?: ""
                values.add(option.code ?: "")
            }
            if (values.isNotEmpty()) {
                queryMap["$paramKey[]"] = values
            }
        }
    }

    fun fetchProductByUrl(productUrl: String): Call<SingleProductResponse> {
        return hbxNewApi.getProductWithUrl(productUrl)
    }

    suspend fun fetchProductDetails(url: String): Response<ProductResponse> {
        return hbxNewApi.getProductDetails(url)
    }

    suspend fun fetchProductsByIds(ids: List<Long>): Response<ArrayList<Product>> {
        return hbxNewApi.getProductsByIds(ids)
    }

    fun fetchProductBySku(sku: String): Call<SingleProductResponse> {
        return hbxNewApi.getProductWithSKU(sku)
    }

    fun searchSuggestions(apiPath: String, keyword: String): Call<SearchSuggestionsResponse> {
        return hbxNewApi.getSearchSuggestions(apiPath, keyword)
    }

    suspend fun fetchFeaturedBlocks(apiPath: String): Response<BlocksData> {
        return hbxNewApi.getFeaturedBlock(apiPath)
    }

    suspend fun fetchUserInfo(): Response<HbxUser> {
        return hbxNewApi.getUserInfo()
    }

    suspend fun signUpByEmail(email: String, password:String, firstName: String, lastName: String): Response<HbxAuthenticationResponse> {
        val request = HbxSignUpRequest(email = email, firstName = firstName, lastName = lastName, password = password)
        return authenticationApi.signUpByEmail(signUpRequest = request)
    }

    /**
     * Defaults fetch page 1 with a limit of 1000; a null limit is passed through as null.
     */
    suspend fun fetchMyWishlist(page: Int = 1, limit: Int? = 1000): Response<ShopWishlistResponse> {
        return hbxNewApi.getWishlistSummery(pageNum = page, limit = limit)
    }

    suspend fun createWishlist(request: WishlistRequest): Response<ShopWishlist> {
        return hbxNewApi.createWishlist(request = request)
    }

    suspend fun deleteWishlist(wishlist: ShopWishlist): Response<ResponseBody> {
        return hbxNewApi.deleteWishlist(id = wishlist.id)
    }

    suspend fun fetchWishlistByUrl(url: String): Response<ShopWishlist> {
        return hbxNewApi.getWishlistByUrl(url = url)
    }

    suspend fun editWishlist(id: Long, request: EditWishlistRequest): Response<ShopWishlist> {
        return hbxNewApi.editWishlist(id = id, request = request)
    }

    suspend fun editWishlistByUrl(url: String, updateRequest: EditWishlistRequest): Response<ShopWishlist> {
        return hbxNewApi.editWishlistWithUrl(url = url, request = updateRequest)
    }

    /**
     * Defaults ask for the first page of 10; with no sorting option, sort is sent as an empty
     * string.
     */
    suspend fun fetchWishlistByHash(
        idOrHash: String = "",
        sortingOption: LinkContainer? = null,
        pageNum: Int = 1,
        perPage: Int = 10
    ): Response<WishSharePagination> {
        return hbxNewApi.getWishListByHash(
            idOrHash = idOrHash,
            currentPage = pageNum,
            itemPerPage = perPage,
            sort = sortingOption?.code ?: ""
        )
    }

    suspend fun removeSoldOutWishes(wishlistId: Long): Response<ResponseBody> {
        return hbxNewApi.removeSoldoutWishes(wishlistId)
    }

    suspend fun addWishes(request: WishlistRequest): Response<ShopWish> {
        return hbxNewApi.addWishes(request)
    }

    suspend fun removeWishes(request: WishlistRequest): Response<Any> {
        // A request without an id is sent with -1.
        return hbxNewApi.removeWishes(request.id ?: -1)
    }

    /**
     * Calls execute() synchronously, so it blocks the calling thread until the response arrives or
     * an exception is thrown.
     */
    fun removeProductFromWishlist(wishId: Long): Response<ResponseBody> {
        return hbxNewApi.removeProductToWishlist(wishId).execute()
    }

    fun updateUserMeasurement(apiPath: String, measurement: SizeMeasurement): Call<SizeMeasurement> {
        // Only measurements above zero reach the request; see measurementToMap.
        return hbxNewApi.updateUserMeasurement(apiPath, measurementToMap(measurement))
    }

    suspend fun fetchProductSizeRecommendation(productId: String, measurement: SizeMeasurement): Response<SizeRecommendationResponse> {
        return hbxNewApi.getProductSizeRecom(productId, measurementToMap(measurement))
    }

    /**
     * Zero or negative values are treated as unset and left out. For example, chest 96.0 and waist
     * 0.0 give {"chest": 96.0}. All values at zero give an empty map.
     */
    private fun measurementToMap(measurement: SizeMeasurement): HashMap<String, Double> {
        val map = HashMap<String, Double>()
        if (measurement.chest > 0)  measurement.chest.let { map["chest"] = it }
        if (measurement.shoulder > 0)  measurement.shoulder.let { map["shoulder"] = it }
        if (measurement.waist > 0)  measurement.waist.let { map["waist"] = it }
        if (measurement.outsideLeg > 0)  measurement.outsideLeg.let { map["outsideLeg"] = it }
        if (measurement.weight > 0)  measurement.weight.let { map["weight"] = it }
        if (measurement.height > 0)  measurement.height.let { map["height"] = it }

        return map
    }

    /**
     * Goes through authenticationApi, which shares the Retrofit, interceptor and headers with
     * hbxNewApi.
     */
    suspend fun loginByEmail(email: String, password: String): Response<HbxAuthenticationResponse> {
        val request = HbxEmailLoginRequest(email = email, password = password)
        return authenticationApi.loginByEmail(loginRequest = request)
    }

    suspend fun socialLogin(authType: AuthType, request: HbxSocialLoginRequest): Response<HbxAuthenticationResponse> {
        // The provider chooses the endpoint path through authType.authServicePath; the request
        // body is sent as given.
        return authenticationApi.socialLogin(authServicePath = authType.authServicePath, hbxSocialLoginRequest = request)
    }

    suspend fun wechatLogin(code: String): Response<HbxAuthenticationResponse> {
        val request = WechatLoginRequest(code)
        return authenticationApi.wechatLogin(request)
    }

    suspend fun appleSignIn(code: String, clientId: String): Response<HbxAuthenticationResponse> {
        // The code argument is sent as the token parameter.
        return authenticationApi.appleSignIn(token = code, clientId = clientId)
    }

    suspend fun fetchGiftCardDetails(giftCardDetailsRequest: GiftCardDetailsRequest): Response<GiftCardResponse> {
        return hbxNewApi.getGiftCardDetails(giftCardDetailsRequest = giftCardDetailsRequest)
    }

    /**
     * Confirms the current cart identified by cartToken.
     */
    suspend fun confirmCart(confirmCartRequest: ConfirmCartRequest): Response<CartResponse> {
        return hbxNewApi.confirmCart(cartToken, confirmCartRequest)
    }

    suspend fun fetchAddressBook(): Response<AddressBookListResponse> {
        return hbxNewApi.getAddressBookAll()
    }

    suspend fun fetchBagRecommendations(): Response<RecommendationResponse> {
        return hbxNewApi.getBagRecommendationProducts()
    }

    /**
     * Works on the current cart given by cartToken.
     */
    suspend fun removeCartShippingAddress(): Response<CartResponse> {
        return hbxNewApi.removeCartShippingAddress(cartToken)
    }

    suspend fun validateCart(): Response<CartResponse> {
        return hbxNewApi.validateCart(cartToken)
    }

    suspend fun fetchPageByType(pageSlug: String): Response<AlternativeGenericResponse> {
        return hbxNewApi.getPageByType(pageSlug)
    }

    companion object {
        /**
         * Runs for every request. It takes the client explicitly so the companion can read private
         * fields, and reads them at send time. addQueryParameter and addHeader append rather than
         * replace, so a value already on the request appears twice.
         */
        private fun addRequestHeaders(apiClient: HBXNewApiClient, chain: Interceptor.Chain): okhttp3.Response {
            val request = chain.request()
            val url = request.url
            // Query parameters are added before the headers; isRefreshTokenUrl below checks the
            // original URL, not the rewritten one.
            val urlBuilder = url.newBuilder()
                .addQueryParameter("version", apiClient.apiVersion)

            for (item in apiClient.extraQueryParams) {
                urlBuilder.addQueryParameter(item.key, item.value)
            }

            val newUrl = urlBuilder.build()
            //Build request and its headers
            val requestBuilder = request.newBuilder()
                .url(newUrl)
                .addHeader("OS-Type", "android")
                .addHeader("X-OS-Type", "android")
                .addHeader("Device-Type", apiClient.deviceType)
                .addHeader("User-Agent", apiClient.USER_AGENT)
                .addHeader("Accept", "application/json")
                .addHeader("X-Api-Version", apiClient.apiVersion)

            // Always "24" in base 10, from the field, not from a per-call perPage.
            requestBuilder.addHeader("Per-Page", apiClient.perPage.toString(10))

            // Both conditions must hold, so the refresh call never carries a cart token.
            if (apiClient.cartToken.isNotEmpty() && !apiClient.isRefreshTokenUrl(url)) {
                requestBuilder.addHeader("X-Cart-Token", apiClient.cartToken)
            }
            if (apiClient.fcmToken.isNotEmpty()) {
                requestBuilder.addHeader("X-Fcm-Token", apiClient.fcmToken)
            }
            if (apiClient.stripeVersion.isNotEmpty()) {
                requestBuilder.addHeader("Stripe-Version", apiClient.stripeVersion)
            }
            // A null or empty token adds no header. The refresh-token call is also excluded.
            if (apiClient.token?.isNotEmpty() == true && !apiClient.isRefreshTokenUrl(url)) {
                requestBuilder.addHeader("Authorization", "Bearer ${apiClient.token}")
            }
            if (!TextUtils.isEmpty(apiClient.language)) {
                requestBuilder.addHeader("Accept-Language", apiClient.language)
            }
            // Always true while cacheMaxAge is 60, giving "public, max-age=60".
            if (apiClient.cacheMaxAge > 0) {
                val cacheControl = "public, max-age=" + apiClient.cacheMaxAge
                requestBuilder.addHeader("Cache-Control", cacheControl)
            }
            // accessToken is sent under the DeviceToken header name, not as Authorization.
            if (!TextUtils.isEmpty(apiClient.accessToken)) {
                requestBuilder.addHeader("DeviceToken", apiClient.accessToken)
            }

            // Joins the filtered values with commas, for example
            // "googlePay,creditCard,paypal,web".
            val paymentMethods = TextUtils.join(",", apiClient.getPaymentMethodValues())
            paymentMethods?.let {
                requestBuilder.addHeader("Accept-Payment-Methods", paymentMethods)
            }

            // The request is rebuilt before proceeding, so later interceptors and the server see
            // the new URL and headers.
            return chain.proceed(requestBuilder.build())
        }

        /**
         * Produces "/ClientKit/ShopClient/<appVersion> (<Build.BRAND>; android
         * <Build.VERSION.RELEASE>; <Build.MODEL>)". For example, appVersion "5.0" gives
         * "/ClientKit/ShopClient/5.0 (…; android …; …)".
         */
        fun buildUserAgent(appVersion: String): String {
            return "/ClientKit/" +
                    "ShopClient/" + appVersion +
                    " (" + Build.BRAND + "; " + "android " +
                    Build.VERSION.RELEASE +
                    "; " + Build.MODEL + ")"
        }
    }
    /**
     * Takes no arguments; the list comes entirely from the service.
     */
    suspend fun fetchSfAreas(): Response<SFAreaResponse> {
        return hbxNewApi.getSFAreas()
    }
    /**
     * Both filters default to null and are passed through as they are; pickupPointId is sent under
     * the service's pointId parameter.
     */
    suspend fun fetchSfPoints(districtId: Int? = null,  pickupPointId: Int? =null): Response<SFPointResponse> {
        return hbxNewApi.getSFPoints(districtId = districtId, pointId = pickupPointId)
    }

}
