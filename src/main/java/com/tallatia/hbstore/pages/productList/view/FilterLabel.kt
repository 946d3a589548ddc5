/*
 * Renders the filter label text, with the number of active filters appended when any are set.
 * Calling the instance runs renderFilterLabel, so it must be called from a composition. The state
 * and context are read again on every recomposition.
 */
package com.tallatia.hbstore.pages.productList.view

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getError
import com.tallatia.hbstore.pages.productList.models.ProductListingState
import com.zensatix.store.R

internal class FilterLabel(
    private val state: ProductListingState,
    private val context: Context
) {
    @Composable
    fun renderFilterLabel() {
        // Vertical padding is always Spacing8. Horizontal padding is Spacing16 when any filter is
        // active and Spacing24 when there are none.
        val modifier = Modifier
            .wrapContentWidth()
            .wrapContentHeight()
            .padding(
                vertical = MainTheme.dimensions.Spacing8,
                horizontal = if (state.activeFilters.isNotEmpty()) MainTheme.dimensions.Spacing16
                else MainTheme.dimensions.Spacing24
            )
        val filterLabelText = context.getString(R.string.filter)
        val filterCount = state.activeFilters.size
        // With three active filters the text becomes the filter string followed by " (3)". With
        // none, the plain filter string is shown with no suffix.
        val filterLabelWithCount = StringBuilder().apply {
            append(filterLabelText)
            append(
                if (state.activeFilters.isNotEmpty()) " ($filterCount)" else ""
            )
        }.toString()
        // The colour comes from the theme's getError helper.
        val filterLabelTextColor = MaterialTheme.colors.getError()
        val filterLabelTextStyle = MainTheme.typography.SubHeadMedium

        // The text is centred inside its wrapped width.
        Text(
            text = filterLabelWithCount,
            modifier = modifier,
            color = filterLabelTextColor,
            textAlign = TextAlign.Center,
            style = filterLabelTextStyle
        )
    }

    @Composable
    operator fun invoke() {
        renderFilterLabel()
    }
}
