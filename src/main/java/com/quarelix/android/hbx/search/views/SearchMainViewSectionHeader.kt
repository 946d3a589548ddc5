/*
 * Emits the recent-search section header inside a lazy list item and hands it the locally declared
 * click handler.
 */
package com.quarelix.android.hbx.search.views

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.tallatia.hbstore.adapters.data.SearchData

@Composable
fun LazyItemScope.renderSectionHeader() {
    val onHeaderClick = {

    }

    SearchSectionHeader(
        sectionType = SearchData.SectionType.RecentSearch,
        onHeaderClick
    )
}
