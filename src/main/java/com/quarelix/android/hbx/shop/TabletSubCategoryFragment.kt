/*
 * Shows a tablet screen that lists the children of one category in a Compose SubCategoryView and
 * routes taps on them to either a web page or a product listing. setCategory must be called before
 * the view is created, resumed or synced, because onCreateView, onResume and onDataSynced all read
 * the lateinit categoryItem and would throw otherwise. Clicks travel from the Compose content
 * through actionHandler into onShopAction, which logs the navigation and then replaces this
 * fragment. The toolbar's start button sends a back press to MainActivity.
 */
package com.quarelix.android.hbx.shop

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.quarelix.android.hbx.BaseFragment
import com.quarelix.android.hbx.productList.ProductsListingFragment
import com.quarelix.android.hbx.shop.models.CategoryTreeItem
import com.quarelix.android.hbx.shop.models.ShopAction
import com.quarelix.android.hbx.shop.models.ShopCategoryBrowseState
import com.quarelix.android.hbx.shop.views.SubCategoryView
import com.quarelix.android.logging.logMenuNavigation
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.pages.morePage.CustomWebViewFragment
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.store.R
import org.kodein.di.KodeinAware

class TabletSubCategoryFragment: BaseFragment(), KodeinAware {
    /**
     * Assigned only through setCategory; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var categoryItem: CategoryTreeItem

    /**
     * Passed to SubCategoryView as its callback, so every ShopAction raised by the Compose content
     * reaches onShopAction.
     */
    val actionHandler: (ShopAction) -> Unit = { action ->
        onShopAction(action)
    }

    private fun onShopAction(action: ShopAction) {
        when (action) {
            is ShopAction.onCategoryClick -> {
                // The logged path joins the user's navigation prefix and the action's path, then
                // lowercases the whole string; for example, prefix "A" and path "/B" log as "a/b".
                loggingManager.logMenuNavigation(
                    getString(R.string.categories),
                    (userConfigHelper.getNavigationPrefix() + action.navigationPath).lowercase(),
                    action.categoryItem.name
                )

                // Any type containing "webpage", not only an exact match, opens the link in a web
                // view; every other type opens a product listing tagged "category_list".
                if (action.categoryItem.type.contains("webpage")) {
                    replaceFragment(
                        CustomWebViewFragment.newInstance(
                            action.categoryItem.link,
                            action.categoryItem.name
                        )
                    )
                } else {
                    replaceFragment(
                        ProductsListingFragment.newInstance(
                            action.categoryItem.name,
                            action.categoryItem.link,
                            "category_list"
                        )
                    )
                }
            }
            else -> {}
        }
    }

    override fun onDataSynced() {
        // The toolbar title follows the category name, so this also needs setCategory to have run.
        toolBarViewModel.updateTitle(categoryItem.name)
    }

    /**
     * Sets the category whose subcategories are shown.
     */
    fun setCategory(ci: CategoryTreeItem) {
        categoryItem = ci
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                MainTheme {
                    // Only children that are CategoryTreeItem instances are shown, and the filter
                    // drops other TreeItem kinds. The browse stack is empty and the path is just
                    // the category name, so the view shows a single level.
                    SubCategoryView(
                        items = categoryItem.children.filterIsInstance<CategoryTreeItem>(),
                        navigationStack = "/${categoryItem.name}",
                        isTablet = true,
                        categoryBrowseStack = emptyList<ShopCategoryBrowseState>(),
                        onShopAction = actionHandler,
                        false,
                        onNavigate = {}
                    )
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Logs a screen view on every resume, named after the current category.
        loggingManager.initScreenLog(
            FirebaseAnalyticsScreenViewPara(
                "subcategories",
                "shop",
                null,
                screenName = categoryItem.name
            )
        )
    }

    override fun onStart() {
        super.onStart()

    }

    override fun onToolBarAction(action: ToolBarCtaAction) {
        if (action is ToolBarCtaAction.ClickedStartCta) {
            // Back navigation happens only when the host is MainActivity; in any other activity
            // the start-button click does nothing.
            if (activity is MainActivity) {
                (activity as MainActivity).onBackPressed()
            }
        }

    }

}
