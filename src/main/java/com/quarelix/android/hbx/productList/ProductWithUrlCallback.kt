/*
 * Handles the result of a single-product request made for a URL. Both callbacks first clear the
 * fragment's progress and loading state, and only then check that the fragment is ready. A product
 * body opens the product pager. Any failure or empty response shows an error dialog whose action
 * repeats openProductWithUrl with the same url and source1.
 */
package com.quarelix.android.hbx.productList

import com.quarelix.android.common.retrofit.RetrofitUtil
import com.quarelix.android.common.ui.utils.DialogBuilder
import com.zensatix.sdk.api.model.hypebeaststore.SingleProductResponse
import com.zensatix.store.R

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

private class ProductWithUrlCallback(private val productsFragment: ProductsFragment,
                                     private val url: String?,
                                     private val source1: String?) : Callback<SingleProductResponse> {
    override fun onFailure(call: Call<SingleProductResponse>, t: Throwable) {
        productsFragment.hideProgress()
        productsFragment.setLoading(false)
        productsFragment.onEmbeddedFilterChanged(false)

        // Cleanup above runs even when the fragment is not ready; only dialog display is skipped.
        if (!productsFragment.isFragmentReady()) return

        productsFragment.context?.apply {
            DialogBuilder.create(this).apply {
                // The retry reuses the url and source1 captured by this callback, so each retry
                // creates a fresh callback with the same values.
                onAction { _,_ -> ProductsFragment.openProductWithUrl(productsFragment, url, source1) }
                showMessage(productsFragment.getString(R.string.connection_error) + "\n\n" + RetrofitUtil.getErrorMessage(t))
            }
        }

    }

    override fun onResponse(call: Call<SingleProductResponse>, response: Response<SingleProductResponse>) {
        productsFragment.hideProgress()
        productsFragment.setLoading(false)
        // Refreshes the adapter's last item, which happens before the readiness check.
        productsFragment.productsAdapter.notifyItemChanged(productsFragment.productsAdapter.itemCount - 1)
        if (!productsFragment.isFragmentReady()) return

        productsFragment.context?.apply {
            // Plain let runs even when the body or product is null, so the null check happens on
            // the next line.
            response.body()?.product.let {
                // An HTTP error and a successful response with no product both lead to the
                // server-error dialog with the status code.
                if (response.isSuccessful && it != null) {
                    ProductsFragment.openProductPager(productsFragment, it)
                } else {
                    DialogBuilder.create(this).apply {
                        onAction { _,_ -> ProductsFragment.openProductWithUrl(productsFragment, url, source1) }
                        showMessage(productsFragment.getString(R.string.server_error) + "\n\nerror code=" + response.code())
                    }
                }
            }
        }
    }
}
