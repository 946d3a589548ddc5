package com.tallatia.hbstore.pages.productFilters.view

import androidx.activity.compose.BackHandler
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.tallatia.hbstore.compose.view.GeneralBottomSheet
import com.tallatia.hbstore.pages.productFilters.models.FilterMainScreenAction
import com.tallatia.hbstore.pages.productFilters.viewModel.FilterSubScreenViewModel
import com.tallatia.hbstore.pages.productList.viewModel.ProductsListingViewModel

/**
 * Presents a modal bottom sheet that manages multi‑page filter selection.
 *
 * The layout is managed using Jetpack Navigation (`NavHost`) with two destinations:
 * 1. **main** — [FilterMainView], responsible for category selection and filter summary.
 * 2. **sub** — [FilterSubView], responsible for selecting options within a category.
 *
 * Navigation is event‑driven: when the main screen triggers
 * [FilterMainScreenAction.OnFilterTypeSelected], the ViewModel state is updated and the app navigates
 * to the sub‑page.
 *
 * @param listingPageViewModel
 *     Root ViewModel providing access to filter option data and link sets.
 *
 * @param onDismiss
 *     Callback invoked when the sheet is closed.
 *
 * @param onRemoveAllFilter
 *     Callback fired when the “Remove All Filters” action is triggered.
 *
 * @param onFilterChange
 *     Callback invoked when the [FilterSubScreenViewModel.hasChanges] flag indicates that filter
 *     selections were modified and the sheet closes or returns to the main page, and also when
 *     the sub‑page requests closing the sheet.
 *
 * @param onOpenConditionPage
 *     Callback used by the sub‑page to open the *Condition Notices* screen.
 *
 * @param onOpenSizePage
 *     Callback used by the sub‑page to open the *Confirm Sizing* screen.
 *
 * ### Navigation Behavior
 * - The main page is the default destination.
 * - Selecting a filter type updates ViewModel state and navigates to the sub‑page.
 * - A [BackHandler] is declared but disabled. Its handler first lets the sub‑page handle back
 *   (via [tryNavigateBack]); otherwise it closes the sheet from the main page or pops back
 *   from the sub‑page.
 *
 * ### Event Propagation
 * Several ViewModel flags (`backToMainMenuRequested`, `applyAndCloseRequested`,
 * `conditionNotesRequested`, `sizeNotesRequested`) are observed via `LaunchedEffect`:
 * - The related action runs only when the flag is `true`.
 * - Flags are reset immediately after processing, preventing repeated triggers.
 */
@Composable
fun FilterBottomSheet(
	listingPageViewModel: ProductsListingViewModel,
	onDismiss: () -> Unit,
	onRemoveAllFilter: () -> Unit,
	onFilterChange: () -> Unit,
	onOpenConditionPage: () -> Unit,
	onOpenSizePage: () -> Unit
) {
	val filterMainViewModel = listingPageViewModel.filterMainViewModel
	val subFilterViewModel = listingPageViewModel.filterSubViewModel
	val context = LocalContext.current
	
	// ---- helper ----
	fun handleDismiss() {
		// Pending sub-page edits are reported before the sheet closes, and the flag is cleared so
		// a second dismissal does not report the same edits twice.
		if (subFilterViewModel.hasChanges) {
			subFilterViewModel.hasChanges = false
			onFilterChange()
		}
		onDismiss()
	}
	
	GeneralBottomSheet(onDismiss = { handleDismiss() }) {
		val navController = rememberNavController()
		
		val currentEntry by navController.currentBackStackEntryAsState()
		val currentDestination = currentEntry?.destination
		
		// Read from the back stack entry state, so it is recomputed on each recomposition and keys
		// the route-change effect below.
		var currentRoute = currentDestination?.route
		
		// Monitor back stack changes
		LaunchedEffect(currentRoute) {
			// Runs on every route change, so returning from "sub" to "main" reports pending
			// sub-page edits once; clearing hasChanges first keeps a later recomposition or
			// dismissal from reporting them again.
			if (currentRoute == "main" && subFilterViewModel.hasChanges) {
				subFilterViewModel.hasChanges = false
				onFilterChange()
			}
		}
		
		// Each flag below is a one-shot request from the sub-page: the effect acts only on true
		// and then writes false, which restarts the effect with false and makes it a no-op until
		// the next request.
		LaunchedEffect(subFilterViewModel.backToMainMenuRequested.value) {
			if (subFilterViewModel.backToMainMenuRequested.value){
				navController.popBackStack()
				subFilterViewModel.backToMainMenuRequested.value = false
			}
		}
		
		// Calls onFilterChange without checking hasChanges, so this close path always reports a
		// change, and it calls onDismiss directly rather than handleDismiss.
		LaunchedEffect(subFilterViewModel.applyAndCloseRequested.value) {
			if (subFilterViewModel.applyAndCloseRequested.value) {
				onFilterChange()
				onDismiss()
				subFilterViewModel.applyAndCloseRequested.value = false
			}
		}
		
		LaunchedEffect(subFilterViewModel.conditionNotesRequested.value) {
			if (subFilterViewModel.conditionNotesRequested.value) {
				onOpenConditionPage()
				subFilterViewModel.conditionNotesRequested.value = false
			}
		}
		LaunchedEffect(subFilterViewModel.sizeNotesRequested.value) {
			if (subFilterViewModel.sizeNotesRequested.value) {
				onOpenSizePage()
				subFilterViewModel.sizeNotesRequested.value = false
			}
		}
		
		// Transitions are disabled and the height is fixed at 470 dp so switching between pages
		// does not animate or resize the sheet.
		NavHost(
			navController = navController,
			startDestination = "main",
			modifier = Modifier
				.fillMaxWidth()
				.height(470.dp),
			enterTransition = { EnterTransition.None },
			exitTransition = { ExitTransition.None }
		) {
			
			composable("main") {
				FilterMainView(
					viewModel = filterMainViewModel
				) { action ->
					when (action) {
						is FilterMainScreenAction.ApplyBtnClick -> {
							// Calls onDismiss directly, so edits flagged in hasChanges are not
							// reported here; they are reported only when the route returned to
							// "main" or through the sheet's own dismiss.
							onDismiss()
						}
						
						is FilterMainScreenAction.CleanAllBtnClick -> {
							onRemoveAllFilter()
						}
						
						is FilterMainScreenAction.OnFilterTypeSelected -> {
							// The sub-page state is prepared before navigating so FilterSubView
							// opens with the chosen option.
							subFilterViewModel.openOption(
								context = context,
								optionType = action.option,
								filterGroup = filterMainViewModel.selectedGroup.value,
								conditionNotice = listingPageViewModel.linkSetLiveData.value?.conditionNotices?.href
							)
							
							// Each selection pushes a new "sub" entry on top of "main"; popping it
							// lands on "main" and triggers the hasChanges check above.
							navController.navigate("sub")
						}
						
					}
				}
			}
			
			composable("sub") {
				FilterSubView(
					viewModel = subFilterViewModel
				)
			}
		}
		
		// System back handling (declared disabled)
		BackHandler(enabled = false) {
			// 1. Let the subpage try to handle it
			val consumed = subFilterViewModel.tryNavigateBack()
			
			// 2. If not consumed, handle ourselves
			if (!consumed) {
				when (currentRoute) {
					"main" -> {
						// At the root route, close the sheet
						onDismiss()
					}
					
					else -> {
						// Return to the previous route
						navController.popBackStack()
					}
				}
			}
		}
	}
}
