/*
 * Handles the Retrofit reply to an address-creation request for AddressBookFragment. A successful
 * response whose body has no errors reloads the address list. HTTP 403 opens the fragment's logout
 * dialog. Any other reply sets up a DialogBuilder with the body's error lines, or with the generic
 * server-error string when there are none; its retry lambda sends the same data again through
 * createAddress. A transport failure sets up a connection-error builder instead.
 */
package com.tallatia.hbstore.pages.morePage

import android.text.TextUtils
import android.util.Log
import com.quarelix.android.common.ui.utils.DialogBuilder
import com.quarelix.android.hbx.address.AddressRequestData
import com.quarelix.android.hbx.address.UpdateAddressResponse
import com.zensatix.store.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeping data lets each retry lambda resend exactly the request that failed.
 */
class CreateAddressCallback(
        private val fragment: AddressBookFragment,
        private val data: AddressRequestData
) : Callback<UpdateAddressResponse> {

    override fun onResponse(call: Call<UpdateAddressResponse>, response: Response<UpdateAddressResponse>) {
        fragment.hideProgress()

        // The fragment may be detached by the time the reply arrives. Without a context no builder
        // can be made, so the callback stops here, after progress has already been hidden.
        val context = fragment.context ?: return
        val errorResponse = response.body()

        if (!fragment.isAdded) return

        // Success needs both a 2xx code and a parsed body. A 2xx reply with a null body, or with a
        // non-empty errors list, falls through to the branches below.
        if (response.isSuccessful && errorResponse != null) {
            //check business errors
            val errors = errorResponse.errors
            if (errors == null || errors.isEmpty()) {
                Log.d(AddressBookFragment::class.java.simpleName, "createAddress: loadAddressBookList")
                fragment.loadAddressBookList()
                return
            }
        }

        if (isForbidden(response)) {
            fragment.showLogoutDialog()
            return
        }

        //errors returned in the response body
        val errors = errorResponse?.errors
        if (errors != null && errors.isNotEmpty()) {
            // For example, two errors "Zip invalid" and "City missing" become one message on two
            // lines.
            val errorMessage = TextUtils.join("\n", errors)
            Log.e(AddressBookFragment::class.java.simpleName, "createAddress: errorMessage=$errorMessage")
            //show error dialog
            val builder = DialogBuilder.g.a(context)
            builder.i(R.string.retry, {
                fragment.createAddress(data)
            })
            builder.d(R.string.cancel, {})
            builder.o(errorMessage)
            return
        }

        //no error details available, show a generic server error
        val builder = DialogBuilder.g.a(context)
        builder.i(R.string.retry, {
            fragment.createAddress(data)
        })
        builder.d(R.string.cancel, {})
        builder.o(fragment.getString(R.string.server_error))
    }

    override fun onFailure(call: Call<UpdateAddressResponse>, t: Throwable) {
        fragment.hideProgress()

        t.printStackTrace()
        Log.d(AddressBookFragment::class.java.simpleName, "createAddress: error = ${t.message}")
        val context = fragment.context ?: return
        // A cancelled call also arrives in onFailure, and it returns here so that no
        // connection-error builder is set up.
        if (call.isCanceled) return
        val builder = DialogBuilder.g.a(context)
        builder.i(R.string.ok, {
            //do nothing
        })
        builder.o(fragment.getString(R.string.connection_error))
    }

    private fun isForbidden(response: Response<UpdateAddressResponse>): Boolean {
        return response.code() == 403
    }
}
