package com.quarelix.android.hbx.productList

import com.quarelix.android.hbx.productList.ProductPagerItemLandscapeFragment.ProductDescriptionView
import com.quarelix.android.hbx.revamp.cart.ShoppingCartItem
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Adds [cartItem] to the cart and handles the response on the main dispatcher
 */
internal class AddToBagRequest(
  private val fragment: ProductPagerItemLandscapeFragment,
  private val cartItem: ShoppingCartItem,
  private val view: ProductDescriptionView,
  private val currentProduct: Product
)
{
  /**
   * The cart call is awaited here; the response is then handled in a new main-thread coroutine
   * that is not tied to any lifecycle.
   */
  suspend operator fun invoke()
  {
    val job = fragment.apiClientOf().addCartItem(cartItem)

    // update the UI according to the response
    CoroutineScope(Dispatchers.Main)
      .launch { AddToBagResponse(fragment, job, view, currentProduct).handle() }
  }
}
