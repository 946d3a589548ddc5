/*
 * Shows a searchable list of brands, split into sections and paired with a fast scroller. The list
 * comes from a per-store cache or from the brands endpoint named in the cached mobile config.
 * onAttach sets up the cache manager, user config and API client, and onViewCreated builds the
 * views from them. Every successful load ends in showBrands, which keeps the full list in brands
 * and rebuilds the adapter. A rebuild first runs buildIndicators, which records where each
 * initial-letter section starts, and then buildItems, which creates one header per section and one
 * item per brand. Search text is filtered against the stored list off the main thread, and only
 * the matches go through the same rebuild, so brands always keeps the full list.
 */
package com.tallatia.hbstore.pages.brands

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ProgressBar

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.quarelix.android.common.events.ScrollToTopRequestEvent
import com.quarelix.android.common.events.SearchButtonVisibilityChangeRequestEvent
import com.quarelix.android.common.events.KeyboardChange
import com.quarelix.android.common.events.KeyboardStateChangeEvent
import com.quarelix.android.common.ui.controls.BackButtonAwareEditText
import com.quarelix.android.common.ui.fragments.BaseSupportFragment
import com.quarelix.android.common.ui.utils.DialogBuilder
import com.quarelix.android.hbx.HBXApiClient
import com.quarelix.android.hbx.misc.ReloadActivity
import com.quarelix.android.hbx.productList.ProductsFragment
import com.quarelix.android.hbx.utils.AppReviewHelper
import com.quarelix.android.hbx.utils.GenericUserAction
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.crashlytics.android.Crashlytics
import com.tallatia.hbstore.R as HbstoreR
import com.tallatia.hbstore.adapters.holder.IndicatorData
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.life.event.EBus
import com.tallatia.hbstore.pages.brands.item.HeaderItem
import com.tallatia.hbstore.pages.brands.item.SimpleItem
import com.zensatix.sdk.api.model.hypebeaststore.BrandsResponse
import com.zensatix.sdk.api.model.hypebeaststore.config.DataSubset
import com.zensatix.sdk.api.model.symfony.Taxonomy
import com.zensatix.store.R

import eu.davidea.fastscroller.FastScroller
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IHeader

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.util.Date

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BrandListFragment : BaseSupportFragment(), FastScroller.OnScrollStateChangeListener, FlexibleAdapter.OnItemClickListener {
    /**
     * Fast scroller state changes are not used here; the interface is implemented only so
     * setupAdapter can register this fragment with the scroller.
     */
    override fun onFastScrollerStateChange(scrolling: Boolean) {
    }

    /**
     * Holds the last brands call so onPause can cancel it and onResume can see that the cancelled
     * load left no brands behind.
     */
    private var brandsRequest: Call<BrandsResponse>? = null
    private lateinit var mobileConfigCacheManager: MobileConfigCacheManager
    private lateinit var hbxApiClient: HBXApiClient
    private lateinit var userConfigHelper: UserConfigHelper
    /**
     * Created in the init block rather than inline because it wraps items, which is declared
     * further down; the init block runs after items is initialised.
     */
    private val adapter:BrandListAdapter

    // See BrandListFragment.getSectionIndexForItem()
    private var indicators = ArrayList<IndicatorData>()
    /**
     * Full, unfiltered list from the last showBrands; search, show() and error recovery all
     * rebuild from it.
     */
    private var brands = ArrayList<Taxonomy>()
    private val userAction = GenericUserAction.getInstance()

    /**
     * Shared with the adapter through its constructor; buildItems clears and refills this same
     * list on each rebuild.
     */
    private val items = ArrayList<AbstractFlexibleItem<*>>()
    private lateinit var appReviewHelper: AppReviewHelper

    /**
     * Collects the scroll-to-top subscription that onResume creates each time.
     */
    private val disposables = CompositeDisposable()

    init {
        adapter = BrandListAdapter(items, this)
    }

    private inner class BrandListAdapter : FlexibleAdapter<AbstractFlexibleItem<*>> {
        /**
         * Bubble text for the fast scroller is the title of the indicator whose section holds the
         * item at this position.
         */
        override fun onCreateBubbleText(position: Int): String {
            val sectionPosition = getSectionPosition(position)
            return indicators[sectionPosition].headTitle
        }

        constructor(items: List<AbstractFlexibleItem<*>>, listeners: Any?) : super(items, listeners, true) {

        }

        /**
         * Clamps a position past the end to the last item, then maps it to a section through the
         * fragment's indicators; with 10 items, position 12 is treated as 9.
         */
        fun getSectionPosition(position: Int): Int {
            val count = itemCount
            val pos = if (position >= count) count - 1 else position
            return getSectionIndexForItem(pos)
        }

    }

    private fun cancelBrandsRequest() {
        brandsRequest?.cancel()
    }

    private fun createLinearLayoutManager(): LinearLayoutManager {
        return SmoothScrollLinearLayoutManager(context)
    }

    /**
     * Fades the bar to transparent and only then removes it from layout, so it disappears without
     * a jump; it does nothing when the view is gone.
     */
    private fun hideProgressBar() {
        val progress = view?.findViewById<ProgressBar>(HbstoreR.id.progressBar)
        progress?.let {
            it.animate().alpha(0.toFloat()).withEndAction({
                progress.visibility = View.GONE
            })
        }
    }

    /**
     * Phones and ordinary tablets get a single-column list, Tablet_1080 a two-column grid, and any
     * other mode a three-column grid.
     */
    private fun updateLayoutManager() {
        if (getDeviceMode() == DeviceMode.Phone || getDeviceMode() == DeviceMode.Tablet) {
            val recyclerView = requireView().findViewById<RecyclerView>(HbstoreR.id.recyclerView)
            recyclerView.setLayoutManager(createLinearLayoutManager())
        } else if (getDeviceMode() == DeviceMode.Tablet_1080) {
            val recyclerView = requireView().findViewById<RecyclerView>(HbstoreR.id.recyclerView)
            recyclerView.setLayoutManager(createGridLayoutManager(2))
        } else {
            // large device
            val recyclerView = requireView().findViewById<RecyclerView>(HbstoreR.id.recyclerView)
            recyclerView.setLayoutManager(createGridLayoutManager(3))
        }
    }

    /**
     * Registers three listeners on the same search field: one filters as the user types, one
     * reports keyboard show/hide on focus changes, and one handles the back key.
     */
    private fun setupSearchField() {

        view?.findViewById<BackButtonAwareEditText>(HbstoreR.id.searchTextField)?.addTextChangedListener(object : TextWatcher {
            // Re-reads the field and lower-cases its text before filtering, so filterBrands always
            // gets a lower-case query; clearing the text takes the empty-query path and restores
            // the full list.
            override fun afterTextChanged(s: Editable) {
                val searchTextField = view?.findViewById<BackButtonAwareEditText>(HbstoreR.id.searchTextField)
                searchTextField?.text?.let {
                    filterBrands(it.toString().toLowerCase())
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })

        val searchTextField = view?.findViewById<EditText>(HbstoreR.id.searchTextField)
        searchTextField?.apply {
            // Focus gained posts a Show event and focus lost posts a Hide event on the event bus,
            // so listeners elsewhere track the keyboard from this field's focus.
            onFocusChangeListener = View.OnFocusChangeListener { editText, focused ->
                val kei = KeyboardStateChangeEvent()
                if (focused == true) {
                    kei.setKeyboardChange(KeyboardChange.Show)
                } else {
                    kei.setKeyboardChange(KeyboardChange.Hide)
                }

                EBus.getInstance().post(kei)
            }
        }

        val searchTextField2 = view?.findViewById<EditText>(HbstoreR.id.searchTextField)
        // Consumes only the back key on ACTION_DOWN: the field loses focus and the soft keyboard
        // is hidden. Every other key, and the matching ACTION_UP, returns false so normal handling
        // continues.
        searchTextField2?.setOnKeyListener { v, keyCode, event ->
            val context = context ?: return@setOnKeyListener false
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        v?.let {
                            it.clearFocus()

                            val inputMM = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            inputMM.hideSoftInputFromWindow(it.windowToken, 0)

                            return@setOnKeyListener true
                        }
                    }
                }

            }
            false
        }
    }

    /**
     * Clearing the text fires the watcher, which already restores the full list; setupAdapter then
     * rebinds the layout manager and adapter for the current device mode.
     */
    override fun show() {
        super.show()
        val eteField = view?.findViewById<EditText>(HbstoreR.id.searchTextField)
        eteField?.setText("")

        setupAdapter(brands)
        requireView().findViewById<RecyclerView>(HbstoreR.id.recyclerView).layoutManager?.E()
    }

    /**
     * Runs only when the field has text: the list is reset first, then the field is emptied, which
     * fires the watcher and resets the list once more.
     */
    private fun clearSearch() {
        val searchTextField = view?.findViewById<BackButtonAwareEditText>(HbstoreR.id.searchTextField)
        if (!TextUtils.isEmpty(searchTextField?.text)) {
            filterBrands("")
            view?.findViewById<EditText>(HbstoreR.id.searchTextField)?.setText("")
        }
    }

    /**
     * The start action sets alpha to 0 and makes the bar visible before the fade-in to 1 begins,
     * so a hidden or half-faded bar always fades in from fully transparent.
     */
    private fun showProgressBar() {
        val progress = view?.findViewById<ProgressBar>(HbstoreR.id.progressBar)
        progress?.animate()?.alpha(1f)?.withStartAction {
            progress.alpha = 0f
            progress.visibility = View.VISIBLE
        }
    }

    /**
     * With no focused view there is no window token to pass, so the window's soft input mode is
     * set to hidden instead; otherwise the focused view loses focus and the keyboard is closed for
     * its window.
     */
    protected fun hideKeyboard() {
        val activity = activity ?: return
        if (!isActive()) return

        val view = activity.currentFocus
        if (view == null) {
            activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        } else {
            view!!.clearFocus()
            val mm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            mm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Needs the inflated view and the dependencies from onAttach. The adapter is bound to the
     * current brands, which may be empty, before the cache lookup, so the list exists even while a
     * server load is pending.
     */
    protected fun initViews() {
        setupSearchField()
        val swipeRefreshLayout = view?.findViewById<SwipeRefreshLayout>(HbstoreR.id.swipeRefreshLayout)
        // Pull-to-refresh clears the search text and then always goes to the server, skipping the
        // cache check.
        swipeRefreshLayout?.setOnRefreshListener {
            view?.findViewById<EditText>(HbstoreR.id.searchTextField)?.setText("")
            reloadBrandsFromServer()
        }

        setupAdapter(brands)
        loadBrandsFromCache()
    }

    /**
     * Scroll-to-top requests are delivered on the main thread and move the list back to position
     * 0; the subscription is added to disposables so onPause can handle it.
     */
    protected fun subscribeScrollToTop() {
        val d = userAction.getScrollToTopRequestObservable().subscribeOn(Schedulers.c()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ScrollToTopRequestEvent>() {
                    override fun onNext(e: ScrollToTopRequestEvent) {
                        val recyclerView = view?.findViewById<RecyclerView>(HbstoreR.id.recyclerView)
                        recyclerView?.g(0);
                    }

                    override fun onError(e: Throwable) {
                        Log.e(TAG, "failed to process scroll to top request", e)
                    }

                    override fun onComplete() {

                    }

                })

        disposables.addAll(d)
    }

    companion object {

        private const val TAG = "BrandListFragment"
    }

    /**
     * Loads from the server when the cache for the selected store is missing or older than the
     * expiry; otherwise shows the cached brands. Nothing is shown if the cached response carries
     * no brand list.
     */
    protected fun loadBrandsFromCache() {
        val storePreference = userConfigHelper.getSelectedStorePreference()
        if (isCacheStale(storePreference)) {
            Log.d(TAG, "brandList cache is null (selectedStorePreference=$storePreference) or expired, loading from server")
            reloadBrandsFromServer()
        } else {
            Log.d(TAG, "retrieve cached brand list")
            val cached = mobileConfigCacheManager.getBrandsResponse(storePreference)
            cached?.let({
                it.brands?.let {
                    showBrands(it)
                }
            })
        }
    }

    /**
     * The endpoint is read from the cached mobile config entry whose store matches the user's
     * selected store. Without a usable config, the task is cleared and restarted through
     * ReloadActivity. With no matching entry, the selection is switched to the first configured
     * store and this call returns without loading.
     */
    protected fun reloadBrandsFromServer() {
        val activity = activity ?: return
        if (!isAdded) return
        // the brands endpoint comes from the data subset of the cached mobile config
        val mobileConfigResponse = mobileConfigCacheManager.getMobileConfigResponse()
        val dataSubsets: ArrayList<DataSubset>? = mobileConfigResponse?.let {
            it.configData?.let {
                it.dataSubsets
            }
        }
        val storePreference = userConfigHelper.getSelectedStorePreference()
        if (mobileConfigResponse == null || dataSubsets == null || dataSubsets.size < 1) {
            // no usable mobile config
            Log.w(TAG, "mobile config is not cached / no available store, reload from splash screen")

            // reload from splash screen
            val restart = Intent(activity, ReloadActivity::class.java)
            restart.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(restart)
            activity.finishAffinity()
            return
        }

        // The match is an exact equality on the store value, and the first matching subset wins if
        // several share a store.
        var matchingDataSubset = dataSubsets.firstOrNull({
            it.store == storePreference
        })
        // The preference is updated but no request is made here, so brands are loaded for the new
        // store only on a later load call.
        if (matchingDataSubset == null) {
            // no matching data found
            val dataSubset = dataSubsets[0]
            Log.w(TAG, "no matching store configured; default to first store (store=${dataSubset.store})")
            val store = dataSubsets[0]?.let {
                it.store
            }

            store?.let {
                UserConfigHelper.getInstance(activity).setSelectedStorePreference(it)
            }
            Log.e(TAG, "no matching datasubset for storePreference=$storePreference")
            return
        }

        showProgressBar()

        // The call is saved in brandsRequest before it is queued, so a pause that comes before any
        // response can still cancel it.
        matchingDataSubset?.let {
            it.endpointList.let {
                val brandsEndpoint = it.brandsEndpoint
                brandsRequest = hbxApiClient.getBrands(brandsEndpoint)
                brandsRequest
            }
        }?.enqueue(object : Callback<BrandsResponse> {
            // The progress bar and refresh spinner are reset even for a cancelled call. The error
            // dialog is skipped for cancellation, which onPause triggers, and when the fragment is
            // no longer active.
            override fun onFailure(call: Call<BrandsResponse>, t: Throwable) {
                Log.e(TAG, "failed to retrieve brands from server", t)
                hideProgressBar()
                view?.let {
                    it.findViewById<SwipeRefreshLayout>(HbstoreR.id.swipeRefreshLayout)?.isRefreshing = false
                }

                if (call.isCanceled) {
                    return
                }

                val context = context ?: return
                if (!isActive()) {
                    return
                }

                // Retry restarts the whole load, including the config and store checks.
                val builder = DialogBuilder.with(context)
                builder.setPositiveButton(R.string.retry) {
                    reloadBrandsFromServer()
                }
                builder.setNegativeButton(R.string.cancel) {

                }
                // Shows the connection error string followed by the throwable's message without
                // the Retrofit prefix.
                builder.showMessage(getString(R.string.connection_error) + "\n\n" + extractErrorMessage(t))
            }

            // An HTTP error or an empty body shows a retry dialog with the status code. Only a
            // successful body is cached and shown.
            override fun onResponse(call: Call<BrandsResponse>, response: Response<BrandsResponse>) {
                hideProgressBar()
                view?.let {
                    it.findViewById<SwipeRefreshLayout>(HbstoreR.id.swipeRefreshLayout)?.isRefreshing = false
                }

                val context = context ?: return
                if (!isActive()) {
                    return
                }

                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    val builder = DialogBuilder.with(context)
                    builder.setPositiveButton(R.string.retry) {
                        reloadBrandsFromServer()
                    }
                    builder.setNegativeButton(R.string.cancel) {

                    }
                    builder.showMessage(getString(R.string.server_error) + "\n\nerror code=${response.code()}")

                    return
                }

                // Cached under the store preference read before the request, not the current one,
                // so a store change during the call cannot misfile the response.
                mobileConfigCacheManager.saveBrandsResponse(storePreference, body)
                showBrands(body.brands)
            }
        })
    }

    /**
     * Dependencies are set up here because onViewCreated, which runs later, already uses them
     * through initViews; using these lateinit fields before attach would throw.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        appReviewHelper = AppReviewHelper(context)
        mobileConfigCacheManager = MobileConfigCacheManager.with(context)
        userConfigHelper = UserConfigHelper.getInstance(context)

        // use the application's API client when available, otherwise create one here
        val appContext = context.applicationContext
        // Takes the shared client from the application when it is HbxMainApplication. Otherwise a
        // local client is built and given the saved session.
        if (appContext is HbxMainApplication) {
            hbxApiClient = appContext.getApiClient()
        } else {
            hbxApiClient = HBXApiClient("1.21.9", "https://store.example/", appContext)
            hbxApiClient.setSession(userConfigHelper.getSession())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.brand_list_navigation_fragment, container, false)
    }


    /**
     * Cancelling the pending call here makes its onFailure return early, so no dialog appears
     * while the fragment is paused.
     */
    override fun onPause() {
        cancelBrandsRequest()
        disposables.a()
        hideKeyboard()
        super.onPause()
    }

    /**
     * The scroll-to-top subscription is created again on each resume. A load is retried only if
     * the last call was cancelled and no brands were shown; with no request yet, isCanceled is
     * never checked and no reload starts.
     */
    override fun onResume() {
        super.onResume()
        subscribeScrollToTop()
        if (brandsRequest?.isCanceled == true && brands.isEmpty()) {
            reloadBrandsFromServer()
        }
        appReviewHelper.trackAppResumed()
    }

    /**
     * Asks other screens to hide the search button, both through the event bus and through the
     * shared user-action stream.
     */
    override fun onStart() {
        super.onStart()
        EBus.getInstance().post(SearchButtonVisibilityChangeRequestEvent(false))
        userAction.requestSearchButtonVisibility(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()

    }

    /**
     * Each row takes the span size its item reports for this column count, and a full single span
     * of 1 when no item exists at that position.
     */
    private fun createGridLayoutManager(column: Int):GridLayoutManager {
        val layoutManager = SmoothScrollGridLayoutManager(context, column)
        layoutManager.setSpanSizeLookup(object: GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position:Int):Int {
                val abstractItem = adapter.getItem(position) as AbstractFlexibleItem<*>?
                return abstractItem?.getSpanSize(column, position) ?: 1
            }
        })

        return layoutManager
    }

    /**
     * Relies on indicators already being built for the same list. A new header starts whenever the
     * brand's section differs from the last header's section, giving one header per indicator in
     * order. The counter is incremented before the item is created, so item ids run I1..In while
     * headers run H0..Hm.
     */
    private fun buildItems(brands:ArrayList<Taxonomy>) {
        val size = brands.size
        items.clear()

        var header:HeaderItem? = null
        var headerSection = 0
        var taxonomy:Taxonomy? = null
        var counter = 0
        while (counter < size) {
            taxonomy = brands.get(counter)
            if (header == null) {
                header = createHeaderItem(headerSection, taxonomy)
                headerSection += 1
            }
            else if((headerSection - 1) != getSectionIndexForItem(counter))  {
                // the item belongs to another section than the current header, so start a new header
                header = createHeaderItem(headerSection, taxonomy)
                headerSection += 1
            }
            ++counter
            items.add(createSimpleItem(counter, header, taxonomy))
        }
    }

    /**
     * Sets the layout manager before binding the adapter so the list is laid out for the current
     * device mode. It then attaches the fast scroller to the adapter and fills the list.
     */
    private fun setupAdapter(brands: ArrayList<Taxonomy>) {
        updateLayoutManager()

        // Re-Bind RecyclerView after update LayoutManager
        val recyclerView = requireView().findViewById<RecyclerView>(HbstoreR.id.recyclerView)
        recyclerView.setAdapter(adapter);

        // Registers this fragment on the fast scroller in two ways; the scroller is also handed to
        // the adapter below.
        requireView().findViewById<FastScroller>(HbstoreR.id.fast_scroller).b(this)
        requireView().findViewById<FastScroller>(HbstoreR.id.fast_scroller).a(this)
        requireView().findViewById<FastScroller>(HbstoreR.id.fast_scroller).isEnabled = true
        val fastScrollerContext = context
        fastScrollerContext?.let {
            requireView().findViewById<FastScroller>(HbstoreR.id.fast_scroller).setBubbleAndHandleColor(ContextCompat.getColor(it, R.color.black))
        }

        adapter.setFastScroller(requireView().findViewById<FastScroller>(HbstoreR.id.fast_scroller))


        updateBrandList(brands)
    }

    /**
     * The fast scroller is shown only when there are brands. Indicators must be rebuilt before
     * items because buildItems reads section boundaries from them.
     */
    fun updateBrandList(brands: ArrayList<Taxonomy>) {
        if (brands.size > 0) {
            view?.findViewById<FastScroller>(HbstoreR.id.fast_scroller)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<FastScroller>(HbstoreR.id.fast_scroller)?.visibility = View.GONE
        }

        val recyclerView = requireView().findViewById<RecyclerView>(HbstoreR.id.recyclerView)
        recyclerView.adapter = adapter

        with(adapter) {
            // Adapter settings are applied on each rebuild, before the new items are handed over.
            o(5)
            c(true)
            d(true)
        }

        buildIndicators(brands)
        buildItems(brands)
        adapter.a(items)

        // refresh the view for fast scroller
        requireView().findViewById<RecyclerView>(HbstoreR.id.recyclerView).post(Runnable {
            try {
                val recyclerView = requireView().findViewById<RecyclerView>(HbstoreR.id.recyclerView)
                recyclerView?.let {
                    it.scrollBy(0, 1)
                    it.scrollBy(0, -1)
                }
            } catch (exception: Exception) {
            }
        })

        Log.d(TAG, "list data is updated")
    }

    /**
     * Header titles use the converted sort initial, so they match the sort keys used to split the
     * sections.
     */
    private fun createHeaderItem(index:Int, brand:Taxonomy):HeaderItem {
        var header = HeaderItem("H"+index);
        header.setTitle(BrandInitialConvertor.getSortInitial(getInitialLetter(brand)))
        return header
    }

    /**
     * Takes the first character of the brand's text form, upper-cased. The text must not be empty,
     * since substring(0, 1) throws on an empty string.
     */
    protected fun getInitialLetter(brand:Taxonomy):String {
        val f = brand.toString().substring(0, 1).toUpperCase()
        return f;
    }

    /**
     * The first brand always opens a "#" section at index 0, whatever its initial. Each later
     * change of sort key opens a section titled with that brand's raw initial letter. For five
     * brands whose sort keys are A, A, B, B, C, the result is ("#",0), (third brand's initial,2),
     * (fifth brand's initial,4). An empty list leaves no indicators.
     */
    private fun buildIndicators(brands:ArrayList<Taxonomy>) {
        if (indicators.size > 0) {
            indicators.clear()
        }

        val size = brands.size
        if (size == 0) {
            return;
        }


        var currentSortKey:Long = 0L;
        var brandIndex = 0;
        for (brand in brands) {
            var sortKey = getSortKey(brand)
            if (brandIndex == 0) {
                // start with section title - #
                currentSortKey = sortKey
                indicators.add(IndicatorData("#", brandIndex))
                brandIndex+=1
                continue;
            }

            if (currentSortKey != sortKey) {
                // create new section indicator
                currentSortKey = sortKey
                indicators.add(IndicatorData(getInitialLetter(brand), brandIndex))
            }

            brandIndex+=1;
        }
    }

    /**
     * The title is the brand's text form; the header is cast to HeaderItem, so only headers built
     * by createHeaderItem may be passed.
     */
    private fun createSimpleItem(index:Int, header:IHeader<*>, brand:Taxonomy):SimpleItem {
        var result = SimpleItem("I"+index, header as HeaderItem, brand);
        result.setTitle(getBrandDescription(brand))
        return result
    }

    protected fun getBrandDescription(brand:Taxonomy):String {
        return brand.toString()
    }

    /**
     * Only brand rows open a brand; header clicks do nothing. The click is reported as handled in
     * every case.
     */
    override fun onItemClick(view: View?, position: Int): Boolean {
        val item: AbstractFlexibleItem<*>? = adapter.getItem(position) as AbstractFlexibleItem<*>?
        if (item is SimpleItem) {
            onBrandSelected(item.getBrand())
        }
        return true
    }

    /**
     * Finds the section whose start is at or before itemIndex and whose next section starts after
     * it; the last section catches everything from its start onward. With starts 0, 3, 5: item 4
     * gives 1, item 7 gives 2. With no indicators the loop does not run and 0 is returned.
     */
    protected fun getSectionIndexForItem(itemIndex:Int):Int {
        // returns the index of the indicator whose item range contains itemIndex
        val indicatorCount = indicators.size;
        val indicatorCountMinusOne = indicatorCount - 1;
        for (indicatorIndex in 0..(indicatorCount-1)) {
            val indicator = indicators[indicatorIndex];
            val sectionIndex = indicator.position ?: 0;
            val nextIndex = indicatorIndex + 1
            if (nextIndex > indicatorCountMinusOne) {
                return indicatorCountMinusOne;
            }

            val nextIndicator = indicators[nextIndex];
            val nextSectionIndex = nextIndicator.position ?: 0;
            if (sectionIndex <= itemIndex && nextSectionIndex > itemIndex) {
                return indicatorIndex;
            }
        }

        return 0;
    }

    /**
     * The brand is logged first. Its name and self link are read inside a try, because a missing
     * link chain throws NullPointerException; that case is reported and shown as a server error
     * instead of navigating.
     */
    protected fun onBrandSelected(brand: Taxonomy?) {
        if (brand == null) {
            return
        }

        Crashlytics.log(Log.INFO, TAG, "onBrandSelected; brand.id=${brand.id}; brand.name=${brand.taxon_name}")

        val context = context ?: return
        val name:String
        val url:String
        try {
            name = brand.toString();
            url = brand.links.self.href;
        } catch (e:NullPointerException) {
            Crashlytics.logException(e)

            val builder = DialogBuilder.with(context)
            builder.showMessage(getString(R.string.server_error) )
            return;
        }


        // Opens the brand's product list with the "brand_list" source tag. The bus is then
        // notified and the search is reset, so returning here shows the full list.
        pushFragment(ProductsFragment.newInstanceWithTitle(name, url, "brand_list"))
        EBus.notifyBrandSelected(brand.getTaxonName())

        clearSearch()
    }

    /**
     * A null message yields an empty string, so the error dialog text simply ends after the
     * connection error line.
     */
    protected fun extractErrorMessage(throwable: Throwable): String {
        val message = throwable.message
        message?.let({
            return it.replace("retrofit.RetrofitError: ", "")
        })

        return ""
    }

    /**
     * A missing entry for the store counts as stale. Otherwise the cache counts as stale once its
     * age exceeds the expiry resource in milliseconds; for example, a 3,600,000 ms expiry with an
     * update 7,200,000 ms ago is stale. The timestamp is one value shared by all stores.
     */
    protected fun isCacheStale(store: String): Boolean {
        val cached = mobileConfigCacheManager.getBrandsResponse(store)

        // Cache is null
        if (cached == null) {
            return true
        }

        val now = Date().getTime()
        val createdAt = mobileConfigCacheManager.brandListLastUpdated
        if (now - createdAt.getTime() > resources.getInteger(R.integer.brand_list_cache_expiry_in_millisec)) {
            // Cache has expired
            return true
        }

        return false
    }

    /**
     * The key is the character code of the converted initial's first character, so "A" gives 65;
     * equal keys put brands in the same section.
     */
    protected fun getSortKey(brand:Taxonomy):Long {
        var initial = getInitialLetter(brand)
        var letter = BrandInitialConvertor.getSortInitial(initial)
        return letter[0].toLong()
    }

    /**
     * An empty query, or one made only of spaces and control characters, restores the full list
     * right away. Any other query is matched against each lower-cased taxon name off the main
     * thread. The matches are collected in this observer and passed to updateBrandList on the main
     * thread. On error, the full list is shown.
     */
    @Synchronized
    private fun filterBrands(str: String) {
        val trimmedStr = str.trim({ it <= ' ' })

        if (trimmedStr == "") {
            updateBrandList(brands)

            return
        }

        Observable.fromIterable(brands)
                .filter({ brand -> brand.getTaxonName().toLowerCase().contains(str) })
                .subscribeOn(Schedulers.c())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Taxonomy> {
                    // Each filter run creates its own observer, so matches from separate queries
                    // never mix.
                    val matchedBrands = ArrayList<Taxonomy>()

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                        Log.e(TAG, "failed to filter brands", e)
                        updateBrandList(brands)
                    }

                    override fun onComplete() {
                        Log.d(TAG, "completed filtering; found ${matchedBrands.size} matching brands")

                        updateBrandList(matchedBrands)
                    }

                    override fun onNext(t: Taxonomy) {
                        matchedBrands.add(t)
                    }
                })
    }

    /**
     * Replaces the stored full list, so later searches and show() use these brands. The list is
     * then rebuilt from scratch, and the progress bar is hidden.
     */
    protected fun showBrands(brands: ArrayList<Taxonomy>) {
        val fastScroller = view?.findViewById<FastScroller>(HbstoreR.id.fast_scroller)
        fastScroller?.visibility = View.VISIBLE
        this.brands = brands

        setupAdapter(brands)
        hideProgressBar()
    }
}
