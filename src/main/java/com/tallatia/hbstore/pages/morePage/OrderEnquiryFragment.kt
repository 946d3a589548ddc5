/*
 * Screen where a user enters an email and an order number to look up an order's status. A button
 * tap validates both fields, shows a progress bar and sends one asynchronous request through the
 * API client chosen in onAttach. The pending call is stored so that onPause can cancel it. A
 * usable response opens the order detail screen, and every failure path shows a dialog that can
 * retry the same lookup, leave the screen or simply close.
 */
package com.tallatia.hbstore.pages.morePage

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar

import com.quarelix.android.common.ui.fragments.BaseSupportFragment
import com.quarelix.android.common.ui.utils.DialogBuilder
import com.quarelix.android.hbx.HBXApiClient
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.R as HbStoreR
import com.tallatia.hbstore.life.HbxMainApplication
import com.zensatix.sdk.api.model.hypebeaststore.orderHistory.OrderEnquiryRequest
import com.zensatix.sdk.api.model.hypebeaststore.orderHistory.OrderStatusResponse
import com.zensatix.store.R

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderEnquiryFragment : BaseSupportFragment() {
    /**
     * Assigned in onAttach; as a lateinit property it throws if read before the fragment is
     * attached.
     */
    private lateinit var hbxApiClient: HBXApiClient
    /**
     * Latest lookup in flight, kept only so that onPause can cancel it; each new lookup replaces
     * it.
     */
    private var statusCall: Call<OrderStatusResponse>? = null

    /**
     * Inside MainActivity the activity's own back handling runs; any other host pops the fragment
     * back stack directly.
     */
    private fun popScreen() {
        when (val currentActivity = activity) {
            is MainActivity -> {
                currentActivity.onBackPressed()
            }
            else -> {
                fragmentManager?.popBackStack()
            }
        }
    }

    private fun hideProgress() {
        view?.findViewById<ProgressBar>(HbStoreR.id.progressBar)?.let {
            it.visibility = View.GONE
        }
    }

    private fun isEmailValid(): Boolean {
        // A missing view or field reads as empty text, which fails the email pattern.
        val text = view?.findViewById<EditText>(HbStoreR.id.emailTextField)?.text ?: ""
        return Patterns.EMAIL_ADDRESS.matcher(text).matches()
    }

    private fun isOrderNumberValid(): Boolean {
        val text = view?.findViewById<EditText>(HbStoreR.id.orderNumberTextField)?.text ?: ""
        // Accepts one or more digits only: "12345" passes, while "", "12a" and "-5" fail.
        return text.matches(Regex("\\d+"))
    }

    private fun showProgress() {
        view?.findViewById<ProgressBar>(HbStoreR.id.progressBar)?.let {
            it.visibility = View.VISIBLE
        }
    }

    /**
     * Also called from the retry buttons of the error dialogs, so each retry re-reads and
     * re-validates whatever is currently in the fields.
     */
    fun tappedShowOrderStatusButton() {
        context?.let { context ->
            if (!isEmailValid() || !isOrderNumberValid()) {
                DialogBuilder.create(context)
                    .show(getString(R.string.enter_order_entry))
                return
            }
            showProgress()
            var orderEnquiryRequest = OrderEnquiryRequest().apply {
                email =
                    view?.findViewById<EditText>(HbStoreR.id.emailTextField)?.text?.toString() ?: ""
                orderNumber =
                    view?.findViewById<EditText>(HbStoreR.id.orderNumberTextField)?.text?.toString() ?: ""
            }
            // Stored before enqueue so that pausing during the request can cancel it.
            statusCall = hbxApiClient.getOrderStatus(orderEnquiryRequest)
            statusCall?.enqueue(object : Callback<OrderStatusResponse> {
                override fun onFailure(call: Call<OrderStatusResponse>, t: Throwable) {
                    hideProgress()
                    // The context is null once the fragment is detached, and then no dialog is
                    // shown.
                    this@OrderEnquiryFragment.context?.let { context ->
                        if (call.isCanceled) return
                        DialogBuilder.create(context).apply {
                            // OK retries the lookup with the current inputs, while Cancel leaves
                            // the screen.
                            setPositiveButton(R.string.ok, {
                                tappedShowOrderStatusButton()
                            })
                            setNegativeButton(R.string.cancel, {
                                popScreen()
                            })
                            show(getString(R.string.connection_error))
                        }
                    }
                }

                override fun onResponse(
                    call: Call<OrderStatusResponse>,
                    response: Response<OrderStatusResponse>
                ) {
                    hideProgress()
                    this@OrderEnquiryFragment.context?.let { context ->
                        val body = response.body()
                        // A successful status with an empty body falls through to the error
                        // handling below.
                        if (response.isSuccessful && body != null) {
                            showFragment(OrderDetailFragment.newInstance(body.getOrder()))
                        } else {
                            // The error body is parsed with the client's converter into the same
                            // response type, so that server-side error messages can be read.
                            val errorBody = response.errorBody()?.let {
                                hbxApiClient.getResponseBodyConverter<OrderStatusResponse>(
                                        OrderStatusResponse::class.java
                                ).convert(it)
                            }
                            // Server errors are shown one per line. When there is no parsable
                            // error list, a generic server-error dialog offering a retry appears
                            // instead.
                            if (errorBody != null && errorBody.hasError()) {
                                DialogBuilder.create(context)
                                    .show(TextUtils.join("\n", errorBody.errors))
                            } else {
                                DialogBuilder.create(context).apply {
                                    setPositiveButton(R.string.retry, {
                                        tappedShowOrderStatusButton()
                                    })
                                    // Cancel here only closes the dialog, unlike the
                                    // connection-error dialog, where Cancel leaves the screen.
                                    setNegativeButton(R.string.cancel, {

                                    })
                                    show(getString(R.string.server_error))
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Runs before the view is created, so the client exists before any button tap can use it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fall back to a dedicated client when the application does not provide one
        hbxApiClient = context.applicationContext.let { applicationContext ->
            when (applicationContext) {
                is HbxMainApplication -> applicationContext.hbxApiClient
                else -> HBXApiClient(
                    "2.9",
                    "https://shop.example/",
                    context
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The lookups above are null-safe, so if an id is missing from this layout the matching
        // field reads as empty and validation fails.
        return inflater.inflate(R.layout.order_enquiry_fragment, container, false)
    }

    override fun onPause() {
        // With Retrofit, cancelling delivers onFailure with isCanceled true, which suppresses the
        // error dialog.
        statusCall?.cancel()
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The click runs the same lookup that the retry buttons call.
        view.findViewById<Button>(HbStoreR.id.showOrderStatusButton)?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    tappedShowOrderStatusButton()
                }
            })
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): OrderEnquiryFragment {
            return OrderEnquiryFragment()
        }
    }
}
