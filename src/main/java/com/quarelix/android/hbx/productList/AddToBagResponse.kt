/*
 * Turns a finished cart-add HTTP response into UI updates for one product description view.
 * handle() first returns when the fragment reports no network. On a successful response with a
 * body, it passes the body to logAddToCart, shows the added-to-bag view, marks the button as added
 * and syncs the cart with that body. Otherwise it resets the button, logs the status code and
 * server id, and shows a dialog with a message parsed from the error body or a generic server
 * error text.
 */
package com.quarelix.android.hbx.productList

import android.util.Log
import com.quarelix.android.common.ui.utils.DialogBuilder
import com.quarelix.android.hbx.productList.ProductPagerItemLandscapeFragment.ProductDescriptionView
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.cart.UpdateCartItemResponse
import com.quarelix.android.hbx.revamp.error.ErrorResponse
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R
import retrofit2.Response

class AddToBagResponse(
  private val fragment: ProductPagerItemLandscapeFragment,
  private val response: Response<CartResponse>,
  private val view: ProductDescriptionView,
  private val currentProduct: Product
)
{
  fun handle()
  {
    // With no network, handle touches nothing, so the button keeps whatever state it already had.
    if (!fragment.isNetworkAvailable())
      return

    if (response.isSuccessful && response.body() != null) {

      // send "add to cart" analytics event
      response.body()?.let { body ->

        fragment.logAddToCart(
          currentProduct,
          view.productSpecSelection.quantity,
          view.productSpecSelection.spec,
          body
        )
      }

      (view.product)?.let { idk ->
        fragment.viewModelOf().showAddedToBagView(idk, view.productSpecSelection)
      }

      view.applyButtonState(ProductPagerItemLandscapeFragment.AddToBagButtonState.ButtonStateAddedToCart)
      fragment.syncCart(response.body())
    }
    else {
      view.applyButtonState(ProductPagerItemLandscapeFragment.AddToBagButtonState.ButtonStateReady)

      fragment.crashlyticsHelperOf().d(Log.ERROR, "ProdPagerItemLandFrag",
        "failed to add cart item; statusCode=${response.code()}; " +
        "serverId=${response.headers()["x-server-id"]}")

      // parse response error body object to get an api status message
      val errorMessage = response.errorBody()?.let {

        // Any failure while converting the error body becomes null, and the elvis below then
        // substitutes the generic text; e.g. a 500 with an unparsable body shows server_error
        // followed by "error code = 500".
        try {
          val errorResponse: ErrorResponse? = fragment.apiClientOf()
            .responseBodyConverter(UpdateCartItemResponse::class.java)
            .convert(it)

          errorResponse?.errorMessage
        }
        catch (e: Exception) {
          null
        }
      } ?: (fragment.getString(R.string.server_error) + "\n\nerror code = ${response.code()}")

      // The dialog is skipped when the view has no context.
      view.context?.let { context ->

        DialogBuilder.obtain(context)
          .setPositiveText(fragment.getString(R.string.ok))
          .show(errorMessage)
      }
    }
  }
}
