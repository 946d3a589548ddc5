/*
 * Shows the top level of a product filter screen as a list: one row for sorting, plus one row for
 * each filter kind that has values, each row showing its current selection. The sorting options
 * and the filter group arrive as fragment arguments. After that, each emission of FilterAction's
 * filter group stream replaces the group and rebuilds the rows. Tapping a row puts a sorting or
 * filter sub-menu fragment into this fragment's container and adds it to the back stack. Row
 * labels read selections from the shared FilterAction instance, while the row list and the
 * sub-menu options come from this fragment's own filterGroup.
 */
package com.quarelix.android.hbx.productFilters

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quarelix.android.hbx.BaseFragment
import com.quarelix.android.hbx.productFilters.models.MainMenuOption
import com.quarelix.android.hbx.revamp.product.LinkContainer
import com.quarelix.android.hbx.revamp.products.ProductListLinkSet
import com.quarelix.android.hbx.utils.CurrencyHelper
import com.google.gson.Gson
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.databinding.FragmentFilterMainMenuBinding
import com.zensatix.store.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class FilterMainMenuFragment : BaseFragment() {
    private lateinit var currencyHelper: CurrencyHelper
    /**
     * Passed unchanged to the sorting sub-menu when the sorting row is tapped.
     */
    private var sortingOptions: ArrayList<LinkContainer>? = null
    private var filterGroup: ProductListLinkSet? = null
    /**
     * Forwarded, together with listUrl, to every filter sub-menu this fragment opens.
     */
    private var conditionNotice: String = ""
    /**
     * One-shot request to open the condition sub-menu; rebuildOptions clears it the first time it
     * acts on it.
     */
    private var navigateToCondition: Boolean = false
    private var listUrl: String = ""
    private lateinit var filterListAdapter: FilterListAdapter
    private var _binding: FragmentFilterMainMenuBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!
    /**
     * Shared filter state; row labels read the current sorting option and filter group from here
     * rather than from this fragment's fields.
     */
    private val filterAction = FilterAction.getInstance()
    private val disposables = CompositeDisposable()

    companion object {

        // Maps a menu key to the matching list of the group, using the same keys rebuildOptions
        // assigns to rows. For example, "size" gives group.sizes, while "sorting" or any unknown
        // key gives null, as does a null group.
        fun getFilterOptions(
            filterGroup: ProductListLinkSet?,
            optionKey: String
        ): ArrayList<LinkContainer>? {
            if (filterGroup == null) {
                return null
            }

            val copy: ArrayList<LinkContainer>? = when (optionKey) {
                "category" -> filterGroup.categories
                "brand" -> filterGroup.brands
                "color" -> filterGroup.colors
                "size" -> filterGroup.sizes
                "condition" -> filterGroup.conditions
                "price" -> filterGroup.prices
                else -> null
            }

            return copy
        }

        // The filter group travels as a Gson JSON string and is parsed back in onCreate, so the
        // argument keys here must match the ones read there.
        fun newInstance(
            sortingOptions: ArrayList<LinkContainer>,
            filterGroup: ProductListLinkSet,
            conditionNotice: String,
            navigateToCondition: Boolean,
            listUrl: String
        ): FilterMainMenuFragment {
            val gson = Gson()
            val args = Bundle()
            args.putSerializable("com.quarelix.android.hbx.sortingOptions", sortingOptions)
            args.putString("com.quarelix.android.hbx.serializedFilterGroup", gson.toJson(filterGroup))
            args.putString("com.hbx.android.filter.conditionNotices", conditionNotice)
            args.putBoolean("com.quarelix.android.hbx.navigateToCondition", navigateToCondition)
            args.putString("com.quarelix.android.hbx.listUrl", listUrl)

            val fragment = FilterMainMenuFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Read only once, in setupDoneButton during onViewCreated, so it must be set before the view
     * is created to take effect.
     */
    private var doneButtonClickListener: View.OnClickListener? = null

    /**
     * Swaps the given fragment into the container whose id this fragment occupies and adds the
     * change to the back stack, so Back returns to this menu. It silently does nothing when there
     * is no fragment manager.
     */
    override fun replaceFragment(fragment: Fragment) {
        val stack = fragmentManager ?: return
        stack.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_from_right,
                R.anim.fade_out, R.anim.slide_in_from_left, R.anim.fade_out
            )
            .replace(id, fragment, fragment.javaClass.simpleName)
            .addToBackStack(null)
            .commit()
    }

    override fun onDataSynced() {

    }

    override fun onToolBarCtaAction(action: ToolBarCtaAction) {

    }

    /**
     * Called after each filter group emission, so the list is revealed once live data has arrived.
     */
    protected fun showContent() {
        binding.progressBar.visibility = View.GONE
        binding.rootLayout.visibility = View.VISIBLE
    }

    /**
     * Creating the adapter runs rebuildOptions immediately with the group parsed from arguments,
     * which can already open the condition sub-menu.
     */
    protected fun setupRecyclerView() {
        val context = binding.recyclerView.context ?: return
        val layoutManager = LinearLayoutManager(context)
        filterListAdapter = FilterListAdapter()

        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = filterListAdapter

        // Returning true for every drag event tells the framework the list wants the drag and has
        // handled each event.
        binding.recyclerView.setOnDragListener { view: View?, dragEvent: DragEvent? -> true }
    }

    /**
     * Subscribed in onStart and cleared in onStop, so each start adds exactly one live
     * subscription. An error is only logged, and no further groups arrive after it.
     */
    protected fun observeFilterGroup() {
        disposables.add(
            filterAction.getFilterGroupChanges()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ProductListLinkSet>() {
                    override fun onNext(filterGroup: ProductListLinkSet) {
                        // The group must be assigned before the rebuild, because rebuildOptions
                        // reads this field.
                        this@FilterMainMenuFragment.filterGroup = filterGroup
                        filterListAdapter.rebuildOptions()
                        filterListAdapter.notifyDataSetChanged()
                        showContent()
                    }

                    override fun onError(e: Throwable) {
                        Log.e("FilterMainMenuFragment", "failed to listen on filter group update event", e)
                    }

                    override fun onComplete() {}
                })
        )
    }

    fun setDoneButtonClickListener(onDoneButtonClickListener: View.OnClickListener) {
        doneButtonClickListener = onDoneButtonClickListener
    }

    /**
     * Resets the shared group and rebuilds the rows; the rebind that follows makes each value
     * label re-read the shared state.
     */
    private fun refreshFilterList() {
        filterAction.resetFilterGroup()
        filterListAdapter.rebuildOptions()
        filterListAdapter.notifyDataSetChanged()
    }

    /**
     * Attaches whatever listener has been stored at this moment; a later call to
     * setDoneButtonClickListener does not reach the button.
     */
    protected fun setupDoneButton() {
        val context = context ?: return
        val buttonBackground =
            AppCompatResources.getDrawable(context, R.drawable.done_button)
        binding.button.background = buttonBackground
        binding.button.setOnClickListener(doneButtonClickListener)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Set before any view exists, so price labels in bind can rely on it.
        currencyHelper = CurrencyHelper.getInstance(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reads back the keys written by newInstance. A missing or empty JSON string leaves
        // filterGroup null, so the list then shows only the sorting row.
        if (arguments != null) {
            val gson = Gson()
            sortingOptions =
                arguments?.getSerializable("com.quarelix.android.hbx.sortingOptions") as ArrayList<LinkContainer>
            val json = arguments?.getString("com.quarelix.android.hbx.serializedFilterGroup")
            filterGroup =
                if (json == null || json.isEmpty()) null else gson.fromJson(
                    json,
                    ProductListLinkSet::class.java
                )
            conditionNotice = arguments?.getString("com.hbx.android.filter.conditionNotices", "") ?: ""
            navigateToCondition =
                arguments?.getBoolean("com.quarelix.android.hbx.navigateToCondition", false) ?: false
            listUrl = arguments?.getString("com.quarelix.android.hbx.listUrl", "") ?: ""
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentFilterMainMenuBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()

        // Starting observation here pairs with clearing in onStop; clear disposes the
        // subscriptions but keeps the composite usable for the next start.
        observeFilterGroup()
    }

    override fun onStop() {
        disposables.clear()

        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupDoneButton runs before the adapter is created. A tap on the root layout rebinds
        // every row so the value labels pick up the latest shared selections.
        setupDoneButton()
        setupRecyclerView()
        binding.rootLayout.setOnClickListener { view -> filterListAdapter.notifyDataSetChanged() }
    }

    /**
     * Keeps the option it was last bound to, so a tap knows which sub-menu to open.
     */
    private inner class FilterListItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleLabel: TextView
        private val valueLabel: TextView
        private var menuOption: MainMenuOption? = null

        init {
            titleLabel = itemView.findViewById(R.id.titleLabel)
            valueLabel = itemView.findViewById(R.id.currentValueLabel)

            itemView.setOnClickListener { view -> tappedListItem() }
        }

        fun bind(menuOption: MainMenuOption?) {
            if (menuOption == null) {
                return
            }

            this.menuOption = menuOption
            titleLabel.text = menuOption.value

            // The sorting row shows the title of the sorting option chosen in FilterAction, or
            // nothing if none is chosen.
            val isSortingOption = menuOption.key == "sorting"
            if (isSortingOption) {
                var currentValue = ""
                val selectedSortingOption = filterAction.sortingOption
                if (selectedSortingOption != null) {
                    currentValue = selectedSortingOption.title ?: ""
                }
                valueLabel.text = currentValue
                return
            }

            // getString needs an attached fragment, so labels are not updated once the activity is
            // gone.
            if (activity == null || isDetached) {
                Log.d("FilterMainMenuFragment", "activity is detached; skip filter selection label update operation")
                return
            }

            val isPrice = menuOption.key == "price"
            val selectedOptionValues: MutableList<CharSequence> = ArrayList()
            // Selected values come from the shared filter group, not from this fragment's
            // filterGroup; without a shared group the label is left as it is.
            val lookup = filterAction.filterGroup ?: return
            val selectedFormOptions: ArrayList<LinkContainer>? =
                menuOption.key?.let { getFilterOptions(lookup, it) }
            if (selectedFormOptions != null) {
                for (option in selectedFormOptions) {
                    // Prices are scaled by 100 before formatting. A bound below 1 counts as open,
                    // so minPrice 50 with maxPrice 0 becomes formatAmount(5000, false) inside the
                    // range_lower_end string. With both bounds at 1 or more, both scaled values go
                    // to formatAmountRange.
                    if (isPrice) {
                        if (option.maxPrice < 1) {
                            val lowerBoundPrice =
                                currencyHelper.formatAmount(option.minPrice * 100L, false)
                            selectedOptionValues.add(this@FilterMainMenuFragment.getString(R.string.range_lower_end, lowerBoundPrice))
                        } else if (option.minPrice < 1) {
                            val upperBoundPrice =
                                currencyHelper.formatAmount(option.maxPrice * 100L, false)
                            selectedOptionValues.add(this@FilterMainMenuFragment.getString(R.string.range_upper_end, upperBoundPrice))
                        } else {
                            val toAmountStringResult =
                                currencyHelper.formatAmountRange(option.maxPrice * 100L, option.minPrice * 100L)
                            selectedOptionValues.add(toAmountStringResult)
                        }
                    } else {
                        // A non-empty title wins; otherwise the name is used, and an empty string
                        // if that is null too.
                        val v = if (!option.title.isNullOrEmpty()) {
                            option.title
                        } else {
                            option.name
                        }
                        selectedOptionValues.add(v ?: "")
                    }
                }
            }

            // Several selections are joined with ", ", so Red and Blue become "Red, Blue"; no
            // selection clears the label.
            if (selectedOptionValues.isEmpty()) {
                valueLabel.text = ""
            } else {
                val listingValueText =
                    TextUtils.join(", ", selectedOptionValues)
                this.valueLabel.text = listingValueText
            }
        }

        /**
         * Sorting opens the sorting sub-menu. Any other key opens a filter sub-menu fed with this
         * fragment's list for that key, or an empty list if the group has none.
         */
        fun tappedListItem() {
            Log.d("FilterMainMenuFragment", "tappedListItem; menuOption?.key=" + menuOption?.key)

            val menuOption = menuOption ?: return
            val key = menuOption.key ?: return

            val isSortingOption = key == "sorting"
            if (isSortingOption) {
                val newFragment = SortingOrderMenuFragment.newInstance(sortingOptions)
                replaceFragment(newFragment!!)
                return
            }

            val filterGroup = filterGroup ?: return
            val isPriceOption = key == "price"
            val options = getFilterOptions(filterGroup, key)
                ?: ArrayList()
            // Matches on the row's visible label, ignoring case, rather than on its key; a match
            // makes the third argument false.
            val isBrandOption = menuOption.value
                .equals(getString(R.string.filter_option_name_brand), ignoreCase = true)

            val newFragment = FilterSubMenuFragment.newInstance(
                menuOption,
                options,
                !isBrandOption,
                isPriceOption,
                conditionNotice, listUrl
            )

            replaceFragment(newFragment!!)
        }
    }

    private inner class FilterListSpacing internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    /**
     * Rows are rebuilt in place from filterGroup, and callers must call notifyDataSetChanged
     * themselves after rebuildOptions.
     */
    protected inner class FilterListAdapter internal constructor() :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val itemViewType = 0
        private val spacingViewType = 1
        /**
         * The capacity of seven is one sorting row plus at most six filter rows.
         */
        private val menuOptions = ArrayList<MainMenuOption>(7)
        private var hasConditionOption = false

        init {
            rebuildOptions()
        }

        /**
         * Row order is fixed: sorting, then category, brand, size, color, condition and price,
         * each added only when its list is non-null and non-empty. With a null group, only the
         * sorting row remains.
         */
        fun rebuildOptions() {
            val primaryOptions = menuOptions
            primaryOptions.clear()
            primaryOptions.add(
                MainMenuOption(
                    "sorting",
                    getString(R.string.sort_by)
                )
            )

            val group = filterGroup ?: return

            val categories = group.categories
            if (categories != null && categories.isNotEmpty()) {
                primaryOptions.add(
                    MainMenuOption(
                        "category",
                        getString(R.string.category)
                    )
                )
            }

            val brands = group.brands
            if (brands != null && brands.isNotEmpty()) {
                primaryOptions.add(
                    MainMenuOption(
                        "brand",
                        getString(R.string.brands)
                    )
                )
            }

            val sizes = group.sizes
            if (sizes != null && sizes.isNotEmpty()) {
                primaryOptions.add(
                    MainMenuOption(
                        "size",
                        getString(R.string.size)
                    )
                )
            }

            val colors = group.colors
            if (colors != null && colors.isNotEmpty()) {
                primaryOptions.add(
                    MainMenuOption(
                        "color",
                        getString(R.string.color)
                    )
                )
            }

            val conditions = group.conditions
            if (conditions != null && conditions.isNotEmpty()) {
                primaryOptions.add(
                    MainMenuOption(
                        "condition",
                        getString(R.string.condition)
                    )
                )
                hasConditionOption = true
            }

            val priceRanges = group.prices
            if (priceRanges != null && priceRanges.isNotEmpty()) {
                primaryOptions.add(
                    MainMenuOption(
                        "price",
                        getString(R.string.price)
                    )
                )
            }

            // process intent to open condition filter
            if (navigateToCondition) {
                // Cleared before the sub-menu opens, so later rebuilds triggered by group
                // emissions do not open it again.
                navigateToCondition = false

                val menuOption = MainMenuOption(
                    "condition",
                    getString(R.string.condition)
                )

                val options = getFilterOptions(group, "condition")
                // Builds the same sub-menu a tap on the condition row would, with the price flag
                // fixed to false.
                val newFragment = FilterSubMenuFragment.newInstance(
                    menuOption,
                    options ?: ArrayList(),
                    !menuOption.value.equals(getString(R.string.filter_option_name_brand), ignoreCase = true),
                    false,
                    conditionNotice, listUrl
                )

                replaceFragment(newFragment!!)
            }
        }

        override fun getItemCount(): Int {
            return menuOptions.size
        }

        /**
         * An empty key marks a spacing row; every row built in rebuildOptions has a non-empty key.
         */
        override fun getItemViewType(position: Int): Int {
            val menuOption = menuOptions[position]
            return if (menuOption.key.isEmpty()) {
                spacingViewType
            } else {
                itemViewType
            }
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            if (viewHolder is FilterListSpacing) {
            } else if (viewHolder is FilterListItem) {
                viewHolder.bind(menuOptions[position])
            }
        }

        /**
         * Any view type other than spacing falls back to a normal filter row.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == spacingViewType) {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.filter_list_spacing, parent,
                    false
                )
                return FilterListSpacing(view)
            }

            if (viewType == itemViewType) {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.filter_list_item, parent,
                    false
                )
                return FilterListItem(view)
            }

            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.filter_list_item, parent,
                false
            )
            return FilterListItem(view)
        }
    }
}
