/*
 * Shows paged product search results for a search term passed in the fragment arguments, keeping
 * the loaded pages in the shared cache manager. When data is ready, the search endpoint is taken
 * from the mobile config subset for the current store and stored in the cache manager. Every load
 * path (restore, swipe refresh, reload and next page) goes through loadProductsWithSearchTerm.
 * There, a page number below 2 clears the cache and paging, and higher numbers append. Successful
 * responses are cached before the UI is refreshed from them. Failures and invalid bodies show
 * dialogs that offer a retry or close the screen.
 */
package com.quarelix.android.hbx.productList

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quarelix.android.common.retrofit.RetrofitUtil
import com.quarelix.android.common.ui.utils.DialogAction
import com.quarelix.android.common.ui.utils.DialogBuilder
import com.quarelix.android.common.ui.utils.showDialog
import com.quarelix.android.hbx.utils.FirebaseCrashlyticsHelper
import com.tallatia.hbstore.databinding.viewmodel.MainViewModel
import com.zensatix.sdk.api.model.hypebeaststore.ProductsResponse
import com.zensatix.store.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductsSearchResultFragment : ProductsFragment() {
    private var mainViewModel: MainViewModel? = null

    /**
     * Resolved on first use, so the helper is only fetched when something is logged or recorded.
     */
    private val firebaseCrashlyticsHelper by lazy { FirebaseCrashlyticsHelper.getInstance() }


    /**
     * Uses the data subset whose store equals the current section. If a config exists but no
     * subset matches, it records the problem and falls back to the first subset, and first()
     * throws if that list is empty. If the config is null, the method returns without touching the
     * endpoint the cache manager already holds.
     */
    private fun applySearchEndpoint() {
        val mobileConfig = configRepository.mobileConfig
        val section = sectionProvider.currentStore
        var dataSubset = mobileConfig?.configData?.dataSubsets?.find {
            it.store == section
        }

        if (mobileConfig == null) {
            firebaseCrashlyticsHelper.recordException(NullPointerException("mobileConfig is null"))
        } else if(dataSubset==null) {
            firebaseCrashlyticsHelper.recordException(NullPointerException("could not find data subset for section=$section, use default"))
            dataSubset = mobileConfig.configData.dataSubsets.first()
        }
        if (dataSubset == null) return
        val endpoints = dataSubset.endpointList
        cacheManager.setSearchEndpoint(endpoints.searchEndpoint)
    }

    private fun loadProductsWithSearchTerm(searchUrl: String?, searchTerm: String?, pageNum: Int) {
        // A null or empty URL is recorded and stops the load before any loading state is set.
        if (TextUtils.isEmpty(searchUrl)) {
            firebaseCrashlyticsHelper.recordException(IllegalArgumentException("search url is null"))
            return
        }
        firebaseCrashlyticsHelper.log(Log.DEBUG, "SearchResultFragment", "loadProducts(); url=$searchUrl; searchTerm=$searchTerm; pageNum=$pageNum")

        setLoading(true)

        // For example, pageNum 1 (or 0) wipes cached products and redraws the whole list as a new
        // search. pageNum 3 keeps the cache and only redraws the last row.
        if (pageNum < 2) {
            resetPaging()
            cacheManager.clear() // since it's a new search
            adapter.notifyDataSetChanged()
            showEmptyView()
            hideErrorView()
        } else {
            // load more
            adapter.notifyItemChanged(adapter.itemCount - 1)
        }

        // Kept in currentCall so onSwipeRefresh can check whether the request has executed.
        currentCall = repository.fetchSearchProducts(searchUrl, searchTerm, sortOption, preferences.locale(), pageNum)
        currentCall?.enqueue(object : Callback<ProductsResponse> {
            override fun onFailure(call: Call<ProductsResponse>, t: Throwable) {
                // Loading state is cleared before the cancel check. A cancelled call therefore
                // still stops the loading indicator, but shows no dialog.
                hideLoading()

                setLoading(false)
                adapter.notifyItemChanged(adapter.itemCount - 1)

                if (call.isCanceled) {
                    return
                }

                context?.let {
                    it.showDialog(getString(R.string.connection_error) + "\n\n" + RetrofitUtil.getErrorMessage(t)) {
                        setPositiveButton(R.string.retry) {
                            // retry
                            loadProductsWithSearchTerm(searchUrl, searchTerm, pageNum)
                        }
                    }
                }
            }

            override fun onResponse(call: Call<ProductsResponse>, response: Response<ProductsResponse>) {
                // Runs even when the fragment has lost its context. After that, the result is
                // dropped if there is no context or the fragment is not ready.
                setRefreshing(true)
                val context = context
                if (context != null) {
                    if (!isFragmentReady()) {
                        return
                    }
                    if (shouldCacheUrl()) {
                        pageCache.lastUrl = call.request().url().toString()
                    }
                    val productsResponse = response.body()
                    if (response.isSuccessful && productsResponse != null) {
                        // a response without products or pages is shown as an invalid response
                        if (productsResponse.productList?.embededitems?.products != null &&
                                productsResponse.productList?.totalPages ?: 0 >= 1) {
                            hideLoading()
                            setLoading(false)

                            // Cache products for search result
                            cacheManager.addResponse(productsResponse)
                            cacheManager.pageNum = pageNum
                            cacheManager.setTotalPages(productsResponse.productList.totalPages)
                            cacheManager.setTotal(productsResponse.productList.total)

                            updateUi()
                            showProducts(productsResponse.productList)
                            updateEmptyState()
                            return
                        }

                        firebaseCrashlyticsHelper.recordError("productsResponse.productList is empty; url=" + call.request().url())

                        // shouldRetry decides between a retry/cancel dialog and an OK dialog that
                        // closes the screen.
                        if (shouldRetry()) {
                            val errorMessage = getString(R.string.invalid_response_format, "productsResponse.productList is null")
                            context.showDialog(errorMessage) {
                                setPositiveButton(R.string.retry) {
                                    loadProductsWithSearchTerm(searchUrl, searchTerm, pageNum)
                                }
                                setNegativeButton(R.string.cancel){
                                    // do nothing
                                }
                            }
                        } else {
                            val errorMessage = getString(R.string.invalid_response_format, "productsResponse.productList is null")
                            context.showDialog(errorMessage) {
                                setPositiveButton(R.string.ok) {
                                    finishScreen()
                                }
                            }
                        }
                        // Runs right after the dialog is shown, without waiting for a button, so
                        // loading is cleared in both branches.
                        updateUi()
                        hideLoading()
                        setLoading(false)
                        adapter.notifyDataSetChanged()
                    } else {
                        // An unsuccessful status or a null body shows the HTTP code. Any dialog
                        // action closes the screen if the fragment is still ready.
                        val dialog = DialogBuilder.create(context)
                        dialog.setOnActionListener { dialog: DialogInterface, _: DialogAction ->
                            dialog.dismiss()
                            if (!isFragmentReady()) {
                                return@setOnActionListener
                            }
                            finishScreen()
                        }
                        dialog.show(getString(R.string.server_error) + "\n\nerror code=" + response.code())
                    }
                }
            }
        })
    }

    override fun restoreProducts() {
        // With an empty cache this starts a fresh page-1 load. Otherwise it reuses the cached
        // products and clears the recycled view pool, so old row views are not reused for them.
        if (cacheManager.products.isEmpty()) {
            loadProductsWithSearchTerm(cacheManager.searchUrl, cacheManager.searchTerm, 1)
        } else {
            resetPaging()
            view?.findViewById<RecyclerView>(com.tallatia.hbstore.R.id.recyclerView)?.recycledViewPool?.clear()
            updateEmptyState()
            hideLoading()
        }
    }

    override val isSearchMode: Boolean
        get() = true

    override fun loadNextPage() {
        // The next page is one past the cache's current page, e.g. 2 after page 1 has loaded.
        loadProductsWithSearchTerm(cacheManager.searchUrl, cacheManager.searchTerm, cacheManager.currentPage + 1)
    }

    override fun onSwipeRefresh() {
        // While a refresh is already running, no new load starts. The swipe indicator is turned
        // off only once the current call has executed.
        if (isRefreshingNow) {
            // if the last call is not finished, do nothing
            if (currentCall?.isExecuted == true) {
                val swipeContainer = view?.findViewById(com.tallatia.hbstore.R.id.swipeRefreshLayout) as SwipeRefreshLayout?
                swipeContainer?.isRefreshing = false
            }
            return
        }
        // Starts over at page 1. The indicator is turned off straight away, while the load is
        // still in flight.
        loadProductsWithSearchTerm(cacheManager.searchUrl, cacheManager.searchTerm, 1)
        val swipeContainer = view?.findViewById(com.tallatia.hbstore.R.id.swipeRefreshLayout) as SwipeRefreshLayout?
        swipeContainer?.isRefreshing = false
    }

    override fun reloadProducts() {
        if (!isFragmentReady()) {
            return
        }

        firebaseCrashlyticsHelper.log(Log.INFO, "SearchResultFragment", "reloading products with searchTerm=" + cacheManager.searchTerm)

        loadProductsWithSearchTerm(cacheManager.searchUrl, cacheManager.searchTerm, 1)
    }

    companion object {

        @JvmStatic
        fun create(searchTerm: String, source1: String) = ProductsSearchResultFragment().apply {
            arguments = bundleOf(
                    "com.hbx.android.products.searchTerm" to searchTerm,
                    "com.hbx.android.products.source1" to source1
            )
        }
    }

    // #####################################################
    // Lifecycle
    // #####################################################
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Scoped to the activity, so the same view model instance is shared with other fragments
        // of that activity. It stays null if no activity is attached.
        mainViewModel = activity?.let { ViewModelProvider(it).get(MainViewModel::class.java) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            // A missing argument becomes an empty search term.
            cacheManager.searchTerm = arguments.getString("com.hbx.android.products.searchTerm", "")
        }
    }

    override fun onStart() {
        // Runs before super.onStart(), and is skipped when no view model was obtained in onAttach.
        mainViewModel?.searchActive?.p(true)
        super.onStart()
    }

    override fun onDataReady() {
        super.onDataReady()
        // Applied after the base class has handled readiness, so configRepository and
        // sectionProvider are read at that point.
        applySearchEndpoint()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
