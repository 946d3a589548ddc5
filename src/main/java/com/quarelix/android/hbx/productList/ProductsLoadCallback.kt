/*
 * Handles the Retrofit result of loading one page of products for a ProductsFragment. Most
 * outcomes clear the progress and loading state. Error dialogs pass this callback to their button
 * handlers, so those handlers can act on the same url and page. A usable body is cached with its
 * page counts before sorting is reapplied and the adapter refreshed. An HTTP 401 clears the
 * session and requests the same page again.
 */
package com.quarelix.android.hbx.productList

import android.util.Log
import com.quarelix.android.common.retrofit.RetrofitUtil
import com.quarelix.android.common.ui.utils.DialogBuilder
import com.quarelix.android.hbx.utils.GenericUserAction
import com.crashlytics.android.Crashlytics
import com.zensatix.store.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.zensatix.sdk.api.model.hypebeaststore.ProductsResponse
import java.net.HttpURLConnection

internal class ProductsLoadCallback(private val fragment: ProductsFragment, private val url: String, private val page: Int) : Callback<ProductsResponse> {
  override fun onFailure(call: Call<ProductsResponse>, t: Throwable) {
    // These steps run before the cancellation check, so a cancelled call still ends the progress
    // state, only without showing a dialog.
    fragment.hideProgress()
    fragment.setLoading(false)
    fragment.productsAdapter.notifyItemChanged(fragment.productsAdapter.itemCount - 1)
    if (call.isCanceled) {
      return
    }
    // No dialog is shown once the fragment has no context.
    val ctx = fragment.context ?: return
    DialogBuilder.create(ctx).apply {
      positiveButton(R.string.retry, RetryOnFailure(this@ProductsLoadCallback))
      showMessage("${fragment.getString(R.string.connection_error)}\n\n${RetrofitUtil.errorMessage(t)}")
    }
  }

  override fun onResponse(call: Call<ProductsResponse>, response: Response<ProductsResponse>) {
    fragment.onEmbeddedFilterChanged(true)
    val ctx = fragment.context ?: return
    // Returns without touching the views when the fragment isn't ready, though the embedded filter
    // has already been notified above.
    if (!ProductsFragment.isFragmentReady(fragment)) {
      return
    }
    if (fragment.isAutoLogEnabled) {
      fragment.productListUserAction.trackUrl(call.request().url().toString())
    }
    val productsResponse = response.body()
    if (response.isSuccessful && productsResponse != null) {
      // Success needs non-null products and totalPages of at least 1. A null totalPages counts as
      // 0, so a body with 0 or null pages falls through to the invalid-format dialog.
      if (productsResponse.productList?.embededitems?.products != null && (productsResponse.productList?.totalPages
            ?: 0) >= 1) {
        fragment.hideProgress()
        fragment.setLoading(false)
        fragment.productsAdapter.notifyDataSetChanged()
        // Stores the response with its current and total page numbers before sorting is reapplied
        // and the adapter refreshed.
        fragment.cacheManager.cacheResponse(productsResponse)
        fragment.cacheManager.setCurrentPage(page)
        fragment.cacheManager.setTotalPages(productsResponse.productList.totalPages)
        fragment.applySortingFilter()
        fragment.applySortingOptions(productsResponse.productList)
        fragment.refreshAdapter()
        return
      }
      Crashlytics.log("productsResponse.productList is empty; url=${call.request().url()}")
      DialogBuilder.create(ctx).apply {
        // When embedded in featured tabs, the dialog offers retry and cancel; otherwise it offers
        // only an OK button.
        if (fragment.isEmbeddedInFeaturedTabsFlag()) {
          positiveButton(R.string.retry, RetryOnResponse(this@ProductsLoadCallback))
          negativeButton(R.string.cancel, CancelOnResponse)
          showMessage(fragment.getString(R.string.invalid_response_format, "productsResponse.productList is null"))
        } else {
          positiveButton(R.string.ok, OkOnResponse(this@ProductsLoadCallback))
          showMessage(fragment.getString(R.string.invalid_response_format, "productsResponse.productList is null"))
        }
      }
      fragment.applySortingFilter()
      fragment.hideProgress()
      fragment.setLoading(false)
      fragment.productsAdapter.notifyDataSetChanged()
      return
    }
    // A 401 logs out as an expired session, clears the user config and authentication, then
    // reloads the same url and page through this callback flow.
    if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
      ProductsFragment.getGenericUserAction(fragment).logout(GenericUserAction.LogoutReason.ExpiredSession)
      fragment.userConfigHelper.clear()
      fragment.userConfigHelper.reset()
      fragment.hbxApiClient.setAuthenticationSession(null)
      Log.w("ProductsFragment", "token expired; logout")
      // resend request
      ProductsFragment.loadProductsPage(fragment, url, page)
    } else {
      // Any other unsuccessful status, such as 500, is logged to Crashlytics and shown together
      // with its code.
      val msg = "${fragment.getString(R.string.server_error)}\n\nerror code=${response.code()}"
      Crashlytics.log(Log.ERROR, "ProductsFragment", msg)
      fragment.hideProgress()
      fragment.setLoading(false)
      fragment.productsAdapter.notifyItemChanged(fragment.productsAdapter.itemCount - 1)
      DialogBuilder.create(ctx).apply {
        closeButton(CloseOnResponse(this@ProductsLoadCallback))
        showMessage(msg)
      }
    }
  }
}
