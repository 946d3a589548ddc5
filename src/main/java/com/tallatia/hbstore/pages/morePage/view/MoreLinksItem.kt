/*
 * Unlike the flag-gated entries, this one renders for every user. It draws an inset separator with
 * zero vertical padding, a 16 dp gap, and then helpSection, which receives the view model, the
 * localized link list and a non-null config response.
 */
package com.tallatia.hbstore.pages.morePage.view

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.quarelix.android.hbx.config.LocalizedLink
import com.quarelix.android.hbx.revamp.config.ConfigResponse
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.pages.morePage.viewModel.MoreListViewModel

// "More" links with help section
class MoreLinksItem(
    private val viewModel: MoreListViewModel,
    private val links: ArrayList<LocalizedLink>,
    private val response: ConfigResponse
) : MoreListItem {
    @Composable
    override fun renderContent(scope: LazyItemScope) {
        GeneralSeparator(modifier = Modifier.padding(horizontal = MainTheme.dimension.spacing, vertical = 0.dp))
        Spacer(modifier = Modifier.size(16.dp))
        // No trailing spacer follows, so any gap below helpSection must come from helpSection
        // itself or from the next entry.
        helpSection(viewModel, links, response)
    }
}
