/*
 * Builds the shop search bar, with a SearchField taking the row's remaining width and a trailing
 * control chosen by focus. While the input is focused, that control is a Cancel text; otherwise it
 * is a scanner icon. Private dispatch helpers turn each event into calls: a submitted query goes
 * to the view model and to searchAction, focus completion goes to searchAction, cancel goes to the
 * view model, and the scanner tap goes to the shop action. Each click lambda is remembered with
 * the values it captures as keys.
 */
package com.tallatia.hbstore.pages.shop.view

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.pages.search.models.SearchAction
import com.tallatia.hbstore.pages.shop.models.SearchInputState
import com.tallatia.hbstore.pages.shop.models.ShopAction
import com.tallatia.hbstore.pages.shop.viewModel.ProductSearchViewModel
import com.zensatix.store.R

@Composable
fun SearchBar(
  inputState: SearchInputState,
  searchVM: ProductSearchViewModel,
  searchAction: (SearchAction) -> Unit,
  context: Context,
  action: (ShopAction) -> Unit
) {
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .wrapContentSize()
      .padding(horizontal = MainTheme.dimensions.Spacing16),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically
  ) {
    Column(
      modifier = Modifier.weight(1f),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
    ) {
      // Keying on searchVM and searchAction keeps the lambda stable across recompositions. It is
      // rebuilt only when either one changes, so it never calls an outdated callback.
      val onSearch = remember(
        searchVM,
        searchAction
      ) {
        { query: String ->
          dispatchSuggestionClick(
            searchVM,
            searchAction,
            query
          )
        }
      }
      val onFocusRequested = remember(
        searchAction
      ) {
        {
          dispatchFocusComplete(searchAction)
        }
      }
      SearchField(
        searchInputState = inputState,
        search = onSearch,
        onFocusRequested = onFocusRequested
      )
    }
    // The two branches swap the trailing control, and each keeps its own remembered interaction
    // source.
    if (inputState.getFocused) {
      val cancelText = context.getString(R.string.cancel)
      // The source is remembered so it survives recomposition, and indication = null below removes
      // the press ripple.
      val source = remember {
        MutableInteractionSource()
      }
      val onClick = remember(
        searchVM
      ) { { dispatchCancelSearch(searchVM) } }
      Text(
        text = cancelText,
        modifier = Modifier
          .padding(start = MainTheme.dimensions.Spacing16)
          .clickable(interactionSource = source, indication = null, onClick = onClick),
        color = MaterialTheme.colors.getPrimary(),
        style = MainTheme.typography.SubHeadMedium
      )
    } else {
      val icon = painterResource(
        id = R.drawable.ic_scanner
      )
      val source = remember {
        MutableInteractionSource()
      }
      // This is keyed on action, so a new shop callback replaces the remembered click handler.
      val scannerClick = remember(action) { { dispatchScannerClick(action) } }
      Image(
        painter = icon,
        contentDescription = "",
        modifier = Modifier
          .padding(start = MainTheme.dimensions.Spacing16)
          .width(MainTheme.dimensions.Spacing24)
          .height(MainTheme.dimensions.Spacing24)
          .clickable(interactionSource = source, indication = null, onClick = scannerClick)
          .testTag("search_scanner")
      )
    }
  }
}

private fun dispatchScannerClick(action: (ShopAction) -> Unit) {
  action(ShopAction.onScannerClick)
}

/**
 * The query is first set on the view model. Then onSuggestionRowClick and onRequestKeyboardHide
 * are sent in that order, so the submitted text is already stored when the suggestion action is
 * dispatched.
 */
private fun dispatchSuggestionClick(
  searchVM: ProductSearchViewModel,
  searchAction: (SearchAction) -> Unit,
  query: String
) {
  searchVM.onQueryTextChange(
    query
  )
  searchAction(
    SearchAction.onSuggestionRowClick(query)
  )
  searchAction(
    SearchAction.onRequestKeyboardHide
  )
}

private fun dispatchFocusComplete(searchAction: (SearchAction) -> Unit) {
  searchAction(
    SearchAction.onFocusComplete
  )
}

/**
 * Cancel only resets the view model's input and sends no SearchAction.
 */
private fun dispatchCancelSearch(searchVM: ProductSearchViewModel) {
  searchVM.resetSearchInput()
}
