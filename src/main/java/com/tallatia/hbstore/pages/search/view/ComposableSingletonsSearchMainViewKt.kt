/*
 * Keeps two composable lazy-list item lambdas as single shared values, so each use passes the same
 * instance instead of building a new lambda. One draws the recent-search section header and the
 * other draws a padded separator line.
 */
package com.tallatia.hbstore.pages.search.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.padding
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.pages.search.models.SearchData

internal object ComposableSingletonsSearchMainViewKt {
    /**
     * The header's callback here does nothing, so tapping it has no effect.
     */
    val recentSearchItemLambda: @Composable LazyItemScope.() -> Unit = {
        SearchSectionHeader(type = SearchData.SectionType.RecentSearch, onSeeAllClick = {})
    }

    /**
     * Spacing16 of top padding puts space between the separator and the item above it.
     */
    val separatorLambda: @Composable LazyItemScope.() -> Unit = {
        GeneralSeparator(modifier = Modifier
            .padding(top = MainTheme.dimensions.Spacing16))
    }
}
