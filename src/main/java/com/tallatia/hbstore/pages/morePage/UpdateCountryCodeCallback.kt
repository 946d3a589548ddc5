/*
 * Retrofit callback for a cart request made from MoreListFragment. Both paths first hide the
 * fragment's progress indicator, then stop if the fragment is no longer active. A failure shows an
 * OK dialog with the error message unless the call was canceled. An unsuccessful or empty response
 * goes to handleCartError. A good response clears the cache, asks the fragment to request and
 * apply a fresh config, and reloads its view model.
 */
package com.tallatia.hbstore.pages.morePage

import android.util.Log
import com.quarelix.android.common.ui.utils.DialogBuilder
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.utils.CacheManager
import com.quarelix.android.hbx.utils.handleCartError
import com.zensatix.store.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

private class UpdateCountryCodeCallback(private val fragment: MoreListFragment) : Callback<CartResponse> {
    override fun onFailure(call: Call<CartResponse>, t: Throwable) {
        fragment.hideProgress()
        if (!fragment.isFragmentActive() || call.isCanceled) {
            // no need to display error when the fragment is gone or the call was canceled
            return
        }

        Log.e("MoreListFragment", "failed to update currency code", t)
        // With no context no dialog is shown, and a null message is shown as an empty string.
        fragment.context?.let { context ->
            DialogBuilder.obtain(context)
                .setPositiveText(context.getString(R.string.ok))
                .show(t.message ?: "")
        }
    }

    override fun onResponse(
        call: Call<CartResponse>,
        response: Response<CartResponse>
    ) {
        fragment.hideProgress()
        if (!fragment.isFragmentActive()) return

        val data = response.body()
        if (!response.isSuccessful || data == null) {
            val context = fragment.context ?: return
            handleCartError(fragment.hbxNewApiClient, context, response)
            return
        }

        //force refresh cache
        CacheManager.getInstance().clearCache()

        //request mobile config again
        fragment.requestMobileConfig()
        fragment.onConfigRefreshed()

        fragment.viewModel.reload()
    }
}
