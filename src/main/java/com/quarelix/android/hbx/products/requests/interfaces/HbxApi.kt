/*
 * Retrofit interface that declares the store's HTTP endpoints for config, support status, token
 * refresh, products, cart, address book, measurements, orders, wishlists and Stripe payments.
 * Retrofit builds the implementation, and relative paths resolve against a base URL set where that
 * instance is created. Methods come in three styles. A Call is run by execute or enqueue, a Single
 * emits once, and a suspend function returns a Response. No state is shared between methods, but
 * the cart mutations all answer with a ShoppingCart, so callers can replace their cart with the
 * returned one.
 */
package com.quarelix.android.hbx.products.requests.interfaces

import com.quarelix.android.hbx.address.AddressRequest
import com.quarelix.android.hbx.payment.CheckoutDetail
import com.quarelix.android.hbx.payment.PaymentRequest
import com.quarelix.android.hbx.pro.ProResponse
import com.quarelix.android.hbx.products.requests.ProductIds
import com.quarelix.android.hbx.sizing.MeasurementResponse
import com.quarelix.android.hbx.sizing.SizeMeasurement
import com.quarelix.android.hbx.sizing.SizeRecommendationResponse
import com.quarelix.android.hbx.wishlist.WishlistRequest
import com.google.gson.JsonElement
import com.zensatix.sdk.api.model.Alternative
import com.zensatix.sdk.api.model.common.authentication.TokenResponse
import com.zensatix.sdk.api.model.hypebeaststore.BrandsResponse
import com.zensatix.sdk.api.model.hypebeaststore.MobileConfigResponse
import com.zensatix.sdk.api.model.hypebeaststore.ProductList
import com.zensatix.sdk.api.model.hypebeaststore.ProductsResponse
import com.zensatix.sdk.api.model.hypebeaststore.SingleProductResponse
import com.zensatix.sdk.api.model.hypebeaststore.orderHistory.OrderEnquiryRequest
import com.zensatix.sdk.api.model.hypebeaststore.orderHistory.OrderHistoryResponse
import com.zensatix.sdk.api.model.hypebeaststore.orderHistory.OrderStatusResponse
import com.zensatix.sdk.api.model.hypebeaststore.shoppingCart.AddCartItemResponse
import com.zensatix.sdk.api.model.hypebeaststore.support.SupportAvailabilityResponse
import com.zensatix.sdk.api.model.symfony.ShoppingCart
import com.zensatix.sdk.api.model.symfony.product.Product
import com.zensatix.sdk.api.requests.hbx.shoppingCart.ShoppingCartRequest

import io.reactivex.Single

import java.util.ArrayList
import java.util.HashMap

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface HbxApi {

    @GET("mobile-api/v1/config.json")
    fun getMobileConfig(): Call<MobileConfigResponse>

    /**
     * Same endpoint as the next method. This form returns a Call for callback use, while the next
     * returns a Single that fails with an HttpException on a non-2xx status.
     */
    @GET("mobile-api/v1/store-support-availability.json")
    fun getSupportAvailabilityStatusWithCallback(): Call<SupportAvailabilityResponse>

    @GET("mobile-api/v1/store-support-availability.json")
    fun getSupportAvailabilityStatusObservable(): Single<SupportAvailabilityResponse>

    @GET("account/vip")
    fun getHbxPro(): Call<ProResponse>

    @GET("api/token-refresh")
    fun getRefreshedAuthToken(): Call<TokenResponse>

    /**
     * The leading slash resolves from the host root and drops any path in the base URL. With a
     * base ending in "/store/", this still hits "/api/v1/users/me".
     */
    @GET("/api/v1/users/me")
    fun getUserInfo(): Call<Any>

    @GET
    fun getBrands(@Url url: String?): Call<BrandsResponse>

    /**
     * With encoded = false, Retrofit percent-encodes the map's keys and values. For example, the
     * map {"sort":"price"} with page 2 and limit 20 adds "?sort=price&page=2&limit=20". A "page"
     * key inside the map would be sent alongside the explicit page parameter, not replace it.
     */
    @GET
    fun getProducts(@Url url: String?,
                    @QueryMap(encoded = false) sortingOption: Map<String, String>,
                    @Query("page") pageNum: Int,
                    @Query("limit") productsPerPage: Int): Call<ProductsResponse>

    @GET("products/{productId}")
    fun getProductWithId(@Path("productId") productId: Long): Call<SingleProductResponse>

    @GET
    fun getProductWithUrl(@Url productUrl: String): Call<SingleProductResponse>

    /**
     * Returns the raw JSON tree for callers that pick fields out themselves instead of mapping to
     * a model.
     */
    @GET
    fun getAsJsonElement(@Url url: String): Call<JsonElement>

    @GET
    fun getPageType(@Url url: String?): Call<Alternative>

    /**
     * Retrofit omits the "q" parameter when query is null.
     */
    @GET
    fun getSearchAutoComplete(@Url url: String?, @Query("q") query: String?): Call<Any>

    @GET("cart")
    fun getCart(): Call<ShoppingCart>

    @POST("cart")
    fun updateCart(@Body cartRequest: ShoppingCartRequest): Call<ShoppingCart>

    @POST("cart/detail")
    fun updateCheckoutDetail(@Body checkoutDetail: CheckoutDetail): Call<ShoppingCart>

    /**
     * Gson serializes the map's entries as the JSON body, so the caller chooses the keys.
     */
    @POST("cart/pending")
    fun confirmOrder(@Body requestBody: HashMap<String, Any>): Call<Any>

    /**
     * Both addCartItem overloads target cart/add. This one sends a GET with query parameters, so
     * variantId 42 and amount 1 give "cart/add?variant_id=42&quantity=1". The next one POSTs a
     * string map as the body.
     */
    @GET("cart/add")
    fun addCartItem(@Query("variant_id") variantId: Long,
                    @Query("quantity") amount: Int): Call<AddCartItemResponse>

    @POST("cart/add")
    fun addCartItem(@Body cartItem: HashMap<String, String>): Call<AddCartItemResponse>

    /**
     * Answers with the updated cart rather than only a status.
     */
    @DELETE("cart/{itemId}")
    fun removeCartItem(@Path("itemId") itemId: Long): Call<ShoppingCart>

    // AddressBook API

    @GET("api/v1/users/me/addresses")
    fun getAddressBook(): Call<Any>

    @POST("api/v1/users/me/addresses")
    fun createAddress(@Body request: AddressRequest): Call<Any>

    /**
     * ResponseBody is returned unparsed, so callers can read the status without a model.
     */
    @DELETE("api/v1/users/me/addresses/{addressId}")
    fun removeAddress(@Path("addressId") addressId: Long): Call<ResponseBody>

    @PUT("api/v1/users/me/addresses/{addressId}")
    fun updateAddress(@Path("addressId") addressId: Long, @Body request: AddressRequest): Call<Any>

    /**
     * addressType is a path segment, and Retrofit percent-encodes any "/" in it rather than adding
     * a segment.
     */
    @PUT("api/v1/users/me/addresses/{addressId}/{addressType}")
    fun setAddress(@Path("addressId") addressId: Long, @Path("addressType") addressType: String): Call<Any>

    // User Measurement API

    @GET("account/measurements")
    fun getUserMeasurement(): Call<MeasurementResponse>

    @POST("account/measurements")
    fun updateUserMeasurement(@Body sizeMeasurement: HashMap<String, Double>): Call<SizeMeasurement>

    /**
     * The measurement map is posted as JSON and the recommendation depends on productId.
     */
    @POST("products/{productId}/size-recommendation")
    fun getProductSizeRecommendation(@Path("productId") productId: Long, @Body sizeMeasurement: HashMap<String, Double>): Call<SizeRecommendationResponse>

    // Order API
    @POST("order-status")
    fun getOrderStatus(@Body enquiry: OrderEnquiryRequest): Call<OrderStatusResponse>

    @GET("account/orders")
    fun getOrders(): Call<OrderHistoryResponse>

    @GET("account/returns")
    fun getReturns(): Call<Any>

    // Wishlist API
    @GET("account/wishlist")
    fun getWishlist(@Query("page") pageNum: Int): Call<ProductList>

    /**
     * These wishlist changes use GET and return the body unparsed.
     */
    @GET("account/wishlist/add/{productId}")
    fun addProductToWishlist(@Path("productId") productId: Long): Call<ResponseBody>

    @GET("account/wishlist/remove/{productId}")
    fun removeProductToWishlist(@Path("productId") productId: Long): Call<ResponseBody>

    // Payment API

    @FormUrlEncoded
    @POST("stripe/ephemeral-key")
    fun getEphemeralKey(@FieldMap apiVersionMap: Map<String, String>): Single<ResponseBody>

    @POST("stripe/payment-intent")
    fun getStripeClientSecret(@Body paymentRequest: PaymentRequest): Call<Any>

    @POST
    fun sendPaymentRequest(@Url paymentUrl: String, @Body paymentRequest: PaymentRequest): Call<Any>

    // Coroutine


    @POST("cart/add")
    suspend fun addCartItem2(@Body cartItem: HashMap<String, String>): Response<AddCartItemResponse>

    /**
     * Call form of the next method on the same endpoint. A null pageNum leaves "page" out of the
     * query.
     */
    @GET("account/wishlists")
    fun getWishlistsJava(@Query("page") pageNum: Int?): Call<ProductList>

    @GET("account/wishlists")
    suspend fun getWishlists(@Query("page") pageNum: Int?): Response<ProductList>

    /**
     * Reads one wishlist's products by ID, paged like the list endpoint.
     */
    @GET("account/wishlist/{wishlistId}")
    suspend fun getWishes(@Path("wishlistId") wishlistId: Long,
                          @Query("page") pageNum: Int?): Response<ProductList>

    @POST("account/wishlist/bulk")
    suspend fun addWishes(@Body request: WishlistRequest?): Response<Any>

    @POST("account/wishlist/bulk-remove")
    suspend fun removeWishes(@Body request: WishlistRequest?): Response<Any>

    @POST("account/wishlist/bulk-move")
    suspend fun moveWishes(@Body request: WishlistRequest?): Response<Any>

    /**
     * The trailing slash is kept in the request path and must match what the server routes.
     */
    @PUT("account/wishlists/")
    suspend fun editWishlist(@Body request: WishlistRequest?): Response<Any>

    @GET("account/wishlist/remove-sold-out/{wishlistId}")
    suspend fun removeSoldoutWishes(@Path("wishlistId") wishlistId: Long): Response<Any>

    @POST("account/wishlists/")
    suspend fun createWishlist(@Body request: WishlistRequest?): Response<Any>

    @DELETE("account/wishlists/{id}/")
    suspend fun deleteWishlist(@Path("id") id: Long): Response<Any>

    /**
     * Two getProductsByIds overloads share products/list and differ in body type, so Kotlin picks
     * one by argument type. This one sends {"product_ids":[...]} as the body.
     */
    @POST("products/list")
    fun getProductsByIds(@Body productIds: ProductIds?): Call<List<Product?>?>?

    @POST("products/list")
    suspend fun getProductsByIds(@Body request: WishlistRequest?): Response<ArrayList<Product>>


    /**
     * Overload of getOrderStatus that looks up an order by its public hash in the path instead of
     * posting an enquiry body.
     */
    @GET("order/public/{publicHash}")
    suspend fun getOrderStatus(@Path("publicHash") publicHash: String): Response<OrderStatusResponse>

    /**
     * Suspend counterpart of getProductSizeRecommendation on the same endpoint.
     */
    @POST("products/{productId}/size-recommendation")
    suspend fun getProductSizeRecom(@Path("productId") productId: Long, @Body sizeMeasurement: HashMap<String, Double>): Response<SizeRecommendationResponse>
}
