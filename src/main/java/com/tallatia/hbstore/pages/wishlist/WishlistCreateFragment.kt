/*
 * Hosts a Compose screen for creating or editing a wishlist. newInstance stores an edit flag and
 * an optional list in the arguments, and initViewModel reads them back and passes them to the view
 * model as creation extras. The toolbar's back action pops the back stack, and its end action
 * calls save. When the save result turns true, it is reset and the fragment navigates back.
 * onToolBarCtaAction and onFragmentResumed use the lateinit viewModel, so they depend on
 * initViewModel having already run in onCreateView.
 */
package com.tallatia.hbstore.pages.wishlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.viewModel.CtaType
import com.tallatia.hbstore.compose.viewModel.ToolBarCta
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.compose.viewModel.ToolBarViewModel
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.pages.wishlist.view.WishlistCreateScreen
import com.tallatia.hbstore.pages.wishlist.viewModel.WishlistCreateViewModel
import com.tallatia.hbstore.utils.base.BaseFragment
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWishlist
import com.zensatix.store.R
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein

class WishlistCreateFragment : BaseFragment(), KodeinAware {

    override val kodein: Kodein by closestKodein()

    private lateinit var viewModel: WishlistCreateViewModel

    private fun initViewModel() {
        // Falls back to false when there are no arguments or no key. It also falls back to false
        // when newInstance stored a null flag, because Bundle.getBoolean returns the default for a
        // null value.
        val isEditList = arguments?.let { args ->
            if (args.containsKey("com.hbx.wishlistCreate.isEditList")) {
                args.getBoolean("com.hbx.wishlistCreate.isEditList", false)
            } else false
        } ?: false
        val wishListItem = arguments?.let { args ->
            if (args.containsKey("com.hbx.wishlistCreate.wishlistItem")) {
                // The safe cast yields null if the stored value is missing or is not a
                // ShopWishlist, so a create flow simply has no list.
                args.getSerializable("com.hbx.wishlistCreate.wishlistItem") as? ShopWishlist
            } else null
        }
        // The view model reads the application, the list being edited and the edit flag from these extras
        viewModel = ViewModelProvider.create(
            this,
            WishlistCreateViewModel.factory,
            MutableCreationExtras().apply {
                set(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY, HbxMainApplication.instance)
                // The wishlist extra is only set when a list exists, so the view model must cope
                // with the key being absent.
                if (wishListItem != null) {
                    set(WishlistCreateViewModel.wishlistKey, wishListItem)
                }
                set(WishlistCreateViewModel.editModeKey, isEditList)
            }
        )[WishlistCreateViewModel::class.java]

        // Observing with viewLifecycleOwner ties the observer to this view, so it stops when the
        // view is destroyed.
        viewModel.getSaveResult().observe(viewLifecycleOwner) { didCreate ->
            if (didCreate) {
                // Resetting to false stops a later re-delivery of the stored true from navigating
                // back a second time.
                viewModel.getSaveResult().postValue(false)
                // Navigation only happens when hosted by MainActivity; in any other activity a
                // successful save leaves the screen open.
                if (activity is MainActivity) {
                    (activity as MainActivity).onBackPressedDispatcher.onBackPressed()
                }
            }
        }
    }

    override fun onToolBarCtaAction(action: ToolBarCtaAction) {
        // Actions other than the start and first end buttons are ignored.
        when (action) {
            ToolBarCtaAction.ClickedStartCta -> {
                if (activity is MainActivity) {
                    (activity as MainActivity).onBackPressedDispatcher.onBackPressed()
                }
            }
            ToolBarCtaAction.ClickedEndFirstCta -> {
                viewModel.save()
            }
            else -> {}
        }
    }

    override fun onFragmentResumed() {
        toolBarViewModel.apply {
            // The title is chosen from the view model's edit mode rather than the raw argument, so
            // both follow whatever mode the view model settled on.
            setupToolBar(
                title = if (viewModel.isEditMode()) getString(R.string.edit_list) else getString(
                    R.string.create_list
                ),
                start = ToolBarCta(
                    type = CtaType.Icon,
                    displayButtonRes = R.drawable.ic_back
                ),
                end = listOf(
                    ToolBarCta(
                        type = CtaType.Text,
                        displayText = getString(R.string.done),
                    )
                )
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        initViewModel()
        return ComposeView(context = requireContext()).apply {
            // The composition is disposed when the view detaches from the window, not when the
            // fragment's lifecycle ends.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
            setContent {
                WishlistCreateScreen(viewModel)
            }

        }
    }

    override fun onResume() {
        super.onResume()

        // This logs a screen view on every resume, including returns from other screens.
        loggingManager.initScreenLog(
            FirebaseAnalyticsScreenViewPara(
                "create_wishlist",
                "wishlist",
                null,
                context?.getString(R.string.create_list)
            )
        )
    }

    companion object {

        fun newInstance(
            isEditList: Boolean?, wishlistItem: ShopWishlist?,
        ): WishlistCreateFragment {
            // These keys must match the ones read in initViewModel, or the arguments are silently
            // ignored and the defaults apply.
            val args = bundleOf(
                "com.hbx.wishlistCreate.isEditList" to isEditList,
                "com.hbx.wishlistCreate.wishlistItem" to wishlistItem)
            return WishlistCreateFragment().apply {
                arguments = args
            }
        }
    }
}
