/*
 * Composes a centred line of text in the lazy grid that fills the results_found string resource
 * with a value from the listing state, using the theme's body style and secondary text colour.
 */
package com.quarelix.android.hbx.productList.views

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.quarelix.android.hbx.productList.models.ProductListingState
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.secondaryTextColor
import com.zensatix.store.R

internal class ResultsCountRenderer(
    private val context: Context,
    private val state: ProductListingState
) {

    @Composable
    fun renderResultsCount(scope: LazyGridItemScope) {
        // When filters are visible the line sits directly under them; otherwise the theme's header
        // spacing pushes it down.
        val paddingTop = if (state.isFiltersVisible) 0.dp else MainTheme.dimens.headerSpacing
        // getString formats the resource with selectedIndex converted to text, so the resource is
        // expected to take one argument.
        Text(
            text = context.getString(
                R.string.results_found,
                state.selectedIndex.toString()
            ),
            modifier = Modifier
                .padding(top = paddingTop)
                .fillMaxWidth()
                .wrapContentHeight(),
            color = MaterialTheme.colors.secondaryTextColor,
            textAlign = TextAlign.Center,
            style = MainTheme.typography.body
        )
    }
}
