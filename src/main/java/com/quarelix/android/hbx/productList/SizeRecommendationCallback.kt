/*
 * Retrofit callback for a product's size recommendation that stores a usable result in the
 * fragment's cache. Canceled calls are ignored, and other failures are only logged with the
 * product id and name. A response is dropped silently when it has no body, an unsuccessful status,
 * no recommendation or a zero product id.
 */
package com.quarelix.android.hbx.productList

import android.util.Log
import com.quarelix.android.hbx.sizing.SizeRecommendationResponse
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SizeRecommendationCallback(
    private val product: Product,
    private val fragment: ProductPagerItemFragment
): Callback<SizeRecommendationResponse> {
    override fun onFailure(call: Call<SizeRecommendationResponse>, t: Throwable) {
        if (call.isCanceled) {
            return
        }
        fragment.getCrashlyticsHelperOf().log(
            Log.ERROR,
            "ProductPagerItemFrag",
            "failed to retrieve size recommendation; productId=${product.productId}; product.name=${product.name}",
            t
        )
    }

    override fun onResponse(
        call: Call<SizeRecommendationResponse>,
        response: Response<SizeRecommendationResponse>
    ) {
        val result = response.body() ?: return

        if (!response.isSuccessful) {
            return
        }

        val recommendation = result.recommendation ?: return

        if (recommendation.productId == 0L) {
            return
        }

        // Skipped when the fragment has no list cache manager or no size recommendation cache. The
        // key is the recommendation's product id, not the product's id.
        fragment.getListCacheManager()?.sizeRecommendationCache()?.let {
            cacheSizeRecommendation(
                it,
                recommendation.productId,
                recommendation.size
            )
        }
    }
}
