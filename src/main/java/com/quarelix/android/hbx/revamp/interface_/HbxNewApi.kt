/*
 * Declares the HTTP endpoints of the store backend as a Retrofit interface, covering products,
 * sizing, app config, wishlists, orders, carts and checkout, addresses, search and account data.
 * Retrofit builds the implementation. Methods that return Call are blocking or callback style.
 * Suspend methods must run inside a coroutine and hand back a Response, so a non-2xx status shows
 * up as an unsuccessful Response and is not thrown. Many operations come in pairs: a Call and a
 * suspend form, or a Long and a String id that select different paths. Methods taking @Url let the
 * caller supply the whole address, and cart operations are keyed by a cart token string.
 */
package com.quarelix.android.hbx.revamp.interface_

import com.quarelix.android.hbx.address.sfPickUp.SFAreaResponse
import com.quarelix.android.hbx.address.sfPickUp.SFPointResponse
import com.quarelix.android.hbx.config.LocalizedLink
import com.quarelix.android.hbx.products.requests.ProductIds
import com.quarelix.android.hbx.revamp.address.AddressBookListResponse
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.address.AddressPredication
import com.quarelix.android.hbx.revamp.address.AddressSuggestionDetails
import com.quarelix.android.hbx.revamp.address.DefaultAddressRequest
import com.quarelix.android.hbx.revamp.address.ServiceAddressModel
import com.quarelix.android.hbx.revamp.alernative.AlternativeGenericResponse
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
import com.quarelix.android.hbx.revamp.orderHistory.OrderHistoryResponse
import com.quarelix.android.hbx.revamp.product.ProductResponse
import com.quarelix.android.hbx.revamp.products.ProductsResponse
import com.quarelix.android.hbx.revamp.products.RecommendationResponse
import com.quarelix.android.hbx.revamp.recommendation.BrandRecommendationResponse
import com.quarelix.android.hbx.revamp.search.SearchSuggestionsResponse
import com.quarelix.android.hbx.revamp.template.HtmlTemplate
import com.quarelix.android.hbx.revamp.wishlist.EditWishlistRequest
import com.quarelix.android.hbx.sizing.MeasurementResponse
import com.quarelix.android.hbx.sizing.SizeMeasurement
import com.quarelix.android.hbx.sizing.SizeRecommendationResponse
import com.quarelix.android.hbx.wishlist.WishlistRequest
import com.zensatix.sdk.api.model.common.authentication.HbxAuthenticationResponse
import com.zensatix.sdk.api.model.common.authentication.RefreshTokenRequest
import com.zensatix.sdk.api.model.hypebeaststore.BrandsResponse
import com.zensatix.sdk.api.model.hypebeaststore.MobileConfigResponse
import com.zensatix.sdk.api.model.hypebeaststore.ProductList
import com.zensatix.sdk.api.model.hypebeaststore.SingleProductResponse
import com.zensatix.sdk.api.model.hypebeaststore.common.Customer
import com.zensatix.sdk.api.model.hypebeaststore.common.HbxUser
import com.zensatix.sdk.api.model.hypebeaststore.orderHistory.OrderEnquiryRequest
import com.zensatix.sdk.api.model.hypebeaststore.orderHistory.SpendingResponse
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWish
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWishlist
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWishlistResponse
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.WishSharePagination

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface HbxNewApi {
    @GET
    fun getBrands(@Url url: String): Call<BrandsResponse>

    /**
     * This POST overload uses a fixed path, and the PUT overload below sends the same
     * name-to-number map to a URL the caller supplies. Kotlin picks between them by whether a url
     * argument is passed.
     */
    @POST("account/measurements")
    fun updateUserMeasurement(@Body sizeMeasurement: HashMap<String, Double> ): Call<SizeMeasurement>

    @PUT
    fun updateUserMeasurement(@Url url: String, @Body sizeMeasurement: HashMap<String, Double>): Call<SizeMeasurement>

    @GET("account/measurements")
    fun getUserMeasurement(): Call<MeasurementResponse>

    @GET
    fun getUserMeasurement(@Url url: String): Call<SizeMeasurement>

    /**
     * The argument type decides the endpoint. A Long id goes to products/{id}/size-recommendation,
     * and a String id goes to api/v2/products/{id}/size-recommendation.
     */
    @POST("products/{productId}/size-recommendation")
    fun getProductSizeRecommendation(@Path("productId") productId: Long, @Body sizeMeasurement: HashMap<String, Double>): Call<SizeRecommendationResponse>

    @POST("api/v2/products/{productId}/size-recommendation")
    fun getProductSizeRecommendation(@Path("productId") productId: String, @Body sizeMeasurement: HashMap<String, Double>): Call<SizeRecommendationResponse>

    /**
     * This and getProductWithSKU fill the same path template. Retrofit writes the value with
     * toString and percent-encodes it, so 123L and "ABC-1" become products/123 and products/ABC-1.
     */
    @GET("products/{productId}")
    fun getProductWithId(@Path("productId") productId: Long): Call<SingleProductResponse>

    @GET("products/{productId}")
    fun getProductWithSKU(@Path("productId") productId: String): Call<SingleProductResponse>

    /**
     * POSTs the id list as a body and returns a Call. The suspend getProductsByIds near the end of
     * the interface sends ids as repeated query parameters on a GET instead.
     */
    @POST("products/list")
    fun getProductsByIds(@Body productIds: ProductIds): Call<List<com.zensatix.sdk.api.model.symfony.product.Product>>

    @GET
    fun getProductWithUrl(@Url url: String): Call<SingleProductResponse>

    @Deprecated("")
    @GET("api/v2/shop/wishlists")
    fun getWishlistsJava(@Query("page") pageNum: Int?, @Query("limit") limit: Int?): Call<ShopWishlistResponse>

    /**
     * Nullable q, sort, page and limit are dropped when null. Each filterOption entry becomes
     * key=value(toString), and because encoded is false Retrofit percent-encodes it, so "color" to
     * "dark red" is sent as color=dark%20red.
     */
    @GET
    fun getProductsCall(
        @Url url: String,
        @Query("q") query: String?,
        @QueryMap(encoded = false) filterOption: HashMap<String, Any>,
        @Query("sort") sort: String?,
        @Query("page") pageNum: Int?,
        @Query("limit") productsPerPage: Int?
    ): Call<ProductsResponse>

    @GET
    fun getProductWithUrlRevamp(@Url url: String): Call<ProductResponse>

    /**
     * Shares its path with the suspend getMobileConfig(country). Callers choose between them by
     * execution style and by the ConfigResponse result, not by endpoint.
     */
    @GET("apps/hbx/config")
    fun getHbxConfigCall(@Query("country") country: String): Call<ConfigResponse>

    @GET("mobile-api/v1/config.json")
    fun getMobileConfig(): Call<MobileConfigResponse>

    /**
     * Hits the same endpoint as the suspend getEndpoints, returning a Call for non-coroutine
     * callers.
     */
    @GET("apps/hbx/config/endpoints")
    fun getEndpointsCall(): Call<ArrayList<LocalizedLink>>

    @GET("account/returns")
    fun getReturns(): Call<Any>

    /**
     * Adding is a GET keyed by product id. The raw ResponseBody is returned unparsed, so the
     * caller must close it.
     */
    @GET("account/wishlist/add/{productId}")
    fun addProductToWishlist(@Path("productId") productId: Long): Call<ResponseBody>

    /**
     * Sends the same DELETE as the suspend removeWishes; this form returns a Call.
     */
    @DELETE("api/v2/shop/wishes/{id}")
    fun removeProductToWishlist(@Path("id") id: Long): Call<ResponseBody>

    @GET("account/wishlist")
    fun getWishlist(@Query("page") pageNum: Int): Call<ProductList>

    /**
     * Each state becomes a repeated state[] parameter, for example state[]=new&state[]=paid.
     * Kotlin callers that pass only states get limit 10, page 1 and all three orderings
     * descending. Passing null for limit or page removes that parameter.
     */
    @GET("api/v2/shop/orders")
    suspend fun getOrders(
        @Query("state[]") states: List<String>,
        @Query("limit") limit: Int? = 10,
        @Query("order[createdAt]") createdAt: String = "desc",
        @Query("order[updatedAt]") updateAt: String = "desc",
        @Query("order[checkoutCompletedAt]") checkoutCompletedAt: String = "desc",
        @Query("page") pageNum: Int? = 1
    ): Response<OrderHistoryResponse>

    /**
     * The query string is fixed in the relative URL, so this always asks for the ten most recently
     * updated orders in the cart state and takes no arguments.
     */
    @GET("api/v2/shop/orders?state=cart&order[updatedAt]=desc&order[createdAt]=desc&limit=10")
    suspend fun getLastestCartList(): Response<OrderHistoryResponse>

    @GET
    suspend fun getLatestCart(@Url url: String): Response<CartResponse>

    @GET("api/v1/carts/{token}/shipping-methods")
    suspend fun getShippingMethods(@Path("token") token: String): Response<ShippingMethodResponse>

    @GET
    suspend fun getProductShipments(@Url url: String): Response<ShippingMethodResponse>

    /**
     * When glance is null the parameter is omitted. Otherwise it is sent as its integer value.
     */
    @GET("api/v1/carts/{token}/payment-methods")
    suspend fun getPaymentMethods(
        @Path("token") token: String,
        @Query("glance") flag: Int?
    ): Response<PaymentMethodResponse>

    /**
     * Both defaults are 1000, which asks for the whole country list in one page rather than paging
     * through it.
     */
    @GET("api/v2/shop/countries")
    suspend fun getCountryList(
        @Query("itemsPerPage") itemsPerPage: Int = 1000,
        @Query("limit") limit: Int = 1000
    ): Response<CountryResponse>

    @GET("api/v2/shop/addresses/all")
    suspend fun getAddressBookAll(): Response<AddressBookListResponse>

    @POST("api/v2/shop/addresses")
    suspend fun createAddress(@Body request: AddressModel): Response<AddressModel>

    @GET("api/v2/shop/sf-areas")
    suspend fun getSFAreas(): Response<SFAreaResponse>

    /**
     * Either id may be null, and a null one is left out of the query. This lets the call filter by
     * district, by point, by both or by neither.
     */
    @GET("api/v2/shop/sf-points")
    suspend fun getSFPoints(
        @Query("districtId") districtId: Int?,
        @Query("pointId") pointId: Int?,
    ): Response<SFPointResponse>

    /**
     * Update and delete parse their result as ErrorResponse, so a caller reads the outcome from
     * that body together with the status code.
     */
    @PUT("api/v2/shop/addresses/{addressId}")
    suspend fun updateAddress(
        @Path("addressId") addressId: Long,
        @Body request: AddressModel
    ): Response<ErrorResponse>

    @DELETE("api/v2/shop/addresses/{addressId}")
    suspend fun removeAddress(
        @Path("addressId") addressId: Long
    ): Response<ErrorResponse>

    /**
     * The default address is changed through a PUT on the customer resource keyed by customer id,
     * not through the address resource.
     */
    @PUT("api/v2/shop/customers/{customerId}")
    suspend fun setDefaultAddress(
        @Path("customerId") id: Int,
        @Body request: DefaultAddressRequest
    ): Response<Customer>

    @DELETE("api/v1/carts/{token}/shipping-address")
    suspend fun removeCartShippingAddress(
        @Path("token") token: String
    ): Response<CartResponse>

    @GET("api/v2/shop/carts/{token}")
    suspend fun getCartSummary(@Path("token") token: String): Response<CartResponse>

    @GET("api/v2/shop/orders/{token}")
    suspend fun getOrderDetail(@Path("token") token: String): Response<CartResponse>

    /**
     * PUT on this path changes cart settings, while updateCartContent POSTs a ShoppingCartBag to
     * the same path. The HTTP method is the only thing that selects the behaviour.
     */
    @PUT("api/v1/carts/{token}")
    suspend fun updateShoppingSetting(
        @Path("token") token: String,
        @Body cartSetting: ShoppingCartSetting
    ): Response<CartResponse>

    @POST("api/v1/carts")
    suspend fun createNewCart(@Body cartSetting: ShoppingCartSetting): Response<CartResponse>

    /**
     * getCartContentCall below requests the same cart, but as a Call.
     */
    @GET("api/v1/carts/{token}")
    suspend fun getCartContent(@Path("token") token: String): Response<CartResponse>

    @GET("api/v1/carts/{token}/validate")
    suspend fun validateCart(@Path("token") token: String): Response<CartResponse>

    @GET("api/v1/carts/{token}")
    fun getCartContentCall(@Path("token") token: String): Call<CartResponse>

    @POST("giftcard/balance")
    suspend fun getGiftCardDetails(@Body giftCardDetailsRequest: GiftCardDetailsRequest): Response<GiftCardResponse>

    /**
     * Items are posted to the cart's items sub-path. The whole updated cart comes back as
     * CartResponse.
     */
    @POST("api/v1/carts/{token}/items")
    suspend fun updateCartItem(
        @Path("token") token: String,
        @Body shoppingCartItem: ShoppingCartItem
    ): Response<CartResponse>

    @POST("api/v1/carts/{token}")
    suspend fun updateCartContent(
        @Path("token") token: String,
        @Body cartRequest: ShoppingCartBag
    ): Response<CartResponse>

    /**
     * The search endpoint is supplied per call, and the query is always sent because it is
     * non-null.
     */
    @GET
    fun getSearchSuggestions(
        @Url url: String,
        @Query("q") query: String
    ): Call<SearchSuggestionsResponse>

    /**
     * Checkout is a POST on the cart token. The result is parsed as CartResponse, the same type
     * used for cart reads.
     */
    @POST("api/v1/carts/{token}/checkout")
    suspend fun confirmCart(
        @Path("token") token: String,
        @Body confirmCartRequest: ConfirmCartRequest
    ): Response<CartResponse>

    @GET
    suspend fun getHtmlTemplate(@Url url: String): Response<HtmlTemplate>

    @GET
    suspend fun getPageByType(@Url url: String): Response<AlternativeGenericResponse>

    /**
     * All three query values are non-null and so always appended. The sessionToken passed here is
     * expected again by getAddressPredicationDetails together with the chosen placeId.
     */
    @GET
    suspend fun getAddressPredication(
        @Url url: String,
        @Query("key") key: String,
        @Query("sessionToken") sessionToken: String,
        @Query("countryCode") countryCode: String
    ): Response<ArrayList<AddressPredication>>

    @GET
    suspend fun getAddressPredicationDetails(
        @Url url: String,
        @Query("sessionToken") sessionToken: String,
        @Query("placeId") placeId: String
    ): Response<AddressSuggestionDetails>

    @GET
    suspend fun getFeaturedBlock(@Url url: String): Response<BlocksData>

    @GET
    suspend fun getTrendingBrand(@Url url: String): Response<BrandRecommendationResponse>

    @GET("cart/recommendation")
    suspend fun getBagRecommendationProducts(): Response<RecommendationResponse>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment in the base URL. Relative paths elsewhere in this interface are appended to the base
     * URL's path instead.
     */
    @GET("/api/v2/shop/users/me")
    suspend fun getUserInfo(): Response<HbxUser>

    @GET("/api/v2/shop/users/me")
    fun getUserInfoCall(): Call<HbxUser>

    /**
     * This returns Call, so the caller runs it through execute or enqueue.
     */
    @GET("/api/v1/token")
    fun refreshToken(): Call<HbxUser>

    /**
     * Uses the same endpoint and body as refreshTokenCall below, but returns a Call. It therefore
     * suits code that cannot suspend, for example while rebuilding a request outside a coroutine.
     */
    @POST("api/v2/shop/refresh-token")
    fun refreshToken(@Body refreshTokenRequest: RefreshTokenRequest): Call<HbxAuthenticationResponse>

    @POST("api/v2/shop/refresh-token")
    suspend fun refreshTokenCall(@Body refreshTokenRequest: RefreshTokenRequest): Response<HbxAuthenticationResponse>

    /**
     * The account endpoints are read from a different config path than the store endpoints fetched
     * by getEndpoints.
     */
    @GET("apps/account/config/endpoints")
    suspend fun getAccountEndpoints(): Response<ArrayList<LocalizedLink>>

    @GET("apps/hbx/config/endpoints")
    suspend fun getEndpoints(): Response<ArrayList<LocalizedLink>>

    @GET("apps/hbx/config")
    suspend fun getMobileConfig(@Query("country") country: String): Response<ConfigResponse>

    @GET
    suspend fun getServiceAddressInfo(@Url url: String): Response<ServiceAddressModel>

    @GET("api/v2/shop/wishlists/summary")
    suspend fun getWishlistSummery(@Query("page") pageNum: Int?, @Query("limit") limit: Int?): Response<ShopWishlistResponse>

    @GET
    suspend fun getWishlistByUrl(@Url url: String): Response<ShopWishlist>

    @POST("api/v2/shop/wishes")
    suspend fun addWishes(@Body request: WishlistRequest): Response<ShopWish>

    @POST("account/wishlist/bulk-move")
    suspend fun moveWishes(@Body request: WishlistRequest): Response<Any>

    @DELETE("api/v2/shop/wishes/{id}")
    suspend fun removeWishes(@Path("id") id: Long): Response<Any>

    /**
     * The body defaults to a bare object, so a Kotlin caller can pass only the wishlist id.
     * Whatever the converter makes of that object is what gets sent.
     */
    @PUT("api/v2/shop/wishlists/{wishlistId}/remove-sold-out")
    suspend fun removeSoldoutWishes(@Path("wishlistId") wishlistId: Long, @Body request: Any = Any()): Response<ResponseBody>

    @PUT("api/v2/shop/wishlists/{id}")
    suspend fun editWishlist(@Path("id") id: Long, @Body request: EditWishlistRequest): Response<ShopWishlist>

    /**
     * Same body and result as editWishlist, but the target URL comes from the caller rather than a
     * wishlist id.
     */
    @PUT
    suspend fun editWishlistWithUrl(@Url url: String, @Body request: EditWishlistRequest): Response<ShopWishlist>

    @POST("api/v2/shop/wishlists")
    suspend fun createWishlist(@Body request: WishlistRequest): Response<ShopWishlist>

    @DELETE("api/v2/shop/wishlists/{id}")
    suspend fun deleteWishlist(@Path("id") id: Long): Response<ResponseBody>

    /**
     * Works like getProductSizeRecommendation: the Long form and the String form hit different
     * paths, and this pair suspends.
     */
    @POST("products/{productId}/size-recommendation")
    suspend fun getProductSizeRecom(@Path("productId") productId: Long, @Body sizeMeasurement: HashMap<String, Double>): Response<SizeRecommendationResponse>

    @POST("api/v2/products/{productId}/size-recommendation")
    suspend fun getProductSizeRecom(@Path("productId") productId: String, @Body sizeMeasurement: HashMap<String, Double>): Response<SizeRecommendationResponse>

    @GET
    suspend fun getSizeMeasurement(@Url url: String): Response<SizeMeasurement>

    @GET
    suspend fun getProductDetails(@Url url: String): Response<ProductResponse>

    /**
     * Each id is sent as a repeated id[] parameter, for example id[]=5&id[]=9, on a GET to
     * products.
     */
    @GET("products")
    suspend fun getProductsByIds(@Query("id[]") ids: List<Long>): Response<ArrayList<Product>>

    /**
     * This does the same as getProductsCall but suspends and returns a Response instead of a Call.
     */
    @GET
    suspend fun getProducts(
        @Url url: String,
        @Query("q") query: String?,
        @QueryMap(encoded = false) filterOption: HashMap<String, Any>,
        @Query("sort") sort: String?,
        @Query("page") pageNum: Int?,
        @Query("limit") productsPerPage: Int?
    ): Response<ProductsResponse>

    /**
     * Because of the leading slash this resolves from the host root, like the users/me calls.
     */
    @GET("/account/spending")
    suspend fun getAccountSpending(): Response<SpendingResponse>

    @POST("orders/search")
    suspend fun getOrderStatus(@Body enquiry: OrderEnquiryRequest): Response<CartResponse>

    /**
     * The path segment is a free-form string. Page, limit and sort are non-null, so all three are
     * always sent.
     */
    @GET("api/v2/shop/products/from/wishlist/{idOrHash}")
    suspend fun getWishListByHash(
        @Path("idOrHash") idOrHash: String,
        @Query("page") currentPage: Int,
        @Query("limit") itemPerPage: Int,
        @Query("sort") sort: String
    ): Response<WishSharePagination>

    /**
     * The whole body is returned as raw bytes. Without a streaming annotation Retrofit buffers it
     * fully in memory before returning, and the caller must close the ResponseBody.
     */
    @GET
    suspend fun downloadInvoice(@Url fileUrl: String): Response<ResponseBody>
}
