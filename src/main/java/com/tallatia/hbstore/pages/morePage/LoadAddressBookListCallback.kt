/*
 * Applies the Retrofit reply for the address-book list to AddressBookFragment. Each reply first
 * hides progress and stops the swipe-refresh spinner. A successful body replaces the fragment's
 * addressList and refreshes addressBookAdapter, and HTTP 403 leads to the logout dialog. Any other
 * response sets up a DialogBuilder whose retry lambda reloads the list and whose cancel lambda
 * closes the fragment. A transport failure uses a connection-error builder whose ok lambda also
 * reloads.
 */
package com.tallatia.hbstore.pages.morePage

import android.util.Log
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quarelix.android.common.ui.utils.DialogBuilder
import com.quarelix.android.hbx.address.AddressBookResponse
import com.zensatix.store.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoadAddressBookListCallback(private val fragment: AddressBookFragment) :
        Callback<AddressBookResponse> {

    override fun onResponse(call: Call<AddressBookResponse>, response: Response<AddressBookResponse>) {
        fragment.hideProgress()

        // This runs before any early return, so the pull-to-refresh spinner stops whenever the
        // view still exists. If the view is null, the safe calls skip it.
        fragment.view?.findViewById<SwipeRefreshLayout>(com.tallatia.hbstore.R.id.swipeRefreshLayout)?.isRefreshing = false

        val context = fragment.context ?: return
        val addressBookResponse = response.body()
        if (!fragment.isAdded) return

        if (response.isSuccessful && addressBookResponse != null) {
            // Clearing before addAll replaces the contents instead of appending, so a reload does
            // not stack on earlier entries. An empty addresses list leaves the page empty.
            fragment.addressList.clear()
            fragment.addressList.addAll(addressBookResponse.addresses)
            fragment.addressBookAdapter.notifyDataSetChanged()
            return
        }

        if (isForbidden(response)) {
            fragment.showLogoutDialog()
            return
        }

        val builder = DialogBuilder.g.a(context)
        builder.i(R.string.retry, {
            fragment.loadAddressBookList()
        })
        builder.d(R.string.cancel, {
            //close page
            fragment.closeFragment()
        })
        builder.o(fragment.getString(R.string.server_error))
    }

    override fun onFailure(call: Call<AddressBookResponse>, t: Throwable) {
        fragment.hideProgress()
        t.printStackTrace()
        Log.d(AddressBookFragment::class.java.simpleName, "error = ${t.message}")
        val context = fragment.context ?: return

        fragment.view?.findViewById<SwipeRefreshLayout>(com.tallatia.hbstore.R.id.swipeRefreshLayout)?.isRefreshing = false

        if (call.isCanceled) return
        val builder = DialogBuilder.g.a(context)
        builder.i(R.string.ok, {
            fragment.loadAddressBookList()
        })
        builder.d(R.string.cancel, {
            //do nothing
        })
        builder.o(fragment.getString(R.string.connection_error))
    }

    private fun isForbidden(response: Response<AddressBookResponse>): Boolean {
        return response.code() == 403
    }
}
