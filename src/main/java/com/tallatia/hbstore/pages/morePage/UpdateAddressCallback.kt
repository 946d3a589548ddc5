/*
 * Handles the result of saving edits to an address on an AddressBookFragment, keeping the request
 * data so that a retry can resend it. The fragment's edited-address marker is cleared when the
 * edit ends. That happens on success, on failure, on a cancelled call, on a detached fragment, and
 * when the user cancels an error dialog. Success requires a 2xx body with no errors listed.
 * Otherwise a 403 leads to logout, listed errors are shown joined, and anything else shows a
 * generic server error, each with a retry.
 */
package com.tallatia.hbstore.pages.morePage

import android.text.TextUtils
import android.util.Log
import com.quarelix.android.common.ui.utils.DialogBuilder
import com.quarelix.android.hbx.address.Address
import com.quarelix.android.hbx.address.AddressRequestData
import com.quarelix.android.hbx.address.UpdateAddressResponse
import com.zensatix.store.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateAddressCallback(
        private val fragment: AddressBookFragment,
        private val address: Address,
        private val data: AddressRequestData
) : Callback<UpdateAddressResponse> {

    override fun onFailure(call: Call<UpdateAddressResponse>, t: Throwable) {
        fragment.hideProgress()

        t.printStackTrace()

        Log.d("AddressBookFragment", "updateAddress: error = ${t.message}")

        fragment.context?.let { context ->
            if (call.isCanceled) {
                AddressBookFragment.setEditedAddress(fragment, null)
                return
            }

            val builder = DialogBuilder.create(context)
            builder.setPositiveButton(R.string.ok) { }
            builder.show(fragment.getString(R.string.connection_error))

            AddressBookFragment.setEditedAddress(fragment, null)
        }
    }

    override fun onResponse(call: Call<UpdateAddressResponse>, response: Response<UpdateAddressResponse>) {
        fragment.hideProgress()

        fragment.context?.let { context ->
            val data = response.body()

            if (!fragment.isAdded) {
                AddressBookFragment.setEditedAddress(fragment, null)
                return
            }

            // A 2xx reply can still reject the edit. For example, a body whose errors list holds
            // one entry falls through to the error dialog below.
            if (response.isSuccessful && data != null && (data.errors == null || data.errors!!.isEmpty())) {
                Log.d("AddressBookFragment", "updateAddress: loadAddressBookList")
                fragment.loadAddressBookList()
                AddressBookFragment.setEditedAddress(fragment, null)
                return
            }

            if (isForbidden(response)) {
                AddressBookFragment.showLogoutDialog(fragment)
                return
            }

            // Retrofit's body() is null for non-2xx responses, so in practice this branch fires
            // only for a 2xx body that lists errors.
            if (data?.errors != null && !data.errors!!.isEmpty()) {
                // Two errors, say "A" and "B", become a single message with "A" and "B" on
                // separate lines.
                val errorMessage = TextUtils.join("\n", data.errors!!)
                Log.e("AddressBookFragment", "updateAddress: errorMessage=$errorMessage")

                val builder = DialogBuilder.create(context)
                builder.setPositiveButton(R.string.retry) {
                    // Retrying resends the original request data and leaves the edited-address
                    // marker set, because the edit is still in progress.
                    AddressBookFragment.updateAddress(fragment, address, this.data)
                }
                builder.setNegativeButton(R.string.cancel) {
                    AddressBookFragment.setEditedAddress(fragment, null)
                }
                builder.show(errorMessage)
                return
            }

            val builder = DialogBuilder.create(context)
            builder.setPositiveButton(R.string.retry) {
                AddressBookFragment.updateAddress(fragment, address, this.data)
            }
            builder.setNegativeButton(R.string.cancel) {
                AddressBookFragment.setEditedAddress(fragment, null)
            }
            builder.show(fragment.getString(R.string.server_error))
        }
    }

    private fun isForbidden(response: Response<UpdateAddressResponse>) : Boolean {
        return response.code() == 403
    }
}
