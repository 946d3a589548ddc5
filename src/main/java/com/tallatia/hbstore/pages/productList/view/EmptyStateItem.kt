/*
 * Renders the placeholder cell shown in the product grid when there are no results: a 100dp
 * search-empty icon above a no-result message, set 150dp below the top. The grid reaches it
 * through LazyGridItemContent, whose invoke only delegates to the private renderer and does not
 * use the scope it receives.
 */
package com.tallatia.hbstore.pages.productList.view

import android.content.Context

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.zensatix.store.R

/**
 * The Context is used only to resolve the no-result string while composing.
 */
class EmptyStateItem(
    private val context: Context,
) : LazyGridItemContent {
    @Composable
    override operator fun invoke(scope: LazyGridItemScope) {
        renderEmptyState()
    }

    @Composable
    private fun renderEmptyState() {
        // fillMaxSize with Arrangement.Top keeps the icon and text at the fixed 150dp offset from
        // the top of the cell instead of centring them vertically.
        Column(
            modifier = Modifier
                .padding(top = 150.dp)
                .fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            Image(
                imageVector = ImageVector.vectorResource(id = R.drawable.ic_search_empty),
                contentDescription = "",
                modifier = Modifier.size(100.dp),
            )
            // The text is read through the stored Context, and the theme's 16 spacing separates it
            // from the icon above.
            Text(
                text = context.getString(R.string.no_result),
                modifier = Modifier
                    .padding(top = MainTheme.dimensions.Spacing16)
                    .wrapContentWidth(),
                color = MaterialTheme.colors.getPrimary(),
                style = MainTheme.typography.BodyMedium,
            )
        }
    }
}
