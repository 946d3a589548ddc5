/*
 * Handles the HTTP response of an add-to-bag call for the pager fragment. A successful response
 * with a body logs the product with the selected variant and quantity, shows the added-to-bag
 * view, marks the button as added and caches the returned cart. Any other response resets the
 * button, logs the status code and server id, and works out an error message. It then either hands
 * a cart recovery helper a retry of onAddToBagClick or shows the message in a dialog.
 */
package com.quarelix.android.hbx.productList

import android.util.Log
import com.quarelix.android.common.ui.utils.DialogBuilder
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.cart.UpdateCartItemResponse
import com.quarelix.android.hbx.revamp.error.ErrorResponse
import com.quarelix.android.hbx.utils.handleCartNotFound
import com.quarelix.android.hbx.utils.handleCartServerError
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R
import retrofit2.Response

private class AddToBagResponseHandler(
    private val fragment: ProductPagerFragment,
    private val response: Response<CartResponse>,
    private val currentProduct: Product
) {
    fun handle() {
        // Nothing is done once the fragment is inactive, and the button is not reset either.
        if (!fragment.isFragmentActive) {
            return
        }

        if (response.isSuccessful && response.body() != null) {
            response.body()?.let {
                fragment.logProductAdded(
                    currentProduct,
                    fragment.specSelection.variant,
                    fragment.specSelection.quantity,
                    it
                )
            }
            fragment.getItemViewModelOf().showAddedToBagView(currentProduct, fragment.specSelection)
            fragment.setAddToBagState(ProductPagerFragment.AddToBagButtonState.ButtonStateAddedToCart)
            fragment.cacheCartItems(response.body())
        } else {
            fragment.setAddToBagState(ProductPagerFragment.AddToBagButtonState.ButtonStateReady)
            fragment.crashlyticsHelper.log(
                Log.ERROR,
                "ProductPagerFragment",
                "failed to add cart item; statusCode=" + response.code() +
                        "; serverId=" + response.headers().get("x-server-id")
            )
            // It starts as null, so an error body that is missing, fails to parse or has no
            // message falls through to the generic text below.
            var errorMessage: String? = null
            response.errorBody()?.let {
                // A conversion failure is swallowed and leaves errorMessage null.
                try {
                    val err: ErrorResponse? =
                        fragment.getApiClientOf().getConverter(UpdateCartItemResponse::class.java)
                            .convert(it) as UpdateCartItemResponse?
                    errorMessage = err?.errorMessage
                } catch (ex: Exception) {
                }
            }
            if (null == errorMessage) {
                // For example, a 503 with no usable body gives the server-error string followed by
                // "error code = 503".
                errorMessage =
                    fragment.getString(R.string.server_error) + "\n\nerror code = " + response.code()
            }
            // This runs for every failed response, before the branch choice. From here on
            // errorMessage is non-null because the block above always fills it.
            fragment.handleUnauthorized(response.code())
            // A 500 whose message mentions a cart token goes to the server-error helper, which is
            // given onAddToBagClick as its retry.
            if (response.code() == 500 && errorMessage!!.contains("Cart with token")) {
                handleCartServerError(
                    fragment.getApiClientOf(),
                    fragment.context,
                    true,
                    false
                ) { fragment.onAddToBagClick() }
            } else if (response.code() == 404 && errorMessage!!.contains("No cart found with given token.")) {
                // A 404 with the no-cart message retries the add only when the helper reports true
                // to its callback.
                handleCartNotFound(
                    fragment.getApiClientOf(), fragment.requireContext(), true, true
                ) { if (it) fragment.onAddToBagClick() }
            } else {
                // Any other failure shows the message in an OK dialog. The dialog is skipped when
                // the context is null.
                fragment.context?.let {
                    DialogBuilder.create(it).setPositiveText(
                        fragment.getString(R.string.ok)
                    ).show(errorMessage)
                }
            }
        }
    }
}
