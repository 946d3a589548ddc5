/*
 * Shows the signed-in user's order returns as a list with one header row and offers cancelling a
 * return or opening its detail page. onAttach supplies the API client and helpers, onCreate
 * restores any saved returns, and onViewCreated wires the list and pull-to-refresh. onStart either
 * redraws the cached list or calls loadOrderHistory. That method fills the shared `returns` list,
 * which the adapter reads with a one-row offset. Failed loads show dialogs offering retry or back,
 * and a 403 logs the user out. A row tap opens the return's detail, and a successful or failed
 * cancel always reloads the list.
 */
package com.tallatia.hbstore.pages.morePage

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quarelix.android.common.events.ScrollToTopRequestEvent
import com.quarelix.android.common.ui.fragments.BaseSupportFragment
import com.quarelix.android.common.ui.fragments.buildBundle
import com.quarelix.android.common.ui.utils.DialogBuilder
import com.quarelix.android.hbx.HBXApiClient
import com.quarelix.android.hbx.returns.OrderReturn
import com.quarelix.android.hbx.returns.ReturnsHistoryResponse
import com.quarelix.android.hbx.utils.CurrencyHelper
import com.quarelix.android.hbx.utils.DateHelper
import com.quarelix.android.hbx.utils.GenericUserAction
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.google.gson.JsonElement
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.R.id as StoreId
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.life.event.EBus
import com.zensatix.sdk.api.model.hypebeaststore.CurrencyRate
import com.zensatix.store.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import okhttp3.logging.HttpLoggingInterceptor
import org.apache.commons.text.WordUtils
import retrofit2.Call
import retrofit2.Response

class OrderReturnHistoryFragment : BaseSupportFragment() {

    /**
     * Kept so onPause can cancel an in-flight load; the cancelled call then reaches onFailure,
     * where isCanceled suppresses the error dialog.
     */
    private var historyCall: Call<ReturnsHistoryResponse>? = null
    /**
     * Each cancelReturn replaces this with the newest cancel request.
     */
    private var cancelCall: Call<JsonElement>? = null

    /**
     * Both lateinit helpers below are assigned in onAttach, so they must not be used before the
     * fragment is attached.
     */
    private lateinit var currencyHelper: CurrencyHelper
    private lateinit var hbxApiClient: HBXApiClient

    /**
     * Assigned in onCreate and read by every bindOrder call.
     */
    private lateinit var orderCompletionDateFormat: SimpleDateFormat

    /**
     * Backing list shared by the load callbacks, the adapter and instance-state saving; position p
     * of the adapter shows returns[p - 1].
     */
    private var returns = ArrayList<OrderReturn>()
    private var adapter = ReturnHistoryAdapter()
    /**
     * Holds the scroll-to-top subscription, which subscribeScrollToTop adds on every onResume.
     */
    private val disposables = CompositeDisposable()
    private val userAction = GenericUserAction.getInstance()
    private lateinit var userConfigHelper: UserConfigHelper

    /**
     * Scrolls the list back to the top whenever a scroll-to-top request is emitted
     */
    private fun subscribeScrollToTop() {
        // Results are observed on the main thread because onNext touches the RecyclerView.
        disposables.addAll(userAction.scrollToTopRequests
                .subscribeOn(Schedulers.c())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ScrollToTopRequestEvent>() {
                    override fun onNext(scrollToTopRequestEvent: ScrollToTopRequestEvent) {
                        // If the view is already gone when an event arrives, view is null and
                        // nothing happens.
                        view?.findViewById<RecyclerView>(StoreId.recyclerView)?.g(0);
                    }

                    override fun onError(e: Throwable) {
                        Log.e("ReturnHistoryFragment", "failed to process scroll to top request", e)
                    }

                    override fun onComplete() {
                    }
                }))
    }

    /**
     * Run from onViewCreated; it returns early if there is no context.
     */
    private fun setupRecyclerView() {
        val context = context ?: return

        val layoutManager = LinearLayoutManager(context)

        val itemDecoration = DividerItemDecoration(context,
            DividerItemDecoration.VERTICAL)
        val divider = AppCompatResources.getDrawable(context,
            R.drawable.order_history_list_divider)
        // If the drawable cannot be resolved, the decoration keeps its default divider.
        if (divider != null) {
            itemDecoration.setDrawable(divider)
        }

        val rv = view?.findViewById<RecyclerView>(StoreId.recyclerView)
        rv?.setLayoutManager(layoutManager)
        rv?.a(itemDecoration)
        rv?.setAdapter(adapter)

        val swiper = view?.findViewById<SwipeRefreshLayout>(StoreId.swipeRefreshLayout)
        // Pull-to-refresh reloads the whole list; both load callbacks turn the refreshing spinner
        // off.
        swiper?.setOnRefreshListener { loadOrderHistory() }
    }

    fun navigateBack() {
        val activity = activity
        // MainActivity handles going back itself; any other host falls through to the fragment
        // manager.
        if (activity is MainActivity) {
            activity.onBackPressed()
        } else {
            fragmentManager?.g()
        }
    }

    protected fun showHistory() {
        view?.findViewById<LinearLayout>(StoreId.emptyHistoryLayout)?.setVisibility(View.GONE)
        view?.findViewById<RecyclerView>(StoreId.recyclerView)?.setVisibility(View.VISIBLE)
    }

    protected fun hideProgress() {
        val progressBar = view?.findViewById<ProgressBar>(StoreId.progressBar)
        progressBar?.setVisibility(View.GONE)
    }

    protected fun loadOrderHistory() {
        showProgress()

        hbxApiClient.setLogLevel(HttpLoggingInterceptor.Level.NONE)

        // Stored in the field so onPause can cancel it.
        historyCall = hbxApiClient!!.getReturnsHistory()
        historyCall?.enqueue(object : retrofit2.Callback<ReturnsHistoryResponse> {
            override fun onFailure(call: Call<ReturnsHistoryResponse>, t: Throwable) {

                // Progress is hidden first so it disappears whatever the outcome.
                hideProgress()

                t.printStackTrace()
                Log.d("ReturnHistoryFragment", "error = " + t.message)

                // Stops here if the fragment was detached, so no dialog is built without a
                // context.
                val context = context ?: return

                view?.findViewById<SwipeRefreshLayout>(StoreId.swipeRefreshLayout)?.setRefreshing(false)

                // A cancel from onPause lands here, and no error dialog is shown for it.
                if (call.isCanceled) {
                    return
                }

                // OK retries the load, and Cancel leaves the screen.
                val clickListener = { loadOrderHistory() }
                val clickListener2 = { navigateBack() }

                val builder = DialogBuilder.create(context)
                builder.setPositiveButton(R.string.ok, clickListener)
                builder.setNegativeButton(R.string.cancel, clickListener2)
                builder.showMessage(getString(R.string.connection_error))
            }

            override fun onResponse(call: Call<ReturnsHistoryResponse>,
                                    response: Response<ReturnsHistoryResponse>) {

                // The spinners are reset before the context check, so they stop even when the
                // fragment has detached.
                hideProgress()

                view?.findViewById<SwipeRefreshLayout>(StoreId.swipeRefreshLayout)?.setRefreshing(false)

                val context = context ?: return

                val returnsHistoryResponse = response.body()
                // A response that arrives after the fragment was removed is dropped.
                if (!isAdded) {
                    return
                } else if (response.isSuccessful && returnsHistoryResponse != null) {

                    // Contents are replaced rather than appended, so refreshing never duplicates
                    // rows.
                    returns.clear()
                    returns.addAll(returnsHistoryResponse.returnEntries)
                    adapter.notifyDataSetChanged()

                    // With zero entries the empty layout is shown, but the adapter still has one
                    // header row because getItemCount adds one.
                    if (returns.size < 1) {
                        showEmpty()
                    } else {
                        showHistory()
                    }

                    return
                } else if (isForbidden(response)) {

                    // The only button ends the session in the client and the stored config and
                    // sends a logout notice before leaving, so an expired login offers no retry.
                    val clickListener = {

                        buildBundle {
                            putSerializable("result", MoreListFragment.Result.LOGOUT)
                        }

                        hbxApiClient!!.setSession(null)
                        userConfigHelper!!.clearSession()
                        userAction!!.notifyLogout(GenericUserAction.LogoutReason.UserAction)

                        navigateBack()
                    }

                    val builer = DialogBuilder.create(context)
                    builer.setPositiveButton(R.string.ok, clickListener)
                    builer.showMessage(getString(R.string.login_expired))

                } else {

                    // Covers non-2xx codes other than 403 and successful responses with a null
                    // body.
                    val clickListener = { loadOrderHistory() }
                    val clickListener2 = { navigateBack() }

                    val builder = DialogBuilder.create(context)
                    builder.setPositiveButton(R.string.retry, clickListener)
                    builder.setNegativeButton(R.string.cancel, clickListener2)
                    builder.showMessage(getString(R.string.server_error))
                }
            }

            // Only an exact 403 counts; for example, a 401 goes to the server-error dialog.
            private fun isForbidden(response: Response<ReturnsHistoryResponse>): Boolean {
                return response.code() == 403
            }
        })
    }

    protected fun showEmpty() {
        view?.findViewById<LinearLayout>(StoreId.emptyHistoryLayout)?.setVisibility(View.VISIBLE)
    }

    protected fun showProgress() {
        val progressBar = view?.findViewById<ProgressBar>(StoreId.progressBar)
        progressBar?.visibility = View.VISIBLE
    }

    /**
     * The ordinals serve as RecyclerView view types: 0 for the header at position 0 and 1 for
     * every order row.
     */
    enum class RowType {
        Header, Order
    }

    /**
     * Has no binding; the header row shows only what its layout holds.
     */
    private inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    /**
     * Views are looked up once per holder. Holders are recycled, so hbxReturn is reset on every
     * bind and the click handlers act on whichever return is bound at that moment.
     */
    private inner class OrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val orderNumberLabel: TextView = itemView.findViewById(R.id.order_number_label)
        private val orderCompletionDateLabel: TextView = itemView.findViewById(R.id.order_completion_date_label)
        private val orderStatusLabel: TextView = itemView.findViewById(R.id.order_status_label)
        private val orderTotalPriceLabel: TextView = itemView.findViewById(R.id.order_total_price_label)
        private val returnCancelSeparator: View = itemView.findViewById(R.id.returnCancelSeparator)
        private val returnCancelContainer: Group = itemView.findViewById(R.id.returnCancelContainer)
        private val returnCancelContainerBackground: ViewGroup = itemView.findViewById(R.id.returnCancelContainerBackground)
        private val orderHistoryRowContainer: ViewGroup = itemView.findViewById(R.id.order_history_row_container)
        /**
         * Empty placeholder until bindOrder supplies the real return.
         */
        private var hbxReturn = OrderReturn()

        init {
            orderHistoryRowContainer.setOnClickListener { openReturnDetail() }
            returnCancelContainerBackground.setOnClickListener { onCancelClick() }
        }

        /**
         * Every label and the cancel controls are set only when the return has an order; if order
         * is null, the row is left as it was.
         */
        fun bindOrder(hbxReturn: OrderReturn) {

            this.hbxReturn = hbxReturn
            val returnOrder = hbxReturn.order

            if (returnOrder != null) {

                orderNumberLabel.text =
                        getString(R.string.order_number_format, returnOrder.orderNumber)
                orderCompletionDateLabel.text = orderCompletionDateFormat.format(hbxReturn.createdAt)
                orderStatusLabel.text = WordUtils.a(hbxReturn.state)

                val currencyCode = returnOrder.currencyCode
                val exchangeRate = returnOrder.exchangeRate
                // The rate path is used when the currency code is non-empty and the rate is zero
                // or more. For example, a code with rate 0.9 goes to formatPriceWithRate, while an
                // empty code goes to formatPrice.
                if (!TextUtils.isEmpty(currencyCode) && exchangeRate >= 0) {
                    val currencyRate = CurrencyRate(currencyCode, exchangeRate)
                    orderTotalPriceLabel.text =
                            currencyHelper.formatPriceWithRate(returnOrder.total, currencyRate, false, true)
                } else {
                    orderTotalPriceLabel.text =
                            currencyHelper.formatPrice(returnOrder.total, false, true)
                }

                // show the "cancel" button only if this return is cancellable
                if (hbxReturn.cancellable) {
                    returnCancelContainer.setVisibility(View.VISIBLE)
                    returnCancelSeparator.setVisibility(View.VISIBLE)
                } else {
                    returnCancelContainer.setVisibility(View.GONE)
                    returnCancelSeparator.setVisibility(View.GONE)
                }
            }
        }

        fun onCancelClick() {
            cancelReturn()
        }

        /**
         * Needs a "cancel_link" entry with a non-null href; otherwise it returns quietly before
         * any progress is shown.
         */
        protected fun cancelReturn() {

            val hbxLink = hbxReturn.links["cancel_link"] ?: return
            val url = hbxLink.href?:return

            // The progress bar shown here is hidden later by the loadOrderHistory callbacks that
            // follow either outcome.
            showProgress()

            hbxApiClient!!.setLogLevel(HttpLoggingInterceptor.Level.NONE)
            cancelCall = hbxApiClient!!.requestReturnCancel(url)
            cancelCall?.enqueue(object : retrofit2.Callback<JsonElement> {
                // Even a failed cancel reloads the list, so the cancel button shows the server's
                // current cancellable state.
                override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                    Log.d("ReturnHistoryFragment", "Order Return Cancel is failed with error: " + t.message)
                    view?.findViewById<SwipeRefreshLayout>(StoreId.swipeRefreshLayout)?.setRefreshing(false)

                    loadOrderHistory()
                }

                override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                    Log.d("ReturnHistoryFragment", "Order Return Cancel is successful")
                    view?.findViewById<SwipeRefreshLayout>(StoreId.swipeRefreshLayout)?.setRefreshing(false)

                    loadOrderHistory()
                }
            })
        }

        /**
         * Opens the return's "self" link in a LoginWebViewFragment and posts the return-detail
         * title; if there is no such link, nothing happens.
         */
        fun openReturnDetail() {
            val hbxLink = hbxReturn.links["self"] ?: return
            val url = hbxLink.href

            val loginWebViewFragment = LoginWebViewFragment.newInstance(
                    url = url)
            showFragment(loginWebViewFragment)
            EBus.postTitle(getString(R.string.return_detail))
        }
    }

    private inner class ReturnHistoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * One extra row for the header; for example, 3 returns give 4 rows, and positions 1 to 3
         * map to indices 0 to 2.
         */
        override fun getItemCount(): Int {
            return returns.size + 1
        }

        override fun getItemViewType(position: Int): Int {
            return if (isHeaderPosition(position)) {
                RowType.Header.ordinal
            } else RowType.Order.ordinal
        }

        private fun isHeaderPosition(position: Int): Boolean {
            return position == 0
        }

        /**
         * Header holders fail the type check, so position 0 is never used as an index.
         */
        override fun onBindViewHolder(orderViewHolder: RecyclerView.ViewHolder, position: Int) {
            if (orderViewHolder is OrderViewHolder) {
                // the first row is the header, so orders start at position 1
                orderViewHolder.bindOrder(returns[position - 1])
            }
        }

        /**
         * The header ordinal gets the header layout, and any other view type gets an order row.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val orderViewHolder: RecyclerView.ViewHolder

            if (viewType == RowType.Header.ordinal) {
                orderViewHolder = HeaderViewHolder(LayoutInflater.from(
                    parent.context).inflate(R.layout.order_return_header_row, parent, false))
            } else {
                val orderRow = LayoutInflater.from(parent.context).inflate(
                        R.layout.order_return_history_row, parent, false)
                orderViewHolder = OrderViewHolder(orderRow)
            }

            return orderViewHolder
        }
    }

    /**
     * Uses the application's shared client when the app is HbxMainApplication; otherwise it builds
     * a separate client and gives it the stored session.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val app = context.applicationContext
        currencyHelper = CurrencyHelper.getInstance(context)
        userConfigHelper = UserConfigHelper.getInstance(context)
        hbxApiClient = if (app is HbxMainApplication) {
            app.hbxApiClient
        } else {
            HBXApiClient("2.9", "https://shop.example/", context).apply {
                setSession(userConfigHelper.session)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Reads back the list written under the same key by onSaveInstanceState. If the value is
        // not an ArrayList, the cast yields null and the list stays empty.
        if (savedInstanceState != null && savedInstanceState.containsKey("com.hbx.android.cache.orderReturns.stores")) {
            val restoredOrders = savedInstanceState.getSerializable("com.hbx.android.cache.orderReturns.stores") as? ArrayList<OrderReturn>
            returns.clear()

            if (restoredOrders != null) {
                returns.addAll(restoredOrders)
            }
        }

        orderCompletionDateFormat = DateHelper.getInstance(context).dateFormat
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.order_return_history_fragment, parent, false)
    }

    /**
     * Cancelling here makes the pending load end in onFailure, where the isCanceled check skips
     * the dialog.
     */
    override fun onPause() {
        historyCall?.cancel()
        disposables.a()
        super.onPause()
    }

    /**
     * Each resume sets the tab title and adds a fresh scroll-to-top subscription.
     */
    override fun onResume() {
        super.onResume()
        EBus.getInstance().post(EBus.MainTabsBackShow(getString(R.string.returns)))
        subscribeScrollToTop()
    }

    /**
     * Saving the list lets onCreate restore it, and onStart then skips the network load.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable("com.hbx.android.cache.orderReturns.stores", returns)
        super.onSaveInstanceState(outState)
    }

    /**
     * A non-empty list is redrawn without a request. An empty list, whether never loaded or
     * genuinely empty, triggers a load on every start.
     */
    override fun onStart() {
        super.onStart()
        if (returns.size > 0) {
            showHistory()
            adapter.notifyDataSetChanged()
        } else {
            loadOrderHistory()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Takes no arguments; the fragment loads all its data itself after it starts.
     */
    companion object {
        @JvmStatic
        fun newInstance(): OrderReturnHistoryFragment {
            return OrderReturnHistoryFragment()
        }
    }
}
