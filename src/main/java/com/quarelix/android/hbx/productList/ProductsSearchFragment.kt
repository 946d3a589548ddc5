/*
 * Drives the product search screen. It shows ProductSearchViewModel's result rows in a recycler
 * that has four row layouts, and it forwards search events from the activity-scoped MainViewModel
 * into that view model or turns them into fragment navigation. onAttach must run before
 * onCreateView, because the MainViewModel it resolves is needed to register observers and to set
 * up the layout binding. The MainViewModel observers are bound to the activity lifecycle, not the
 * view, and are removed in onDetach. The EventBus registration lasts from onStart to onStop.
 */
package com.quarelix.android.hbx.productList

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.quarelix.android.common.ui.fragments.BaseSupportFragment
import com.quarelix.android.hbx.rx.SearchQueryChangeAction
import com.tallatia.hbstore.adapters.data.SearchData
import com.tallatia.hbstore.databinding.FragmentProductSearchBinding
import com.tallatia.hbstore.databinding.ProductSearchCountListItemBinding
import com.tallatia.hbstore.databinding.ProductSearchProductRowBinding
import com.tallatia.hbstore.databinding.ProductSearchRecentListItemBinding
import com.tallatia.hbstore.databinding.ProductSearchSectionListItemBinding
import com.tallatia.hbstore.databinding.viewmodel.MainViewModel
import com.tallatia.hbstore.databinding.viewmodel.ProductSearchViewModel
import com.tallatia.hbstore.life.event.EBus
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

open class ProductsSearchFragment : BaseSupportFragment(), KodeinAware {

	/**
	 * Dependencies are resolved from the nearest Kodein container; the view model and logger below
	 * are pulled from it lazily.
	 */
	override val kodein by closestKodein()

	/**
	 * Assigned in setupRecyclerView, which must run before initViewModel, since the results
	 * observer calls setItems on it.
	 */
	private lateinit var searchAdapter: SearchRecyclerViewAdapter

	/**
	 * Stays null if the fragment is not attached to an activity, and then none of the
	 * MainViewModel observers are registered.
	 */
	private var mainViewModel: MainViewModel? = null

	private val viewModel: ProductSearchViewModel by instance()

	private val loggingManager: LoggingManager by instance()

	/**
	 * Each observer is created once and reused, so re-registering on a new view does not create a
	 * second lambda.
	 */
	private var searchQueryObserver: Observer<SearchQueryChangeAction>? = null
	private var searchKeywordObserver: Observer<String>? = null
	private var searchTextObserver: Observer<String>? = null
	private var searchListingObserver: Observer<String>? = null
	private var productListObserver: Observer<ProductListCacheManager>? = null
	private var revampListObserver: Observer<ProductListCacheManagerRevamp>? = null
	private var searchTermObserver: Observer<String>? = null
	private var searchActionObserver: Observer<String>? = null

	private fun setupRecyclerView(binding: FragmentProductSearchBinding) {
		searchAdapter = SearchRecyclerViewAdapter()
		binding.resultsRecyclerView.adapter = searchAdapter
		binding.barcodeMainLayout.setOnClickListener { navigateTo(BarcodeScannerFragment()) }
	}

	private fun initViewModel(binding: FragmentProductSearchBinding) {
		// recentSearches is nullable; when it is null, nothing observes it, and each emitted list
		// is passed back to updateRecentSearches.
		viewModel.recentSearches?.observe(viewLifecycleOwner, Observer {
			viewModel.updateRecentSearches(it)
		})
		// For example, rows [RecentSearch, Section] show the barcode entry, [Section, Product]
		// hide it, and [] shows it.
		viewModel.searchResults.observe(viewLifecycleOwner, Observer {
			searchAdapter.setItems(it)
			// The barcode entry stays visible for an empty list or a list led by recent searches
			binding.barcodeLayout.visibility = if (it.isNotEmpty()) {
				it.firstOrNull()?.let {
					if (it.viewHolderType == SearchData.ViewHolderType.RecentSearch) {
						View.VISIBLE
					} else {
						View.GONE
					}
				} ?: View.GONE
			} else {
				View.VISIBLE
			}
		})
		// Registration uses the activity as owner. It is skipped for any LiveData that already has
		// an observer from any owner, so a second fragment instance on the same activity adds
		// nothing while the first is still registered.
		activity?.let { act ->
			mainViewModel?.let { vm ->
				if (!vm.searchQueryChange.hasObservers()) {
					if (searchQueryObserver == null) {
						searchQueryObserver = Observer { data ->
							if (data != null) {
								viewModel.onSearchQueryChanged(data)
							}
						}
					}
					searchQueryObserver?.let { vm.searchQueryChange.observe(act, it) }
				}
				if (!vm.searchKeyword.hasObservers()) {
					if (searchKeywordObserver == null) {
						searchKeywordObserver = Observer { data ->
							if (data != null) {
								viewModel.onSearchKeywordChanged(data)
							}
						}
					}
					searchKeywordObserver?.let { vm.searchKeyword.observe(act, it) }
				}
				if (!vm.searchText.hasObservers()) {
					if (searchTextObserver == null) {
						searchTextObserver = Observer { data ->
							if (data != null) {
								viewModel.onSearchTextChanged(data)
							}
						}
					}
					searchTextObserver?.let { vm.searchText.observe(act, it) }
				}
				if (!vm.searchListing.hasObservers()) {
					if (searchListingObserver == null) {
						searchListingObserver = Observer { data ->
							if (data != null) {
								// Opens the listing for the emitted string, passing the
								// "search_list" tag, true, and the view model's current rxQueries.
								navigateTo(ProductsListingFragment.newInstance(data, "search_list", true, viewModel.rxQueries))
							}
						}
					}
					searchListingObserver?.let { vm.searchListing.observe(act, it) }
				}
				if (!vm.productListCache.hasObservers()) {
					if (productListObserver == null) {
						// Each non-null cache produces a new pager; the cache is set before
						// navigation so the pager has it when it starts.
						productListObserver = Observer { cache ->
							if (cache != null) {
								val fragment = ProductPagerFragment.newInstance()
								fragment.setProductListCache(cache)
								navigateTo(fragment)
							}
						}
					}
					productListObserver?.let { vm.productListCache.observe(act, it) }
				}
				if (!vm.revampListCache.hasObservers()) {
					if (revampListObserver == null) {
						revampListObserver = Observer { ff ->
							if (ff != null) {
								// Revamp caches open the same pager type, marked read-only.
								with(ProductPagerFragment.newInstance()) {
									setRevampCache(ff)
									setReadOnly(true)
									this@ProductsSearchFragment.navigateTo(this)
								}
							}
						}
					}
					revampListObserver?.let { vm.revampListCache.observe(act, it) }
				}
				if (!vm.searchTerm.hasObservers()) {
					if (searchTermObserver == null) {
						searchTermObserver = Observer {
							if (it != null) {
								// Term selections from the main view model always pass true as the
								// second argument.
								viewModel.onSearchTermSelected(it, true)
							}
						}
					}
					searchTermObserver?.let { vm.searchTerm.observe(act, it) }
				}
				if (!vm.searchAction.hasObservers()) {
					if (searchActionObserver == null) {
						searchActionObserver = Observer {
							if (it != null) {
								viewModel.onSearchAction(it)
							}
						}
					}
					searchActionObserver?.let { vm.searchAction.observe(act, it) }
				}
			}
		}
	}

	/**
	 * Does nothing unless isActive() and a fragment manager exist. It replaces the container this
	 * fragment sits in (its id), using the target's simple class name both as the tag and as the
	 * back-stack entry name.
	 */
	override fun navigateTo(fragment: Fragment) {
		if (isActive()) {
			fragmentManager?.beginTransaction()?.replace(id, fragment,
					fragment::class.java.simpleName)?.addToBackStack(fragment::class.java.simpleName)?.commit()
		}
	}

	/**
	 * ViewModelProvider keyed on the activity returns the MainViewModel instance shared by every
	 * fragment of that activity.
	 */
	override fun onAttach(context: Context) {
		super.onAttach(context)
		mainViewModel = activity?.let {
			ViewModelProvider(it).get(MainViewModel::class.java)
		}
	}

	override fun onCreateView(
			inflater: LayoutInflater,
			container: ViewGroup?,
			savedInstanceState: Bundle?
	): View? {
		val binding = FragmentProductSearchBinding.inflate(inflater, container, false)
		// Without a context, the bare layout is returned with no adapter, observers or bindings.
		context ?: return binding.root
		setupRecyclerView(binding)
		initViewModel(binding)
		binding.productSearchViewModel = viewModel
		binding.mainViewModel = mainViewModel
		// Binding to viewLifecycleOwner lets layout expressions follow the view's lifetime rather
		// than the fragment's.
		binding.lifecycleOwner = viewLifecycleOwner
		// Runs on every view creation, including when returning from the back stack.
		viewModel.loadInitialData()
		return binding.root
	}

	/**
	 * removeObservers(act) removes every observer bound to the activity on each LiveData, not just
	 * this fragment's. The clear calls are interleaved with removal, grouped by the events they
	 * follow.
	 */
	override fun onDetach() {
		super.onDetach()
		activity?.let { act ->
			mainViewModel?.let {
				it.searchQueryChange.removeObservers(act)
				it.searchKeyword.removeObservers(act)
				it.searchText.removeObservers(act)
				it.clearSearchInputs()
				it.searchListing.removeObservers(act)
				it.productListCache.removeObservers(act)
				it.revampListCache.removeObservers(act)
				it.clearNavigationEvents()
				it.searchTerm.removeObservers(act)
				it.searchAction.removeObservers(act)
				it.clearSearchActions()
			}
		}
	}

	override fun onResume() {
		super.onResume()
		// A screen-view log entry is sent on every resume, so returning from a pushed fragment
		// logs again.
		loggingManager.initScreenLog(FirebaseAnalyticsScreenViewPara("search", "shop", null, null))
	}

	override fun onStart() {
		super.onStart()
		// Registering in onStart and unregistering in onStop keeps EBus delivery limited to the
		// visible period; refresh also runs on each start.
		EBus.getInstance().register(this)
		viewModel.refresh()
	}

	override fun onStop() {
		super.onStop()
		EBus.getInstance().unregister(this)
	}

	/**
	 * Like the other holders, a null item returns early and leaves whatever the recycled view last
	 * showed.
	 */
	private inner class CountViewHolder(private val binding: ProductSearchCountListItemBinding) :
			RecyclerView.ViewHolder(binding.root) {

		fun bind(data: SearchData?) {
			if (data == null)  return
			binding.productSearchViewModel = viewModel
			binding.data = data
			binding.executePendingBindings()
		}

	}

	private inner class ProductViewHolder(private val binding: ProductSearchProductRowBinding) :
			RecyclerView.ViewHolder(binding.root) {

		fun bind(data: SearchData?) {
			if (data == null) return
			// Rows without a product are left unbound.
			val product = data.product ?: return
			binding.productSearchViewModel = viewModel
			// A missing index becomes 0, and url is null when the product has no small cover
			// image.
			binding.index = data.index ?: 0
			binding.product = product
			binding.url = product.coverImage?.small?.href
			binding.executePendingBindings()
		}

	}

	private inner class RecentSearchViewHolder(private val binding: ProductSearchRecentListItemBinding) :
			RecyclerView.ViewHolder(binding.root) {

		fun bind(data: SearchData?) {
			if (data == null) return

			binding.productSearchViewModel = viewModel
			// A missing keyword is shown as an empty string.
			binding.item = data.keyword ?: ""
			binding.executePendingBindings()
		}

	}

	private inner class SectionViewHolder(private val binding: ProductSearchSectionListItemBinding) :
			RecyclerView.ViewHolder(binding.root) {

		fun bind(data: SearchData?) {
			if (data == null)  return
			binding.productSearchViewModel = viewModel
			binding.data = data
			binding.executePendingBindings()
		}

	}

	/**
	 * View types are ViewHolderType ordinals. Count, Product and RecentSearch get their own
	 * layouts, and every other ordinal falls through to the section layout.
	 */
	protected inner class SearchRecyclerViewAdapter :
			RecyclerView.Adapter<RecyclerView.ViewHolder>() {

		private var items: List<SearchData> = ArrayList()

		/**
		 * Keeps the given list reference and redraws every row; there is no diffing, so a list
		 * mutated later shows only after the next notify.
		 */
		fun setItems(item: List<SearchData>) {
			this.items = item
			notifyDataSetChanged()
		}

		override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
			val item = items[position]
			// Holder classes match those created in onCreateViewHolder, so each item reaches the
			// bind for its own view type.
			when (holder) {
				is SectionViewHolder -> {
					holder.bind(item)
				}
				is CountViewHolder -> {
					holder.bind(item)
				}
				is ProductViewHolder -> {
					holder.bind(item)
				}
				is RecentSearchViewHolder -> {
					holder.bind(item)
				}
			}
		}

		override fun onCreateViewHolder(
				parent: ViewGroup,
				viewType: Int
		): RecyclerView.ViewHolder {
			return if (viewType == SearchData.ViewHolderType.Count.ordinal) {
				val binding = ProductSearchCountListItemBinding.inflate(
						layoutInflater, parent,
						false
				)
				CountViewHolder(binding)
			} else if (viewType == SearchData.ViewHolderType.Product.ordinal) {
				val binding = ProductSearchProductRowBinding.inflate(
						layoutInflater, parent,
						false
				)
				ProductViewHolder(binding)
			} else if (viewType == SearchData.ViewHolderType.RecentSearch.ordinal) {
				val binding = ProductSearchRecentListItemBinding.inflate(
						layoutInflater, parent,
						false
				)
				RecentSearchViewHolder(binding)
			} else {
				val binding = ProductSearchSectionListItemBinding.inflate(
						layoutInflater, parent,
						false
				)
				SectionViewHolder(binding)
			}
		}

		override fun getItemCount(): Int = items.size

		override fun getItemViewType(position: Int): Int {
			// The ordinal is used directly, so reordering ViewHolderType changes which layout each
			// row gets.
			return items[position].viewHolderType.ordinal
		}

	}

	companion object
}
