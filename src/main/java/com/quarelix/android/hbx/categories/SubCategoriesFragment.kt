/*
 * Shows one level of a category tree as a vertical list: the first row is a "show all" entry for
 * the parent category, followed by that parent's subcategories. newInstance packs the parent
 * category, the parent name and the path of subcategory names chosen so far into arguments, and
 * onViewCreated reads them before setupRecyclerView attaches the adapter. Tapping a row that has
 * children pushes another instance of this fragment with a longer path. Tapping the show-all row
 * or a leaf opens a product list and reports the full path to analytics. While resumed, the
 * fragment scrolls its list to the top on request, and views found by id are cached until the view
 * is destroyed.
 */
package com.quarelix.android.hbx.categories

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quarelix.android.common.events.ScrollToTopRequestEvent
import com.quarelix.android.common.events.SearchButtonVisibilityChangeRequestEvent
import com.quarelix.android.common.ui.fragments.BaseSupportFragment
import com.quarelix.android.hbx.productList.ProductsFragment
import com.quarelix.android.hbx.utils.GAHelper
import com.quarelix.android.hbx.utils.GenericUserAction
import com.quarelix.android.hbx.utils.LanguageHelper
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.life.event.EBus
import com.zensatix.sdk.api.model.symfony.CategoryItem
import com.zensatix.store.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

class SubCategoriesFragment: BaseSupportFragment() {

    private lateinit var categoriesAdapter: CategoriesRecyclerViewAdapter

    /**
     * Filled from arguments in onViewCreated; the adapter shows only the show-all row while this
     * is null.
     */
    private var parentCategory: CategoryItem? = null
    private var parentCatName: String? = ""
    /**
     * Comma-separated path of names chosen on earlier levels, passed down to each deeper instance.
     */
    private var subCatName: String? = ""
    /**
     * The three helpers are assigned in onAttach, so they must not be read before the fragment is
     * attached.
     */
    private lateinit var languageHelper: LanguageHelper
    private lateinit var userConfigHelper: UserConfigHelper
    private lateinit var gaHelper: GAHelper


    private val genericUserAction by lazy {
        GenericUserAction.getInstance()
    }

    private val compositeDisposable by lazy {
        CompositeDisposable()
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Called from onViewCreated, so the fragment's view already exists when the list is looked up.
     */
    private fun setupRecyclerView() {
        categoriesAdapter = CategoriesRecyclerViewAdapter()
        (findCachedView(com.tallatia.hbstore.R.id.recyclerView) as RecyclerView?)?.let {
            it.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            it.adapter = categoriesAdapter
            categoriesAdapter.notifyDataSetChanged()
        }
        if (findCachedView(com.tallatia.hbstore.R.id.recyclerView) == null) {
            Log.e("SubCatsFragment", "recyclerView is null")
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        context.apply {
            languageHelper = LanguageHelper(this).apply { loadDefaultLocaleConfig() }
            userConfigHelper = UserConfigHelper(this)
            // Reuses the activity's helper when the host is MainActivity and it has one; otherwise
            // a new helper is created.
            gaHelper =  if (this is MainActivity)
                           this.getGaHelper()?: GAHelper(this)
                       else GAHelper(this)


            // Runs after both helpers above are built, because configure receives them.
            gaHelper.configure(userConfigHelper, languageHelper)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_sub_categories, container, false)
    }

    override fun onPause() {
        compositeDisposable.a()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Each resume adds a new subscription to scroll-to-top requests; results are observed on
        // the main thread because the handler touches the RecyclerView.
        compositeDisposable.a(genericUserAction
                .getScrollToTopRequests()
                .subscribeOn(Schedulers.c())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object: DisposableObserver<ScrollToTopRequestEvent>() {
                    override fun onComplete() {

                    }
                    override fun onNext(t: ScrollToTopRequestEvent) {
                        (findCachedView(com.tallatia.hbstore.R.id.recyclerView) as RecyclerView?)?.h(0)
                    }
                    // After onError the observer gets no further events, so requests are ignored
                    // until the next onResume subscribes again.
                    override fun onError(e: Throwable) {
                        Log.e("SubCatsFragment", "failed to process scroll to top request")
                    }
                })
        )
    }

    override fun onStart() {
        super.onStart()
        // Hides the search button and marks categories as showing each time this level becomes
        // visible.
        EBus.getInstance().post(SearchButtonVisibilityChangeRequestEvent(false))
        genericUserAction.setShowingCategories(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val parentCat = arguments?.getSerializable("com.hbx.android.categories.parentCat")
        parentCatName = arguments?.getString("com.hbx.android.categories.parentCatName")
        subCatName = arguments?.getString("com.hbx.android.categories.multiple.subCatName")
        if (parentCat is CategoryItem) {
            parentCategory = parentCat
        }
        setupRecyclerView()
    }

    private inner class CategoryItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private var categoryItem: CategoryItem? = null
        private val titleLabel = itemView.findViewById<TextView>(R.id.titleLabel)
        init {
            itemView.setOnClickListener { tappedItemView(it) }
        }
        private var showAll: Boolean = false

        /**
         * setShowAll must be called before bind, because bind reads showAll to choose the label
         * and weight. Both typeface branches are set because recycled holders may have been bold
         * before. categoryItem is stored even when c is null, and a tap on such a row then returns
         * early.
         */
        fun bind(c: CategoryItem?) {
            c?.apply {
                titleLabel.text = when {
                    showAll               -> getString(R.string.show_all)
                    TextUtils.isEmpty(c.display) -> name
                    else                  -> display
                }
                if (showAll) {
                    titleLabel.setTypeface(titleLabel.typeface, Typeface.BOLD)
                } else {
                    titleLabel.setTypeface(titleLabel.typeface, Typeface.NORMAL)
                }
            }
            categoryItem = c
        }

        fun setShowAll(s: Boolean) {
            showAll = s
        }

        /**
         * For example, with path "Boots," a tap on the show-all row binds the parent itself, its
         * display matches, and the path becomes "Boots,*" before the product list opens.
         */
        private fun tappedItemView(v: View) {
            val selectedItem = categoryItem ?: return
            // The parent name is filled from the parent category's display only when the argument
            // was empty.
            if (parentCatName.isNullOrEmpty() ) parentCatName = parentCategory?.display ?: ""

            // 최상위 항목의 이름이 두 번 쓰이지 않도록 * 로 대체
            val selectedItemName = if (parentCategory?.display == selectedItem.display) "*" else selectedItem.display

            // Only a normal row with children goes one level deeper. The show-all row and leaf
            // rows open products.
            if (!showAll && selectedItem.subCategories.size > 0) {
                gaHelper.trackSubCategorySelected(selectedItem.display)
                subCatName += "${selectedItemName},"
                openFragment(SubCategoriesFragment.newInstance(selectedItem, parentCatName, subCatName))
            }
            else {
                subCatName += selectedItemName
                gaHelper.trackCategorySelected(selectedItem.display, parentCatName ?: "", subCatName?.takeIf { it.isNotEmpty() } ?: selectedItemName ?: "")
                openFragment(ProductsFragment.newInstanceWithTitle(
                        selectedItem.display, selectedItem.link, "category_list"))
            }
            EBus.postCategorySelected(selectedItem.display)
        }

    }

    private inner class CategoriesRecyclerViewAdapter: RecyclerView.Adapter<CategoryItemViewHolder>() {

        /**
         * Position 0 is the show-all row bound to the parent itself; position n binds
         * subCategories[n-1].
         */
        override fun onBindViewHolder(viewHolder: CategoryItemViewHolder, position: Int) {
            val parentCat = parentCategory?: return

            val subCatOfParentCat = parentCat.subCategories ?: return
            if (position < 1) {
                viewHolder.setShowAll(true)
                viewHolder.bind(parentCategory)
            } else {
                viewHolder.setShowAll(false)
                viewHolder.bind(subCatOfParentCat[position-1])
            }
        }

        override fun getItemCount(): Int {
            // Subcategory count plus one for the show-all row, e.g. 3 subcategories give 4 rows; 1
            // when there is no parent.
            return parentCategory?.subCategories?.size?.plus(1)?: 1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryItemViewHolder {
            val view = layoutInflater.inflate(R.layout.category_item, parent, false)
            return CategoryItemViewHolder(view)
        }

    }

    /**
     * Returns silently when no fragment manager is available. The four animations are enter, exit,
     * pop-enter and pop-exit, so going back slides in from the left.
     */
    override fun openFragment(fragment: Fragment) {
        val fm = fragmentManager ?: return

        fm.beginTransaction().apply {
            setCustomAnimations(R.anim.slide_in_from_right, R.anim.fade_out, R.anim.slide_in_from_left, R.anim.fade_out)
            b(this@SubCategoriesFragment.id, fragment, fragment.javaClass.simpleName)
            // A null back-stack name lets Back return to this level.
            addToBackStack(null)
            a()
        }
    }
    /**
     * Looks up a view by id in the current view and keeps the result. A cached null is not trusted
     * and the lookup runs again. Returns null before the view exists, without caching anything.
     */
    private fun findCachedView(id: Int): View? {
        val cache = viewCache?: HashMap<Int, View?>().apply {
            viewCache = this
        }
        return cache[id] ?: view?.run {
            this.findViewById<View>(id).also { cache[id] = it }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the cache keeps views from a destroyed hierarchy from being returned after the
        // view is created again.
        viewCache?.clear()
    }



    companion object {
        @JvmStatic
        fun newInstance(category: CategoryItem, parentCatName: String?, subCatName: String?): SubCategoriesFragment {
            return SubCategoriesFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("com.hbx.android.categories.parentCat", category)
                    putString("com.hbx.android.categories.parentCatName", parentCatName)
                    putString("com.hbx.android.categories.multiple.subCatName", subCatName)
                }
            }
        }
    }
}
