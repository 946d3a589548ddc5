/*
 * Shows a paged grid of products loaded from a request URL, with sorting and filtering, a promo
 * bar and an on-sale fallback, and opens product details when an item is tapped. Page requests go
 * through loadProductsWithUrl, whose Retrofit callbacks append results to a
 * ProductListCacheManager and then call refreshAdapter, which chooses between the grid, an empty
 * message and an on-sale link. The adapter reads straight from that cache and adds one footer cell
 * after the products. The isLoading flag, shared by list and single-product requests, and the
 * cache's page counters gate scroll-driven paging. Filter choices arrive as FilterAction events
 * subscribed in onStart; they are saved as JSON keys, logged, and reload the list from page one.
 */
package com.quarelix.android.hbx.productList

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.quarelix.android.common.events.ScrollToTopRequestEvent
import com.quarelix.android.common.events.SearchButtonVisibilityChangeRequestEvent
import com.quarelix.android.common.ui.fragments.BaseSupportFragment
import com.quarelix.android.common.ui.fragments.buildArguments
import com.quarelix.android.hbx.HBXApiClient
import com.quarelix.android.hbx.controls.buttons.FilterButton
import com.quarelix.android.hbx.meta.Link
import com.quarelix.android.hbx.productColors.widgets.interfaces.ProductNavigationRequestInterface
import com.quarelix.android.hbx.productFilters.FilterAction
import com.quarelix.android.hbx.productFilters.FilterDialogFragment
import com.quarelix.android.hbx.productFilters.models.FilterOptionSelectionHashMap
import com.quarelix.android.hbx.productList.models.ProductNavigationRequest
import com.quarelix.android.hbx.utils.CurrencyHelper
import com.quarelix.android.hbx.utils.GAHelper
import com.quarelix.android.hbx.utils.GenericUserAction
import com.quarelix.android.hbx.utils.LanguageHelper
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.crashlytics.android.Crashlytics
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.adapters.selfItem.ProductViewHolder
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.life.event.EBus
import com.tallatia.hbstore.pages.homePage.main_three_tabs_nav
import com.tallatia.hbstore.pages.morePage.LoginWebViewFragment
import com.zensatix.sdk.Util.Connectivity
import com.zensatix.sdk.api.model.hypebeaststore.ProductList
import com.zensatix.sdk.api.model.hypebeaststore.ProductsResponse
import com.zensatix.sdk.api.model.hypebeaststore.SingleProductResponse
import com.zensatix.sdk.api.model.symfony.FilterPart
import com.zensatix.sdk.api.model.symfony.product.Product
import com.zensatix.store.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import org.apache.commons.lang3.StringUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/*
 * A fragment showing a list of products.
 *
 * Hosts *ProductPagerFragment* upon product selection
 */

open class ProductsFragment : BaseSupportFragment(), ProductNavigationRequestInterface {
    /**
     * Created in initRecyclerView. Every load and refresh path notifies it, so initRecyclerView
     * must run before loadCachedProducts or loadProductsWithUrl.
     */
    protected lateinit var productsAdapter:ProductsRecyclerViewAdapter
    /**
     * True while a list or single-product request is in flight, and cleared in both of its
     * callbacks. It blocks scroll paging and pull-to-refresh reloads, and it also helps pick the
     * footer's view type.
     */
    protected var isLoading = false
    /**
     * Read in onAttach and onConfigurationChanged. Together with isTablet it picks the cover image
     * size in onBindViewHolder.
     */
    private var connectedToWifi = false
    private var isTablet = false
    private lateinit var glide: RequestManager
    /**
     * Holds the running hide animation of the filter button. A non-null value means the button has
     * been slid out, so the scroll listener uses it as its hidden flag.
     */
    private var animation: Animation? = null
    /**
     * Comes from the fragment arguments and fills the on-sale link text, both in showOnSaleLink
     * and in the footer.
     */
    private var title = ""
    /**
     * When true, fragmentShow hands new fragments to genericUserAction instead of the base class.
     */
    private var useParentFragmentContainer = false
    /**
     * Tab index read from the arguments, or -1 when absent. That default equals the value
     * isParentTabSelected uses when there is no tab host.
     */
    private var currentPosition = -1
    /**
     * Passed to the gaHelper logging calls and used as the source tag of this list.
     */
    private var source1 = ""
    protected lateinit var hbxApiClient: HBXApiClient
    protected var productsCall: Call<ProductsResponse>? = null
    private var singleProductCall: Call<SingleProductResponse>? = null
    /**
     * The last logged sorting name. A sorting event is logged only when its name differs from this
     * value, so choosing the same option again logs nothing.
     */
    private var selectedSortingName = ""
    /**
     * The concatenated filter summary last logged. Filter analytics fire only when the new summary
     * differs from it.
     */
    private var appliedFilterKey = ""
    private lateinit var currencyHelper: CurrencyHelper
    private lateinit var gaHelper: GAHelper
    private lateinit var languageHelper: LanguageHelper
    protected lateinit var mobileConfigCacheManager: MobileConfigCacheManager
    protected lateinit var userConfigHelper: UserConfigHelper
    /**
     * The dialog opened from the filter button. It is kept so that a visible one can be handled
     * before a new one opens and in onPause.
     */
    private var filterDialog: FilterDialogFragment? = null
    /**
     * Set from the arguments, defaulting to true. newInstanceWithTitle passes false.
     */
    protected var autoLogEnabled = true
        private set
    /**
     * When true, the promo bar stays hidden and takes no padding, and onStart leaves the
     * navigation bar alone.
     */
    protected var isEmbeddedInFeaturedTabs = false
        private set
    private var colorIndicatorTappingEnabled = false
    /**
     * Zero until onCreateView reads the dimension. It is applied to each product image once Glide
     * finishes or fails.
     */
    private var aspectRatio = 0f
    /**
     * Single store for the request URL, the loaded products, the page counters, links, filters and
     * metadata. The adapter, the span lookup, paging and the product pager all read it, and
     * page-one loads clear it.
     */
    private val cacheManager = ProductListCacheManager()
    /**
     * Collects the Rx subscriptions made in subscribeToEvents. onStart adds to it and onStop
     * handles it, so subscriptions follow the start/stop cycle.
     */
    private val disposables = CompositeDisposable()
    /**
     * JSON written by saveFilterState and parsed by restoreFilters. applySortingOptions also
     * rewrites the sorting key after each page, and a null sorting key lets the server's sorting
     * options replace the current ones.
     */
    private var savedSortingKey: String? = null
    private var savedFilterKey: String? = null

    /**
     * The ordinals serve as RecyclerView view types. getItemViewType returns them and
     * onCreateViewHolder maps them back to layouts, so both must use the same constants.
     */
    enum class ViewHolderType {
        Empty,
        Product,
        OnSaleFooter,
        LoadMoreIndicator
    }

    /**
     * Builds a comma-joined, human-readable list of the selected values for one filter option,
     * such as "brand". It returns "" when the option has no selections. Term facets use their
     * label, or fall back to the raw value when the label is empty. Range facets become price
     * text.
     */
    protected fun buildFilterSummary(option:String):String {
        val filterOptionStrings = ArrayList<String?>()
        val selectionHashMap = filterAction.selectionHashMap
        if (!selectionHashMap.containsKey(option)) {
            return ""
        }

        val selections = selectionHashMap[option] ?: return ""
        for (selection in selections) {
            when (selection.facetType) {
                // Example: a selection with an empty label and the value "nike" contributes
                // "nike".
                FilterPart.FacetType.terms -> {
                    var label = selection.label
                    if (StringUtils.isEmpty(label)) {
                        label = selection.value
                    }
                    filterOptionStrings.add(label)
                }

                FilterPart.FacetType.range -> {
                    // A bound below 1 counts as open. For example, min 0 and max 200 gives the
                    // lower-end string around the formatted 200, while min 50 and max 0 gives the
                    // upper-end string around 50. Two positive bounds give a formatted range.
                    if (selection.min < 1) {
                        filterOptionStrings.add(getString(R.string.range_lower_end, currencyHelper.formatPrice(selection.max, false)))
                    } else if (selection.max < 1) {
                        filterOptionStrings.add(getString(R.string.range_upper_end, currencyHelper.formatPrice(selection.min, false)))
                    } else {
                        filterOptionStrings.add(currencyHelper.formatPriceRange(selection.min, selection.max))
                    }
                }

                else -> {}
            }
        }

        // Two terms become "A, B". Facet types other than terms and range add nothing.
        return TextUtils.join(", ", filterOptionStrings)
    }

    /**
     * Drives infinite scrolling: on each scroll it asks for the next page when no load is running,
     * the end is near and pages remain.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // Looks the list up on every call instead of holding it. It reports false when the view,
        // the list or a GridLayoutManager is missing.
        private fun isNearEnd(): Boolean {
            var isNearEnd = false
            val recyclerView = this@ProductsFragment.view?.findViewById<RecyclerView>(R.id.recyclerView)
            if (recyclerView != null) {
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is GridLayoutManager) {
                    val itemCount = layoutManager.q()
                    // Near the end when c() plus five reaches the value stored as itemCount. For
                    // example, with itemCount 21, any c() of 16 or more qualifies.
                    if (layoutManager.c() + 5 >= itemCount) {
                        isNearEnd = true
                    }
                }
            }
            return isNearEnd
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // The isLoading check keeps scroll events that arrive while a page is loading from
            // queuing duplicate requests for the same page.
            if (!this@ProductsFragment.isLoading && this.isNearEnd() && this@ProductsFragment.hasMorePages()) {
                this@ProductsFragment.loadNextPage()
            }
        }
    }

    /**
     * Compares the tab host's selected tab with currentPosition. Without a main_three_tabs_nav
     * parent the selected value is -1, so a fragment whose position argument is also missing (-1)
     * counts as selected.
     */
    private fun isParentTabSelected():Boolean {
        val tabsNav = this.parentFragment as? main_three_tabs_nav
        val selectedTabPosition = tabsNav?.selectedTabPosition ?: -1
        return selectedTabPosition == currentPosition
    }

    /**
     * False when the host activity is missing or is not a MainActivity.
     */
    private fun isMainActivityReady():Boolean {

        val mainActivity = this.activity as? MainActivity
        return (mainActivity != null) && mainActivity.isReady()
    }

    /**
     * Rebuilds the sorting and filter selections from the saved JSON keys. An unparsable or
     * missing filter key yields a fresh empty selection map.
     */
    private fun restoreFilters() {
        filterAction.selectedSortingOption = filterAction.parseSortingOption(savedSortingKey)

        filterAction.selectionHashMap = filterAction.parseSelectionHashMap(savedFilterKey) ?: FilterOptionSelectionHashMap()
    }

    /**
     * Shows the promo bar for the user's store from the cached mobile config. The list's top
     * padding tracks the bar: the bar height plus the normal margin when a valid bar is shown, and
     * the margin alone when it does not. When no config is cached, this is only logged and the
     * layout is left as it is.
     */
    private fun applyPromoBar() {
        val configResponse = mobileConfigCacheManager.cachedConfig
        val configData = configResponse?.configData
        if (configData == null) {
            Crashlytics.logException(NullPointerException("mobile config is null"))
            return
        }
        // Uses the first data subset whose store matches the user's store. When no subset matches,
        // the promo bar and the list padding are left unchanged.
        val dataSubset = configData.dataSubsets.find { it.store == userConfigHelper.store }

        if (dataSubset == null) {
            // nothing to do
            return
        }

        val promoBar = dataSubset.promoBar
        // A missing or invalid bar is hidden, cleared and detached from its click handler. The
        // list top padding then falls back to the plain vertical margin.
        if (promoBar == null || !promoBar.isValid()) {
            this.requireView().findViewById<FrameLayout>(R.id.promoBarContainer).visibility = View.GONE
            this.requireView().findViewById<TextView>(R.id.promoBarLabel).text = ""
            this.requireView().findViewById<FrameLayout>(R.id.promoBarContainer).setOnClickListener(null)

            val recyclerView = this.requireView().findViewById<RecyclerView>(R.id.recyclerView)
            val mainContainer = this.requireView().findViewById<ConstraintLayout>(R.id.mainContainer)
            recyclerView.setPaddingRelative(mainContainer.paddingStart,
                resources.getDimensionPixelOffset(R.dimen.common_recyclerview_vertical_margin),
                mainContainer.paddingEnd,
                mainContainer.paddingBottom
            )
            return
        }

        // Zero when embedded, so the padding below reduces to the margin alone and matches the
        // hidden bar.
        val promoBarHeight = if (isEmbeddedInFeaturedTabs) 0 else resources.getDimensionPixelOffset(R.dimen.promo_bar_height)

        // hide promo bar if embedded
        if (isEmbeddedInFeaturedTabs) {
            view?.findViewById<FrameLayout>(R.id.promoBarContainer)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.promoBarLabel)?.text = ""
        } else {
            view?.findViewById<TextView>(R.id.promoBarLabel)?.let { promoBarLabel ->
                try {
                    // If the color string cannot be parsed, the failure is logged and the label
                    // keeps its previous text color.
                    val textColor = Color.parseColor(promoBar.textColor)
                    promoBarLabel.setTextColor(textColor)

                } catch (e: IllegalArgumentException) {
                    Crashlytics.log(Log.ERROR, "ProductsFragment", "failed to parse promoBar textColor: " + promoBar.textColor)
                    Crashlytics.logException(e)

                }

                promoBarLabel.text = promoBar.display

            }

            view?.findViewById<FrameLayout>(R.id.promoBarContainer)?.let { promoBarContainer ->
                try {
                    // Same handling as the text color: a bad background string is logged and the
                    // previous background stays.
                    val bgColor = Color.parseColor(promoBar.bgColor)
                    promoBarContainer.setBackgroundColor(bgColor)


                } catch (e: IllegalArgumentException) {
                    Crashlytics.log(Log.ERROR, "ProductsFragment", "failed to parse promoBar bgColor: " + promoBar.bgColor)
                    Crashlytics.logException(e)

                }

                promoBarContainer.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // Types are compared case-insensitively. "catalog" opens a new
                        // ProductsFragment on the bar URL and "product" fetches one product, both
                        // tagged "promotion_bar". "webpage" opens the URL in LoginWebViewFragment.
                        // Any other type is only logged.
                        val type = promoBar.type
                        if (StringUtils.equalsIgnoreCase(type, "catalog")) {
                            // A null URL is passed on as "".
                            this@ProductsFragment.fragmentShow(newInstance(promoBar.url ?: "",  "promotion_bar") as Fragment)
                            EBus.setTitle(getString(R.string.hbx_app_name))

                        } else if (StringUtils.equalsIgnoreCase(type, "product")) {
                            loadProductWithUrl(promoBar.url ?: "", "promotion_bar")

                        } else if (StringUtils.equalsIgnoreCase(type, "webpage")) {
                            this@ProductsFragment.fragmentShow(LoginWebViewFragment.newInstance(promoBar.url ?: ""))
                            EBus.setTitle(getString(R.string.hbx_app_name))

                        } else {
                            Crashlytics.logException(IllegalArgumentException("unsupported promoBar type=" + type + "; url=" + promoBar.url))

                        }
                    }
                })

                promoBarContainer.visibility = View.VISIBLE
            }

        }

        // The top padding makes room for the bar. For example, a bar height of 40px and a margin
        // of 8px give 48px; when embedded, the result is 0 + 8 = 8px.
        val recyclerView = this.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val mainContainer = this.requireView().findViewById<ConstraintLayout>(R.id.mainContainer)
        recyclerView.setPaddingRelative(mainContainer.paddingStart,
            promoBarHeight + resources.getDimensionPixelOffset(R.dimen.common_recyclerview_vertical_margin),
            mainContainer.paddingEnd,
            mainContainer.paddingBottom
        )
    }

    /**
     * Two columns by default. Tablets get four only when the orientation value equals 2, which is
     * Configuration.ORIENTATION_LANDSCAPE.
     */
    protected fun getColumnCount(): Int {
        var columnCount = 2
        if (isTablet && getResources().configuration.orientation == 2) {
            columnCount = 4
        }

        return columnCount
    }

    /**
     * Does nothing once the view is gone, so late network callbacks may call it.
     */
    protected fun hideProgress() {
        view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
    }


    // clear filters
    fun resetFilters() {

        // Called from onCreate, so each new instance starts with no selections before
        // restoreFilters applies any saved keys.
        filterAction.reset()
    }

    // reinitialize recycler view and filter button
    protected open fun initRecyclerView() {
        // A swipe goes through onProductsReload, which ignores it while a load is running.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setOnRefreshListener { onProductsReload() }

        // The span count is captured once here. onConfigurationChanged calls this method again, so
        // the grid picks up a new column count after rotation.
        val spanCount = getColumnCount()
        val gridLayoutManager = object : GridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false) {

        }

        gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {

            // Product cells take one span, and the footer cell after them usually spans the whole
            // row. The footer shrinks to one span only when no load is pending or no pages remain,
            // and there is no on-sale link. For example, with 2 columns and 10 products, position
            // 10 spans 2 while more pages are loading and 1 after the last page when no sale link
            // exists.
            override fun getSpanSize(position: Int): Int {
                if (position >= cacheManager.cachedProducts.size) {
                    if (!this@ProductsFragment.isLoading || !this@ProductsFragment.hasMorePages()) {
                        val metadata = cacheManager.metadata
                        val link = metadata?.getLink()
                        val linkSet = link?.onSaleLink
                        if (linkSet == null) {
                            return 1
                        }
                    }

                    return spanCount
                }
                return 1
            }
        })
        // A fresh adapter replaces any earlier one; it reads its data from cacheManager, so
        // nothing has to be copied over.
        productsAdapter = ProductsRecyclerViewAdapter()

        view?.findViewById<RecyclerView>(R.id.recyclerView)?.also { recyclerView ->
            recyclerView.b(this.scrollListener)
            recyclerView.a(this.scrollListener)
            recyclerView.setHasFixedSize(false)
            recyclerView.setSaveEnabled(true)
            recyclerView.setLayoutManager(gridLayoutManager)
            recyclerView.setAdapter(productsAdapter)
        }

        view?.findViewById<FilterButton>(R.id.filterButton)?.also { filterButton ->
            if (this.isFilterButtonEnabled()) {
                filterButton.setOnClickListener( { this.onFilterButtonClick(it) } )
                filterButton.visibility = View.VISIBLE

            } else {
                filterButton.visibility = View.GONE

            }

            val animationInterpolator = LinearOutSlowInInterpolator()
            // A second listener, separate from scrollListener, that only animates the filter
            // button.
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.a(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // slide the filter button out while scrolling down and back in while scrolling up
                    if (dy > 0 && animation == null) {
                        // Slides the button down by its own height, and fillAfter keeps it there
                        // after the animation ends. The non-null animation field then stops
                        // further downward scrolls from restarting it.
                        animation = TranslateAnimation(0f, 0f, 0f, filterButton.height.toFloat()).apply {
                            duration = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
                            interpolator = animationInterpolator
                            fillAfter = true
                        }
                        filterButton.startAnimation(animation)
                    } else if (dy < 0 && animation != null) {
                        // The return slide has no fillAfter, so the button simply ends at its
                        // normal place, and clearing the field lets the next downward scroll hide
                        // it again.
                        filterButton.startAnimation(TranslateAnimation(0f, 0f, filterButton.height.toFloat(), 0f).apply {
                            duration = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
                            interpolator = animationInterpolator
                        })
                        animation = null
                    }
                }
            })

        }

    }

    protected fun isFilterButtonEnabled(): Boolean {

        return true
    }

    /**
     * With cached products, the list is redrawn from the cache without a network request. With an
     * empty cache, page 1 is requested from the stored URL.
     */
    protected open fun loadCachedProducts() {
        if (!cacheManager.cachedProducts.isEmpty()) {
            Log.d("ProductsFragment", "loadCachedProducts : cache NOT empty")
            this.showProgress()
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.recycledViewPool?.b()
            refreshAdapter()
            hideProgress()

        } else {
            Log.d("ProductsFragment", "loadCachedProducts : cache empty")
            this.loadProductsWithUrl(cacheManager.requestUrl, 1)
        }
    }

    /**
     * Requests the page after the cache's current one; for example, currentPage 2 requests page 3
     * from the same request URL.
     */
    protected open fun loadNextPage() {
        loadProductsWithUrl(cacheManager.requestUrl, cacheManager.currentPage + 1)
    }

    /**
     * While a load runs, no new request is made; the refresh spinner is stopped only if that call
     * has already executed. Otherwise the list restarts from page 1 and the spinner is stopped at
     * once, since the progress bar then shows the load.
     */
    protected open fun onProductsReload() {
        if (isLoading) {
            if (productsCall?.isExecuted ?: false) {
                view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
            }
            return
        }

        loadProductsWithUrl(cacheManager.requestUrl, 1)
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false

    }

    /**
     * Hands the filters from the last cached response to filterAction.
     */
    protected fun applySortingFilter() {

        filterAction.updateFilters(cacheManager.filters)
    }

    /**
     * Reapplies the saved filter keys, but only when MainActivity is ready and this fragment's tab
     * is the selected one.
     */
    open fun onTabReselected() {
        if (isMainActivityReady() && isParentTabSelected()) {
            restoreFilters()
        }
    }

    /**
     * Skipped when the fragment is not ready. Otherwise the list restarts from page 1 with the
     * current search query and sorting.
     */
    protected open fun reloadProducts() {
        if (!this.isFragmentReady()) {
            return
        }

        Crashlytics.log(Log.INFO, "ProductsFragment", "reloading products")
        loadProductsWithUrl(cacheManager.requestUrl, 1)

    }

    /**
     * Stores the current sorting and selections as JSON so that restoreFilters can rebuild them
     * later.
     */
    fun saveFilterState() {

        this.savedSortingKey = filterAction.sortingOptionJson
        this.savedFilterKey = filterAction.selectionJson
    }

    protected fun showEmptyView() {
        Log.d("ProductsFragment", "show Empty view")
        view?.findViewById<TextView>(R.id.emptyMessageLabel)?.visibility = View.VISIBLE
    }

    /**
     * Used when a response has no products but does have an on-sale link. It hides the grid and
     * turns the label into a link to that sale list.
     */
    protected fun showOnSaleLink() {
        view?.findViewById<TextView>(R.id.onSaleLinkLabel)?.setText(getString(
            R.string.in_sale_link_format, title))
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.setVisibility(View.GONE)
        view?.findViewById<TextView>(R.id.onSaleLinkLabel)?.setVisibility(View.VISIBLE)
        view?.findViewById<TextView>(R.id.onSaleLinkLabel)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openOnSaleLink()
            }
        })
    }

    protected fun showProgress() {
        view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
    }


    // opens the on-sale list linked from the response metadata, if set
    protected fun openOnSaleLink() {
        // Needs metadata from a cached response. With no metadata or no link, it only logs a
        // warning.
        val mobileConfig = cacheManager.metadata
        val href = mobileConfig?.getLink()?.onSaleLink?.href

        if (href == null) {
            Log.w("ProductsFragment", "onSaleLink is not set")
            return
        }

        // Opens a new product list on the sale URL, tagged "brand_sale_list".
        this.fragmentShow(newInstance(href, "brand_sale_list"))

    }

    /**
     * Picks one of three states from the cache: no products with a sale link shows the sale label,
     * no products without a link shows the empty message, and anything else shows the grid. The
     * adapter is notified both before and after the views change.
     */
    protected fun refreshAdapter() {
        this.productsAdapter.notifyDataSetChanged()

        val mobileConfigResponse = cacheManager.metadata
        val onSaleLink = mobileConfigResponse?.getLink()?.onSaleLink
        if (cacheManager.cachedProducts.size < 1 && (onSaleLink != null)) {
            this.showOnSaleLink()
        } else if (cacheManager.cachedProducts.size < 1) {
            this.showEmptyView()
        } else {
            this.showRecyclerView()
            this.hideEmptyView()
        }

        this.productsAdapter.notifyDataSetChanged()

    }


    /**
     * userConfigHelper is created before gaHelper.configure and before the fallback client's
     * setRegion, both of which read it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        glide = Glide.with(context)
        currencyHelper = CurrencyHelper(context)

        // Reuses MainActivity's LanguageHelper when hosted there; otherwise it builds one. In both
        // cases the locale is applied before any strings are used.
        languageHelper = when(context) {
            is MainActivity -> context.languageHelper
            else -> LanguageHelper(context)

        }
        languageHelper.applyLocale()

        mobileConfigCacheManager = MobileConfigCacheManager.with(context)
        userConfigHelper = UserConfigHelper(context)


        // If GAHelper cannot be built from this context, the error is logged and it is built again
        // from the activity's application, or from the application context.
        gaHelper = try {
            GAHelper(context)
        } catch (e: ClassCastException) {
            Crashlytics.log(Log.ERROR, "ProductsFragment", "failed to init gaHelper; context is " + context::class.java + "; context.applicationContext=" + context.applicationContext::class.java);
            Crashlytics.logException(e)
            GAHelper(this.activity?.application ?: context.applicationContext)
        }
        gaHelper.configure(userConfigHelper, languageHelper)


        // save reference to hbxApiClient
        val myContext = context.applicationContext

        // Shares the application's client when the application is HbxMainApplication; otherwise it
        // creates a standalone client and sets its region from user config.
        if (myContext is HbxMainApplication) {
            hbxApiClient = myContext.apiClient
        } else {
            hbxApiClient = HBXApiClient("1.21.9", "https://shop.example/", myContext)
            hbxApiClient.setRegion(userConfigHelper.region)

        }


        isTablet = isTabletDevice()
        this.connectedToWifi = Connectivity.isConnectedWifi(context)
    }

    /**
     * Re-reads device and network state and rebuilds the recycler view, so the column count and
     * image sizes follow the new configuration.
     */
    override fun onConfigurationChanged(config: Configuration) {
        super.onConfigurationChanged(config)
        this.colorIndicatorTappingEnabled = getResources().getBoolean(R.bool.enable_product_color_indicator_tapping)
        this.isTablet = this.isTabletDevice()
        this.connectedToWifi = Connectivity.isConnectedWifi(getContext())

        this.initRecyclerView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing keys fall back to empty strings, autoLog true and embedded false.
        arguments?.also { restoredArguments ->
            cacheManager.requestUrl = restoredArguments.getString("com.hbx.android.products.requestUrl", "")
            cacheManager.slug = restoredArguments.getString("com.hbx.android.products.slug", "")
            this.autoLogEnabled = restoredArguments.getBoolean("com.hbx.android.products.autoLogProductListView", true)
            this.isEmbeddedInFeaturedTabs = restoredArguments.getBoolean("com.hbx.android.products.embeddedInFeaturedTabs", false)
            this.title = restoredArguments.getString("com.hbx.android.products.title", "")
            this.source1 = restoredArguments.getString("com.hbx.android.products.source1", "")
        }

        this.resetFilters()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val viewResource = R.layout.fragment_products

        // Not attached here; the fragment machinery adds the view to the container.
        val result = inflater.inflate(viewResource, container, false)

        val aspectRatioValue = TypedValue()
        // Reads a dimension resource as a raw float; resolveRefs true follows any resource
        // references to the final value.
        getResources().getValue(R.dimen.product_list_image_min_aspect_ratio, aspectRatioValue, true)
        aspectRatio = aspectRatioValue.getFloat()

        return result

    }

    override fun onPause() {
        // Pending list and product requests are cancelled before leaving the screen. A cancelled
        // list call reaches onFailure, which skips logging for it.
        this.cancelRequests()

        // If the filter dialog is visible, b() is called on it before pausing.
        this.filterDialog?.let { fd ->
            if (fd.isVisible()) {
                fd.b()

            }
        }

        super.onPause()
    }

    override fun onStart() {
        super.onStart()

        // EBus registration here is paired with unregistration in onStop.
        EBus.getInstance().register(this)

        // shouldShow is true when c() on the fragment manager is below one, or when there is no
        // manager, which counts as 0.
        val shouldShow = (this.fragmentManager?.c() ?: 0) < 1
        EBus.getInstance().post(SearchButtonVisibilityChangeRequestEvent(shouldShow))

        if (this.isEmbeddedInFeaturedTabs == false) {
            genericUserAction.setNavigationBarVisible(true)

        }

        // Applied on every start, so a config cached while the fragment was away shows on return.
        this.applyPromoBar()
        // Subscriptions are made again on each start; onStop handles the disposables collected
        // here.
        this.subscribeToEvents()
    }

    override fun onStop() {
        EBus.getInstance().unregister(this)
        disposables.a()

        super.onStop()
    }

    /**
     * Order matters: filters are restored before loading so the first request carries them, and
     * initRecyclerView creates the adapter that loadCachedProducts needs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.arguments?.let { arguments ->
            this.useParentFragmentContainer = arguments.getBoolean("com.hbx.android.products.useParentFragmentContainer", false)
            this.currentPosition = arguments.getInt("com.hbx.android.products.currentPosition", -1)

        }

        this.restoreFilters()

        this.initRecyclerView()
        this.loadCachedProducts()
    }

    companion object {

        /**
         * Sets only the URL and source. The title stays "" and autoLog defaults to true in
         * onCreate.
         */
        @JvmStatic
        fun newInstance(url: String, source1: String): ProductsFragment {
            return ProductsFragment().apply {
                arguments = buildArguments {
                    putString("com.hbx.android.products.requestUrl", url)
                    putString("com.hbx.android.products.source1", source1)
                }
            }
        }

        /**
         * Builds its arguments with autoLog false, so analytics auto-logging is off for these
         * lists.
         */
        @JvmStatic
        fun newInstanceWithTitle(title: String, url: String, source1: String): ProductsFragment {
            return ProductsFragment().apply {
                arguments = newArguments(title, url, false, source1)
            }
        }

        /**
         * Shared argument builder. The keys must match those read in onCreate.
         */
        @JvmStatic
        fun newArguments(title: String, url: String, autoLogEnabled: Boolean, source1: String):Bundle {
            return buildArguments {
                putString("com.hbx.android.products.title", title)
                putString("com.hbx.android.products.requestUrl", url)
                putBoolean("com.hbx.android.products.autoLogProductListView", autoLogEnabled)
                putString("com.hbx.android.products.source1", source1)
            }
        }
    }

    /**
     * True while the cache has pages left; for example, currentPage 3 of totalPages 5 gives true,
     * and 5 of 5 gives false.
     */
    protected fun hasMorePages():Boolean {
        return cacheManager.currentPage < cacheManager.totalPages
    }

    protected fun hideEmptyView() {
        Log.d("ProductsFragment", "hide empty view")
        view?.findViewById<TextView>(R.id.emptyMessageLabel)?.visibility = View.GONE
    }

    /**
     * Also detaches the on-sale label's click handler, so a hidden label keeps no stale listener.
     */
    protected fun showRecyclerView() {
        view?.findViewById<TextView>(R.id.onSaleLinkLabel)?.setOnClickListener(null)
        view?.findViewById<TextView>(R.id.onSaleLinkLabel)?.visibility = View.GONE
        // make recyclerView visible
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
    }



    /**
     * Empty hook for subclasses.
     */
    protected open fun onEmbeddedFilterChanged(selectedNew: Boolean) {}

    /**
     * Either call may be null if it was never started; cancelling a finished call is harmless in
     * Retrofit.
     */
    protected fun cancelRequests() {
        this.productsCall?.cancel()

        this.singleProductCall?.cancel()
    }

    /**
     * Posts MainTabsBackShow only when f() on the fragment manager is false and c() is at least 2.
     */
    protected fun showBackButtonIfNested() {
        val fm = this.fragmentManager ?: return


        if (!fm.f()) {
            val entryCount = fm.c()

            if (entryCount >= 2) {
                EBus.getInstance().post(EBus.MainTabsBackShow())
            }

        }
    }

    /**
     * Both streams are observed on the Android main thread, so their handlers may touch views
     * directly.
     */
    private fun subscribeToEvents() {
        val scrollResutl = genericUserAction.scrollToTopRequests()
            .subscribeOn(Schedulers.c())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<ScrollToTopRequestEvent>() {
                override fun onNext(event: ScrollToTopRequestEvent) {
                    view?.findViewById<RecyclerView>(R.id.recyclerView)?.h(0)
                }

                override fun onError(e: Throwable) {
                    Log.e("ProductsFragment", "failed to process scroll to top request", e)
                }

                override fun onComplete() {}
            })
        val filterResult = filterAction.filterEvents()
            .subscribeOn(Schedulers.c())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<FilterAction.FilterEventType>() {
                override fun onNext(eventType: FilterAction.FilterEventType) {
                    when (eventType) {
                        FilterAction.FilterEventType.FilterSelectionChanged -> {
                            // When MainActivity is ready, events are ignored unless this
                            // fragment's tab is selected, so only the visible tab saves, logs and
                            // reloads.
                            if (isMainActivityReady() && !isParentTabSelected()) {
                                return

                            }

                            // Saving first lets restoreFilters, when the filter button is tapped
                            // again or the tab is reselected, bring back this exact choice.
                            saveFilterState()

                            // called when sort or filter is selected
                            searchQuery = filterAction.filterAsJson

                            // Logs a sorting choice only when its name differs from the last
                            // logged one, then remembers the new name.
                            filterAction.selectedSortingOption?.let { sortingOption ->
                                if (selectedSortingName != sortingOption.getName()) {
                                    gaHelper.logSortingOptionSelected(sortingOption.getHref(), sortingOption.getName(), source1)

                                    selectedSortingName = sortingOption.getName()
                                }
                            }

                            val brandFilterKey = this@ProductsFragment.buildFilterSummary("brand")
                            val categoryFilterKey = this@ProductsFragment.buildFilterSummary("category")
                            val sizeFilterKey = this@ProductsFragment.buildFilterSummary("size")
                            val priceFilterKey = this@ProductsFragment.buildFilterSummary("price")
                            val colorFilterKey = this@ProductsFragment.buildFilterSummary("color")
                            // The five summaries are concatenated only to detect a change; the log
                            // call receives them separately.
                            val filterSummary = brandFilterKey + categoryFilterKey + sizeFilterKey + priceFilterKey + colorFilterKey
                            if (appliedFilterKey != filterSummary) {
                                gaHelper.logFiltersApplied(brandFilterKey, categoryFilterKey, sizeFilterKey, priceFilterKey, colorFilterKey)

                                appliedFilterKey = filterSummary

                            }
                            // Every accepted filter event reloads from page one, whether or not
                            // the logged summary changed.
                            this@ProductsFragment.reloadProducts()
                        }

                        else -> {}
                    }
                }

                override fun onError(e: Throwable) {
                    Log.e("ProductsFragment", "failed to process filter event", e)
                }

                override fun onComplete() {}
            })

        // Both subscriptions go into one CompositeDisposable, so they are handled together in
        // onStop.
        disposables.addAll(scrollResutl, filterResult)
    }

    /**
     * Fetches one product by URL and opens it in the pager. An empty URL is only logged.
     */
    private fun loadProductWithUrl(productUrl: String, source: String) {
        if (TextUtils.isEmpty(productUrl)) {
            Log.e("ProductsFragment", "failed to load product with empty url")
            return
        }

        showProgress()
        // Shares isLoading with list loading, so scroll paging waits until this request finishes.
        isLoading = true

        singleProductCall = hbxApiClient.getProduct(productUrl)
        singleProductCall?.enqueue(object : Callback<SingleProductResponse> {
            override fun onResponse(call: Call<SingleProductResponse>, response: Response<SingleProductResponse>) {
                isLoading = false
                hideProgress()

                val product = response.body()?.product
                // A missing body or product is only logged; the progress bar is already hidden and
                // nothing opens.
                if (product == null) {
                    Log.e("ProductsFragment", "failed to load product; url=" + productUrl + "; source=" + source)
                    return
                }

                onProductClickedOpen(product)
            }

            override fun onFailure(call: Call<SingleProductResponse>, t: Throwable) {
                isLoading = false
                hideProgress()
                Log.e("ProductsFragment", "failed to load product; url=" + productUrl + "; source=" + source, t)
            }
        })

    }

    /**
     * Page numbers below 2 count as a first page: the cache and the adapter are emptied and the
     * grid is shown with a progress bar. Later pages keep the cache and refresh the footer cell
     * only.
     */
    private fun loadProductsWithUrl(productsUrl: String, page: Int) {
        val firstPage = page < 2

        isLoading = true;

        if (firstPage) {
            showProgress()
            cacheManager.clear()
            productsAdapter.notifyDataSetChanged()
            hideEmptyView()
            showRecyclerView()

        } else {
            // The last adapter position is the footer, so it is rebound with the isLoading state
            // that was just set.
            productsAdapter.notifyItemChanged(productsAdapter.getItemCount() - 1)

        }

        // The request carries the current search query JSON and the selected sorting option along
        // with the page number.
        productsCall = hbxApiClient.getProducts(productsUrl, searchQuery, filterAction.selectedSortingOption, page)
        productsCall?.enqueue(object : Callback<ProductsResponse> {
            override fun onResponse(call: Call<ProductsResponse>, response: Response<ProductsResponse>) {
                isLoading = false
                hideProgress()

                val productsResponse = response.body()
                // A null body is logged and nothing is added, but refreshAdapter still runs, so an
                // empty cache then shows the empty or sale state.
                if (productsResponse == null) {
                    Log.e("ProductsFragment", "failed to load products; url=" + productsUrl + "; page=" + page)
                } else {
                    cacheManager.appendResponse(productsResponse)
                    applySortingOptions(productsResponse.products)
                }

                refreshAdapter()
            }

            override fun onFailure(call: Call<ProductsResponse>, t: Throwable) {
                isLoading = false
                hideProgress()

                // Cancelled calls from cancelRequests also land here; only other failures are
                // logged. The adapter is not refreshed on failure.
                if (!call.isCanceled) {
                    Log.e("ProductsFragment", "failed to load products; url=" + productsUrl + "; page=" + page, t)
                }
            }
        })

    }

    /**
     * Opens the pager on a single product and blanks the toolbar title with a space.
     */
    private fun onProductClickedOpen(product: Product) {
        fragmentShow(ProductPagerFragment.newInstance(product))
        EBus.setTitle(" ")
    }

    // store selected position in cache manager then display fragment
    protected fun onProductClicked(product: Product, selectedPosition: Int) {
        Crashlytics.log(Log.INFO, "ProductsFragment", "tapped on productId=" + product.getProductId() + "; product.name=" + product.getName() + "; position=" + selectedPosition)

        // The pager is built without a product and given cacheManager, which now holds this
        // position, as its navigation data source.
        cacheManager.selectedPosition = selectedPosition

        val productPagerFragment = ProductPagerFragment.newInstance()
        productPagerFragment.setNavigationDataSource(cacheManager)

        this.fragmentShow(productPagerFragment)
        EBus.setTitle(" ")

        // Logs the product click with this list's source1.
        gaHelper.logProductClick(product, source1)

    }

    /**
     * Nested lists can ask, through their arguments, to open screens in the parent's container
     * instead of their own.
     */
    override fun fragmentShow(fragment: Fragment) {

        if (this.useParentFragmentContainer) {
            genericUserAction.showFragment(fragment)

        } else {
            super.fragmentShow(fragment)

        }
    }

    /**
     * Only blanks the title; the request itself is not used here.
     */
    override fun navigateTo(request: ProductNavigationRequest) {
        EBus.setTitle(" ")
    }

    /**
     * When MainActivity is ready, the server's sorting options replace the current ones only while
     * no sorting key is saved. Otherwise they replace them only while no option is selected. The
     * sorting JSON is then saved in both cases.
     */
    protected fun applySortingOptions(productList: ProductList) {
        if (isMainActivityReady()) {
            if (savedSortingKey == null) {
                filterAction.sortingOptions = productList.links.sortingOptions.toList()
            }
        } else if (filterAction.selectedSortingOption == null) {
            filterAction.sortingOptions = productList.links.sortingOptions.toList()
        }

        savedSortingKey = filterAction.sortingOptionJson

    }

    protected fun onFilterButtonClick(view: View) {
        restoreFilters()
        // Links exist only after a response has been cached, so taps before the first load do
        // nothing.
        val productsResponse = cacheManager.links
        if (productsResponse != null) {

            filterDialog?.let { dialog ->
                if (dialog.isVisible()) {
                    dialog.b()
                    filterDialog = null
                }
            }

            val fm = this.fragmentManager

            // The dialog gets the sorting options from the cached links and the filters from the
            // last response.
            val sortingOptions = productsResponse.getSortingOptions()


            val filters = cacheManager.filters

            val fragment = FilterDialogFragment.newInstance(sortingOptions, filters)
            // Without a fragment manager the dialog is not shown, but it is still stored in
            // filterDialog.
            if (fm == null) {
                Log.w("ProductsFragment", "onFilterButtonClick; fragmentManager is null")

            } else {
                fragment.a(fm, fragment.getTag())

            }

            filterDialog = fragment
        }
    }

    private val genericUserAction: GenericUserAction by lazy { GenericUserAction() }

    /**
     * Created on first use, which is resetFilters in onCreate, so it exists before any view or
     * request needs it.
     */
    protected val filterAction: FilterAction by lazy { FilterAction() }

    protected val productListUserAction: ProductListUserAction by lazy { ProductListUserAction() }

    /**
     * Filter JSON from filterAction, sent with every list request. It stays "" until the first
     * filter event.
     */
    protected var searchQuery = ""


    // one extra item at the end for the footer view
    protected inner class ProductsRecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * With zero products the count is 1, so the footer cell still exists and the span lookup
         * and view types handle it.
         */
        override fun getItemCount(): Int {
            return cacheManager.cachedProducts.size + 1
        }

        /**
         * Example with 10 products: positions 0–9 are Product. Position 10 is LoadMoreIndicator
         * while pages remain, OnSaleFooter once loading is done, and Empty while a load runs with
         * no more pages.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position < cacheManager.cachedProducts.size) {
                ViewHolderType.Product.ordinal

            } else if (hasMorePages()) {
                ViewHolderType.LoadMoreIndicator.ordinal

            } else if (!this@ProductsFragment.isLoading) {
                // show link to on sale page if available

                ViewHolderType.OnSaleFooter.ordinal

            } else {
                ViewHolderType.Empty.ordinal
            }
        }

        /**
         * Skips binding when the fragment is not ready. Each holder type gets its own binding;
         * load-more holders need none.
         */
        override fun onBindViewHolder(d: RecyclerView.ViewHolder, position: Int) {
            if (!this@ProductsFragment.isFragmentReady()) {
                return;
            }

            if (d is ProductViewHolder) {
                val cachedProductsLastPosition = cacheManager.cachedProducts.size

                // A product holder at a position past the cache is logged and left unbound, not
                // allowed to throw.
                if (position >= cachedProductsLastPosition) {
                    Crashlytics.logException(IndexOutOfBoundsException("accessing invalid cached product; position=" + position + "; size=" + cachedProductsLastPosition))
                    return
                }

                val product = cacheManager.cachedProducts.get(position) as Product
                val coverImage = product.getCoverImage()
                var imageUrl:String? = null
                if (coverImage != null) {
                    // Wi-Fi tablets load the full image, Wi-Fi phones the medium one, and any
                    // other connection the small one.
                    imageUrl = if (connectedToWifi) {
                        if (isTablet) {
                            coverImage.getFull().getHref()
                        } else {
                            coverImage.getMedium().getHref()
                        }
                    } else {
                        coverImage.getSmall().getHref()
                    }
                }

                // A product with no cover image is logged and its image view is not given a new
                // load.
                if (imageUrl == null) {
                    Crashlytics.logException(NullPointerException("failed to get coverIamge for productId=" + product.getProductId() + "; name=" + product.getName() + "; productUrl=" + cacheManager.requestUrl))

                } else {
                    glide.load(imageUrl)
                        .apply(RequestOptions()
                            .c()
                            .d())
                        .b(object : RequestListener<Drawable> {

                            override fun onLoadFailed(
                                e: GlideException?,
                                o: Any?,
                                target: Target<Drawable>,
                                isFirstResource: Boolean
                            ): Boolean {
                                Log.e("ProductsFragment", "failed to load image; productId=" + product.getProductId() + "; name=" + product.getName() + "; imageUrl=" + imageUrl)

                                (d as ProductViewHolder).setImageAspectRatio(aspectRatio)

                                // Returning false lets Glide go on with its normal failure
                                // handling for the target.
                                return false
                            }

                            override fun onResourceReady(
                                drawable: Drawable?,
                                model: Any?,
                                target: Target<Drawable>,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {

                                // The aspect ratio is applied only while the fragment still has an
                                // activity, since the image can finish after the user leaves.
                                if (this@ProductsFragment.activity != null) {
                                    if (drawable == null) {
                                        Log.w("ProductsFragment", "failed to retrieve imageView drawable; productId=" + product.getProductId() + "; name=" + product.getName() + "; imageUrl=" + imageUrl)
                                    }
                                    (d as ProductViewHolder).setImageAspectRatio(aspectRatio)

                                }

                                // Returning false lets Glide place the drawable into the target as
                                // usual.
                                return false
                            }
                        })
                        .into((d as ProductViewHolder).imageView)
                }

                val productViewHolder = d as ProductViewHolder
                productViewHolder.setContainerClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Reads the layout position at tap time, so the position stays correct
                        // after items shift.
                        this@ProductsFragment.onProductClicked(product, (d as ProductViewHolder).getLayoutPosition())
                    }
                })

                productViewHolder.setCurrencyHelper(currencyHelper)
                productViewHolder.bindProduct(product)
                productViewHolder.setNavigationListener(this@ProductsFragment)

            } else if (d is OnSaleFooterViewHolder) {

                val onSaleFooterViewHolder = d
                val metadata = cacheManager.metadata
                val js = metadata?.getLink()
                val linkset = js?.onSaleLink
                // A null link clears the footer, so a recycled footer does not keep an old label
                // or click handler.
                onSaleFooterViewHolder.bindLink(linkset)

            } else if (d is LoadMoreProgressViewHolder) {
                // nothing to bind
            }
        }

        /**
         * Each view type gets its own layout; any type outside the three named ones, including
         * Empty, gets the empty layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == ViewHolderType.Product.ordinal) {
                val view = getLayoutInflater().inflate(
                    R.layout.product_view_holder,
                    parent,
                    false)

                return ProductViewHolder(view)

            } else if (viewType == ViewHolderType.OnSaleFooter.ordinal) {
                val view = getLayoutInflater().inflate(
                    R.layout.on_sale_footer_view_holder,
                    parent,
                    false)

                return OnSaleFooterViewHolder(view)

            } else if (viewType == ViewHolderType.LoadMoreIndicator.ordinal) {
                val view = getLayoutInflater().inflate(
                    R.layout.load_more_progress_list_item,
                    parent,
                    false)

                return LoadMoreProgressViewHolder(view)

            } else {
                val view = getLayoutInflater().inflate(
                    R.layout.empty_view_holder,
                    parent,
                    false)

                return EmptyViewHolder(view)
            }
        }
    }

    /**
     * Blank cell used as the footer while a load runs with no further pages.
     */
    protected inner class EmptyViewHolder (itemView: View): RecyclerView.ViewHolder(itemView) {

    }

    /**
     * Footer that links to the sale list from the response metadata, using the same text format as
     * showOnSaleLink.
     */
    protected inner class OnSaleFooterViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private var link: Link? = null
        private val onSaleLinkLabel = itemView.findViewById<TextView>(R.id.onSaleLinkLabel)

        fun bindLink(link: Link?) {
            // Holders are reused, so a null link clears both the text and the click handler.
            if (link == null) {
                onSaleLinkLabel.text = ""
                onSaleLinkLabel.setOnClickListener(null)

            } else {
                onSaleLinkLabel.text = this@ProductsFragment.getResources().getString(R.string.in_sale_link_format, this@ProductsFragment.title)
                onSaleLinkLabel.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        this@ProductsFragment.openOnSaleLink()
                    }
                } )

            }

            // Stored on the holder but not read anywhere in this class.
            this.link = link
        }
    }

    /**
     * Footer cell shown while more pages remain; it binds no data.
     */
    protected inner class LoadMoreProgressViewHolder(itemView:View):RecyclerView.ViewHolder(itemView)

}
