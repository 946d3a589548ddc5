/*
 * Shows a wishlist's items as a Compose screen inside a fragment. It builds a WishesViewModel from
 * the ShopWishlist passed in the arguments and sends the view model's one-off actions to
 * navigation, sharing and toolbar updates. The view model is created in onAttach so that it exists
 * before onCreateView composes the screen. The screen reads getDisplayState() and sends user
 * events back through emitAction. The system back button and the toolbar buttons check isRemoving
 * first, so in edit mode they leave edit mode instead of navigating.
 */
package com.tallatia.hbstore.pages.wishlist

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.MutableCreationExtras

import com.google.gson.Gson
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.model.BottomNavigationBarItemModel
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.viewModel.CtaType
import com.tallatia.hbstore.compose.viewModel.ToolBarCta
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.pages.productList.ProductDetailsFragment
import com.tallatia.hbstore.pages.productList.openSizeGuide
import com.tallatia.hbstore.pages.wishlist.model.WishesAction
import com.tallatia.hbstore.pages.wishlist.view.wishes.WishesMainScreen
import com.tallatia.hbstore.pages.wishlist.viewModel.WishesViewModel
import com.tallatia.hbstore.utils.ShareHelper
import com.tallatia.hbstore.utils.base.BaseFragment
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWishlist
import com.zensatix.store.R

import kotlinx.coroutines.launch

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein

class WishesListFragment : BaseFragment(), KodeinAware {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener reads viewModel safely here because onAttach, which assigns it, runs before
        // onCreate. The result key and bundle are ignored, so any result posted under
        // "move_wishes" reloads the list.
        setFragmentResultListener("move_wishes") { _: String, _: Bundle ->
            viewModel.refreshWishes()
        }
    }

    override val kodein: Kodein by closestKodein()
    /**
     * Assigned in onAttach. Any access before then throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: WishesViewModel


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The key must match the one written in newInstance. If the arguments or the key are
        // missing, null is passed on as the wishlist extra.
        val shopWishlist = arguments?.getSerializable("com.hbx.wishes.wishlistItem") as ShopWishlist?
        viewModel = ViewModelProvider.create(
            owner = this,
            factory = WishesViewModel.Factory,
            extras = MutableCreationExtras().apply {
                set(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY, HbxMainApplication.instance)
                set(WishesViewModel.WISHLIST_KEY, shopWishlist)
            }
        )[WishesViewModel::class.java]
        // While items are being removed, back only leaves edit mode. Otherwise the activity's own
        // back handling takes over.
        addOnBackPressCallback {
            if (viewModel.getDisplayState().isRemoving) {
                viewModel.toggleEditMode()
            } else {
                (activity as? MainActivity)?.handleBackPress()
            }
        }
    }

    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment's view lifecycle rather than the
            // fragment's lifecycle. The screen is therefore recomposed from scratch each time the
            // view is recreated.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                MainTheme {
                    WishesMainScreen(
                        state = viewModel.getDisplayState(),
                        windowSizeClass = calculateWindowSizeClass(requireActivity()),
                        onAction = { viewModel.emitAction(it) },
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.logScreenView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collection runs in the view lifecycle scope and is cancelled when the view is destroyed.
        // Actions are only handled while a view exists.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.actions.collect { action ->
                when (action) {
                    is WishesAction.OnFragmentUpdateToolBar -> {
                        toolBarViewModel.updateEndCtas(createToolBarCtas())
                    }

                    is WishesAction.OnOpenProductDetailsPage -> {
                        // Nothing opens when the display object has no product. The product is
                        // handed to the details page as a JSON string.
                        action.displayObject.product?.let {
                            replaceFragment(
                                ProductDetailsFragment.newInstance(
                                    Gson().toJson(it) ?: return@collect, null
                                )
                            )
                        }
                    }

                    is WishesAction.NavigateToBagPage ->
                        bottomNavigationBarViewModel.selectItem(BottomNavigationBarItemModel.Bag())

                    is WishesAction.OnOpenSizeGuidePage -> {
                        openSizeGuide(action.product)
                    }

                    is WishesAction.ShareWishes -> {
                        // Sharing happens only when the view model holds a wishlist.
                        viewModel.loginUserShopWishlist?.let {
                            with(ShareHelper) { requireActivity().shareWishlist(it) }
                        }
                    }

                    is WishesAction.BackPress -> {
                        (activity as? MainActivity)?.onBackPressedDispatcher?.onBackPressed()
                    }

                    is WishesAction.OnMoveWish -> {
                        replaceFragment(
                            WishlistMainFragment.newInstanceForMove(action.moveWish)
                        )
                    }

                    else -> {
                    }
                }
            }

        }
    }

    /**
     * Builds the single end button from the edit state. In edit mode it is a text button with the
     * uppercased R.string.done text and no icon (0). Otherwise it is an icon button using
     * ic_more_option with empty text. It is rebuilt whenever OnFragmentUpdateToolBar arrives, so
     * the button follows the current mode.
     */
    private fun createToolBarCtas(): List<ToolBarCta> {
        val displayState = viewModel.getDisplayState()
        val displayRemoving = displayState.isRemoving
        return listOf(
            ToolBarCta(
                if (displayRemoving) CtaType.Text else CtaType.Icon,
                if (displayRemoving) getString(
                    R.string.done
                ).uppercase() else "",
                if (displayRemoving) 0 else R.drawable.ic_more_option
            )
        )
    }

    /**
     * The start button is the back icon set in onFragmentResumed. The first end button is the one
     * built by createToolBarCtas. Both exit edit mode when isRemoving is true.
     */
    override fun onToolBarCtaAction(ctaAction: ToolBarCtaAction) {
        if (ctaAction == ToolBarCtaAction.ClickedStartCta) {
            if (viewModel.getDisplayState().isRemoving) {
                viewModel.toggleEditMode()
            } else {
                (activity as? MainActivity)?.onBackPressedDispatcher?.onBackPressed()
            }
        } else if (ctaAction == ToolBarCtaAction.ClickedEndFirstCta) {
            if (viewModel.getDisplayState().isRemoving) {
                viewModel.toggleEditMode()
            } else {
                // Sets the more-options flag on the display state object directly rather than going
                // through a view model method.
                viewModel.getDisplayState().isMoreOptionsShown = true
            }
        }
    }


    /**
     * The toolbar title is the wishlist name, or null when the view model has no wishlist. The end
     * buttons come from the current edit state, so resuming in edit mode shows the done button.
     */
    override fun onFragmentResumed() {
        toolBarViewModel.setupToolBar(
            viewModel.loginUserShopWishlist?.name,
            ToolBarCta(
                CtaType.Icon,
                displayButtonRes = R.drawable.ic_back
            ),
            createToolBarCtas(),
        )
    }

    companion object {
        /**
         * Stores the wishlist under the same key that onAttach reads, so the view model receives
         * it when the fragment is attached.
         */
        fun newInstance(wishlistItem: ShopWishlist): WishesListFragment {
            val fragment = WishesListFragment()
            fragment.arguments = bundleOf("com.hbx.wishes.wishlistItem" to wishlistItem)
            return fragment
        }
    }


}
