/*
 * Passes order-screen requests straight to the API client: paged order history, a single order
 * looked up by token, and an enquiry submission. Each method returns the raw Retrofit Response, so
 * the caller checks the status and reads the body, and no token is set on the client here.
 */
package com.tallatia.hbstore.data.respoitory

import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.orderHistory.OrderHistoryResponse
import com.tallatia.hbstore.life.HbxMainApplication
import com.zensatix.sdk.api.model.hypebeaststore.orderHistory.OrderEnquiryRequest
import org.kodein.di.KodeinAware
import org.kodein.di.LazyKodein
import org.kodein.di.generic.instance
import retrofit2.Response

class OrderRepository(context: HbxMainApplication) : KodeinAware {

    override val kodein: LazyKodein = context.kodein

    private val hbxNewApiClient : HBXNewApiClient by instance()

    suspend fun fetchOrderHistory(page : Int) : Response<OrderHistoryResponse> {
        return hbxNewApiClient.fetchOrderHistory(page)
    }

    suspend fun fetchCartByToken(token: String) : Response<CartResponse> {
        return hbxNewApiClient.fetchOrderDetail(token)
    }

    /**
     * The enquiry goes out through the client's fetchOrderStatus call, and its reply is typed as a
     * cart.
     */
    suspend fun submitOrderEnquiry(request: OrderEnquiryRequest) : Response<CartResponse> {
        return hbxNewApiClient.fetchOrderStatus(request)
    }

    companion object

}
