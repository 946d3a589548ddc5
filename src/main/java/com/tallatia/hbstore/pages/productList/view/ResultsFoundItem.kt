/*
 * Shows a results-found line built from the listing state's result count. It uses the theme
 * primary colour and is aligned to the start of a full-width row. Callers draw it by invoking the
 * instance with a grid item scope.
 */
package com.tallatia.hbstore.pages.productList.view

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
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.pages.productList.models.ProductListingState
import com.zensatix.store.R

private class ResultsFoundItem(
    private val context: Context,
    private val state: ProductListingState
) {
    @Composable
    fun renderResultsFound(itemScope: LazyGridItemScope) {
        // The count is turned into a string before formatting, so the resource placeholder
        // receives text. After HeaderItem's collapse handler runs, resultCount holds Int.MAX_VALUE
        // and that number is what appears here.
        val text = context.getString(R.string.results_found, state.resultCount.toString())
        val secondaryColor = MaterialTheme.colors.getPrimary()
        val resultLabelTextStyle = MainTheme.typography.BodyMedium
        // No top spacing while a filter is applied
        val top = if (state.isFiltered) 0.dp else MainTheme.dimensions.Spacing24

        itemScope.run {
            // The text fills the row width with wrapped height, so it starts at the row's leading
            // edge.
            Text(
                text = text,
                modifier = Modifier
                    .padding(top = top)
                    .fillMaxWidth()
                    .wrapContentHeight(),
                color = secondaryColor,
                textAlign = TextAlign.Start,
                style = resultLabelTextStyle
            )
        }
    }

    @Composable
    operator fun invoke(scope: LazyGridItemScope) {
        renderResultsFound(scope)
    }
}
