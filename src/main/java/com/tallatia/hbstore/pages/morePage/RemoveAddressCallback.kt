/*
 * Handles the result of deleting an address from an AddressBookFragment. The progress indicator is
 * always hidden first. Failures show a connection error unless the call was cancelled, and non-2xx
 * responses either trigger logout on 403 or offer a retry with the same address. On success, any
 * selection pointing at the removed address is cleared before the list reloads.
 */
package com.tallatia.hbstore.pages.morePage

import android.util.Log
import com.quarelix.android.common.ui.utils.DialogBuilder
import com.quarelix.android.hbx.address.Address
import com.zensatix.store.R
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RemoveAddressCallback(
        private val fragment: AddressBookFragment,
        private val address: Address
) : Callback<ResponseBody> {
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        fragment.hideProgress()

        t.printStackTrace()

        Log.d("AddressBookFragment", "removeAddress: error = ${t.message}")

        fragment.context?.let { context ->
            if (call.isCanceled) return

            val builder = DialogBuilder.create(context)
            builder.setPositiveButton(R.string.ok) { }
            builder.show(fragment.getString(R.string.connection_error))
        }
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        fragment.hideProgress()

        fragment.context?.let { context ->
            val data = response.body()

            if (!fragment.isAdded) return

            // Success is judged by the status code alone, because the ResponseBody content is
            // never read.
            if (!response.isSuccessful) {

                if (isForbidden(response)) {
                    AddressBookFragment.showLogoutDialog(fragment)
                    return
                }

                val builder = DialogBuilder.create(context)
                builder.setPositiveButton(R.string.retry) {
                    AddressBookFragment.removeAddress(fragment, address)
                }
                builder.setNegativeButton(R.string.cancel) { }
                builder.show(fragment.getString(R.string.server_error))
                return
            }

            // The ids are compared because the selected address may be a different object from the
            // one passed in.
            val selectedAddress = AddressBookFragment.getSelectedAddress(fragment)

            if (selectedAddress != null && selectedAddress.getId() == address.getId()) {
                AddressBookFragment.setSelectedAddress(fragment, null)
            }

            // The list reload runs after the selection is cleared, so the rebuilt list never shows
            // the deleted address as selected.
            fragment.loadAddressBookList()
        }
    }

    private fun isForbidden(response: Response<ResponseBody>) : Boolean {
        return response.code() == 403
    }
}
