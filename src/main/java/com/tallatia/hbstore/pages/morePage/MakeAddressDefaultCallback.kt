/*
 * Handles the result of the request that makes an address the default for an AddressBookFragment.
 * Each callback first hides the fragment's progress indicator. A transport failure shows a
 * connection error unless the call was cancelled. A successful response with a body reloads the
 * address list, a 403 hands off to the fragment's logout dialog, and any other response offers a
 * retry that calls makeAddressDefault again with the same address.
 */
package com.tallatia.hbstore.pages.morePage

import android.util.Log
import com.quarelix.android.common.ui.utils.DialogBuilder
import com.quarelix.android.hbx.address.Address
import com.quarelix.android.hbx.address.SetAddressResponse
import com.zensatix.store.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MakeAddressDefaultCallback(
        private val fragment: AddressBookFragment,
        private val address: Address
) : Callback<SetAddressResponse> {
    override fun onFailure(call: Call<SetAddressResponse>, t: Throwable) {
        fragment.hideProgress()

        t.printStackTrace()

        Log.d("AddressBookFragment", "makeAddressDefault: error = ${t.message}")

        // With no context there is nothing to build a dialog on, so the failure is only logged.
        fragment.context?.let { context ->
            if (call.isCanceled) return

            val builder = DialogBuilder.create(context)
            builder.setPositiveButton(R.string.ok) { }
            builder.show(fragment.getString(R.string.connection_error))
        }
    }

    override fun onResponse(call: Call<SetAddressResponse>, response: Response<SetAddressResponse>) {
        fragment.hideProgress()

        fragment.context?.let { context ->
            val data = response.body()

            // A fragment that still has a context but is detached gets no reload or dialog.
            if (!fragment.isAdded) return

            if (response.isSuccessful && data != null) {
                fragment.loadAddressBookList()
                return
            }

            if (isForbidden(response)) {
                AddressBookFragment.showLogoutDialog(fragment)
                return
            }

            val builder = DialogBuilder.create(context)
            // The retry issues a fresh request, and its result comes back to a new callback of
            // this kind.
            builder.setPositiveButton(R.string.retry) {
                AddressBookFragment.makeAddressDefault(fragment, address)
            }
            builder.setNegativeButton(R.string.cancel) { }
            builder.show(fragment.getString(R.string.server_error))
        }
    }

    private fun isForbidden(response: Response<SetAddressResponse>) : Boolean {
        return response.code() == 403
    }

}
