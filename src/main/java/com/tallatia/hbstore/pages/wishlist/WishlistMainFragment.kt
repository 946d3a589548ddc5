/*
 * Hosts the wishlist screen as a Compose view inside a fragment, in one of three modes chosen from
 * its arguments: browsing lists, adding a product to lists, or moving a wish. The factories put
 * either a product id or a MoveWish under fixed bundle keys, and onCreateView copies them into the
 * WishlistMainViewModel, which is obtained in onAttach and so must exist before any other callback
 * touches it. LiveData on the view model drive navigation: edit and open events push the create or
 * wishes-list fragments, while remove and multi-add results pop back. onFragmentResumed rebuilds
 * the toolbar from the mode, login state and edit-mode flag, and onToolBarCtaAction maps those
 * same buttons back to view model calls.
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
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.viewModel.CtaType
import com.tallatia.hbstore.compose.viewModel.ToolBarCta
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.pages.wishlist.model.MoveWish
import com.tallatia.hbstore.pages.wishlist.model.WishListMode
import com.tallatia.hbstore.pages.wishlist.view.WishlistMainScreen
import com.tallatia.hbstore.pages.wishlist.viewModel.WishlistMainViewModel
import com.tallatia.hbstore.utils.base.BaseFragment
import com.tallatia.hbstore.utils.model.LoginSuccessObj
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWishlist
import com.zensatix.store.R
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import timber.log.Timber

class WishlistMainFragment : BaseFragment(), KodeinAware {

    /**
     * Resolved from the nearest Kodein container up the fragment and activity hierarchy.
     */
    override val kodein: Kodein by closestKodein()

    /**
     * Set in onAttach; reading it any earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: WishlistMainViewModel

    companion object {
        @JvmStatic
        fun create():WishlistMainFragment{
            return WishlistMainFragment()
        }
        /**
         * The id goes under the key that onCreateView checks to switch the view model into ADD
         * mode.
         */
        fun newInstanceForProduct(productId: Long): WishlistMainFragment {
            val fragment = WishlistMainFragment()
            fragment.arguments = bundleOf("com.hbx.wishlist.productId" to productId)
            return fragment
        }

        /**
         * MoveWish is stored as a Serializable, which onCreateView reads back with getSerializable
         * and a cast, and it selects MOVE mode.
         */
        fun newInstanceForMove(moveWish: MoveWish): WishlistMainFragment {
            val fragment = WishlistMainFragment()
            fragment.arguments = bundleOf("com.hbx.wishlist.moveWish" to moveWish)
            return fragment
        }
    }


    /**
     * Posts an empty result under move_wishes for the screen that started the move, then pops this
     * one; the pop runs only when the host is MainActivity.
     */
    private fun dismissWithMoveResult() {
        setFragmentResult("move_wishes", bundleOf())
        if (activity is MainActivity) {
            val mainActivity = activity as MainActivity
            mainActivity.onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * With the defaults this opens the form for a new list; editMode true with a list opens that
     * list for editing.
     */
    private fun openCreateListFragment(
        editMode: Boolean = false,
        shopWishList: ShopWishlist? = null
    ) {
        replaceFragment(WishlistCreateFragment.newInstance(editMode, shopWishList))
    }

    private fun openEditWishlist(wishlist: ShopWishlist?) {
        wishlist ?: return
        openCreateListFragment(true, wishlist)
    }

    /**
     * Null is ignored, and only lists the view model accepts as named open the wishes screen; any
     * other list does nothing.
     */
    private fun openWishesList(wishlist: ShopWishlist?) {
        wishlist ?: return
        if (viewModel.isNamedWishlist(wishlist)) {
            replaceFragment(WishesListFragment.newInstance(wishlist))
        }
    }

    override fun onLoginResult(result: LoginSuccessObj?) {
        super.onLoginResult(result)
        // Reloads after login, so the lists shown reflect the account that just signed in.
        viewModel.onPullToRefresh(false)
    }

    override fun onToolBarCtaAction(action: ToolBarCtaAction) {
        // The button meanings here follow the order built in onFragmentResumed, so changing one
        // means changing both.
        when (viewModel.mode) {
            WishListMode.ADD -> {
                if (action == ToolBarCtaAction.ClickedEndFirstCta) {
                    openCreateListFragment()
                } else if (action == ToolBarCtaAction.ClickedEndSecondCta) {
                    // no action for the second end button in add mode
                } else if (action == ToolBarCtaAction.ClickedStartCta) {
                    // In ADD mode the start button is the Done text, which submits the product to
                    // the selected lists.
                    viewModel.multiAddDoneClick()
                }
            }
            // MOVE mode sets up no toolbar buttons, so any action arriving here is ignored.
            WishListMode.MOVE -> {

            }
            else -> {
                // When logged in, EndFirst is the create icon outside edit mode and the Done text
                // inside it, so the same tap either opens the create form or leaves edit mode.
                if (action == ToolBarCtaAction.ClickedEndFirstCta) {
                    // Signed-out users get the auth form (argument false) instead of the create
                    // form.
                    if (!viewModel.isLoggedIn) {
                        launchAuthWebForm(false)
                    } else {
                        // A null edit flag counts as not editing.
                        val isActive = viewModel.uiState.isEditMode.value == true
                        if (isActive) {
                            viewModel.toggleEditMode()
                        } else {
                            openCreateListFragment()
                        }
                    }

                } else if (action == ToolBarCtaAction.ClickedEndSecondCta) {
                    if (viewModel.isLoggedIn) {
                        viewModel.enterEditMode()
                    }
                } else if (action == ToolBarCtaAction.ClickedStartCta) {
                    if (viewModel.isLoggedIn) {
                        viewModel.toggleEditMode()
                    }
                }
            }
        }
    }

    /**
     * Also runs on every edit-mode change through the observer in onCreateView, so the toolbar
     * follows the flag, not just resumes.
     */
    override fun onFragmentResumed() {
        val mode = viewModel.mode
        val title = when (mode) {
            WishListMode.ADD -> getString(R.string.select_wishlist)
            WishListMode.MOVE -> getString(R.string.move_to_list)
            else -> getString(R.string.wishlist)
        }
        val backButtonCta = when (mode) {
            WishListMode.ADD -> ToolBarCta(
                CtaType.Text,
                getString(R.string.done)
            )
            WishListMode.MOVE -> null
            else -> {
                // The back icon appears only while a logged-in user is editing; otherwise there is
                // no start button.
                if (viewModel.isLoggedIn && viewModel.uiState.isEditMode.value == true) {
                    ToolBarCta(
                        CtaType.Icon,
                        displayButtonRes = R.drawable.ic_back
                    )
                } else {
                    null
                }
            }
        }
        val toolBarCtas = when (mode) {
            WishListMode.ADD -> {
                listOf(
                    ToolBarCta(
                        CtaType.Icon,
                        displayButtonRes = R.drawable.ic_wishlist_create
                    )
                )
            }
            WishListMode.MOVE -> {
                listOf()
            }
            else -> {
                // Example: logged in and not editing gives two buttons, create icon then Edit;
                // logged in and editing gives one Done; signed out gives only the create icon.
                if (viewModel.isLoggedIn) {
                    val isSelectionActive = viewModel.uiState.isEditMode.value == true
                    if (isSelectionActive) {
                        listOf(
                            ToolBarCta(
                                CtaType.Text,
                                getString(R.string.done)
                            )
                        )
                    } else {
                        listOf(
                            ToolBarCta(
                                CtaType.Icon,
                                displayButtonRes = R.drawable.ic_wishlist_create
                            ),
                            ToolBarCta(
                                CtaType.Text,
                                getString(R.string.edit)
                            )
                        )
                    }

                } else {
                    listOf(
                        ToolBarCta(
                            CtaType.Icon,
                            displayButtonRes = R.drawable.ic_wishlist_create
                        )
                    )
                }
            }
        }
        toolBarViewModel.setupToolBar(title, backButtonCta, toolBarCtas)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Scoped to this fragment and built by the custom Factory, so the same instance survives
        // configuration changes.
        viewModel = ViewModelProvider(this, WishlistMainViewModel.Factory).get(
            WishlistMainViewModel::class.java
        )
    }

    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Both checks run in order, so if both keys were present the mode would end as MOVE with
        // the product id still set.
        arguments?.let {
            if (it.containsKey("com.hbx.wishlist.productId")) {
                viewModel.mode = WishListMode.ADD
                val productId = it.getLong("com.hbx.wishlist.productId", -1)
                viewModel.targetProductId = productId
            }
            if (it.containsKey("com.hbx.wishlist.moveWish")) {
                viewModel.mode = WishListMode.MOVE
                val moveWish =
                    it.getSerializable("com.hbx.wishlist.moveWish") as MoveWish
                viewModel.pendingMove = moveWish
            }
        }

        // Rebuilds the toolbar whenever edit mode changes to a non-null value.
        viewModel.uiState.isEditMode.observe(viewLifecycleOwner) { active ->
            if (active != null) {
                onFragmentResumed()
            }
        }

        Timber.tag("WishlistMainFragment").d(
            "productId=${viewModel.targetProductId}, moveWish=${viewModel.pendingMove}"
        )

        // Clearing the value before navigating makes it one-shot, so re-observing after the edit
        // screen returns does not reopen it.
        viewModel.editingWishlist.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            viewModel.editingWishlist.value = null
            openEditWishlist(it)
        }

        viewModel.openWishlistEvent.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            if (!viewModel.isLoggedIn) {
                // For signed-out users the list object itself is renamed to the saved-items label
                // before it is opened.
                it.name = getString(R.string.saved_items)
            }
            openWishesList(it)
        }

        // Any non-null remove result ends the move flow.
        viewModel.removeSuccess.observe(viewLifecycleOwner) {
            if (it != null) {
                dismissWithMoveResult()
            }
        }

        viewModel.multiAddResult.observe(viewLifecycleOwner) {
            if (it != null) {
                // True resets the target product to -1 and leaves the screen; false shows an
                // unknown-error dialog and stays.
                if (it) {
                    viewModel.targetProductId = -1

                    if (activity is MainActivity) {
                        val mainActivity = activity as MainActivity
                        mainActivity.onBackPressedDispatcher.onBackPressed()
                    }
                } else {
                    showErrorDialog(getString(R.string.unknown_error))
                }
            }
        }

        return ComposeView(requireContext()).apply {
            setContent {
                MainTheme {
                    // The size class comes from the host activity and lets the screen adapt its
                    // layout.
                    val windowClass = calculateWindowSizeClass(requireActivity())
                    // The third argument launches the auth form with false and the trailing lambda
                    // with true; which screen actions call each is decided inside
                    // WishlistMainScreen.
                    WishlistMainScreen(viewModel, windowClass, { launchAuthWebForm(false) }) {
                        launchAuthWebForm(true)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume reloads the lists (with the progress indicator, not pull-to-refresh) before
        // the screen view is logged.
        viewModel.onPullToRefresh(false)
        // Logs the screen view with the localized wishlist title, which is null if the fragment
        // has no context.
        loggingManager.initScreenLog(
            FirebaseAnalyticsScreenViewPara(
                "wishlists",
                "wishlist",
                null,
                context?.getString(R.string.wishlist)
            )
        )
    }
}
