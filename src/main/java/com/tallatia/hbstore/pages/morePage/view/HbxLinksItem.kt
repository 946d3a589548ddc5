/*
 * Shows the config-supplied HBX links whose start time has passed, after an inset separator and
 * between two 16 dp gaps. When response is null or no link passes the filter, nothing is drawn.
 * The filter runs again on each recomposition, so a newly started link appears only after a
 * recomposition happens past its start time.
 */
package com.tallatia.hbstore.pages.morePage.view

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.quarelix.android.hbx.revamp.config.ConfigResponse
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.pages.morePage.viewModel.MoreListViewModel

// HBX-specific links section
class HbxLinksItem(
    private val response: ConfigResponse?,
    private val viewModel: MoreListViewModel
) : MoreListItem {
    @Composable
    override fun renderContent(scope: LazyItemScope) {
        // Only links whose start time (in seconds) has already passed
        val now = System.currentTimeMillis() / 1000L
        // A null startTime counts as 0, so that link always passes. The comparison is strict: with
        // startTime 1000 and now 1000 the link stays hidden until now reaches 1001.
        response?.moreHbx?.filter { (it.startTime ?: 0L) < now }?.let { hbxLinks ->
            if (hbxLinks.isNotEmpty()) {
                GeneralSeparator(
                    modifier = Modifier.padding(
                        start = MainTheme.dimension.spacing,
                        end = MainTheme.dimension.spacing
                    )
                )
                Spacer(modifier = Modifier.size(16.dp))
                moreHbxSection(viewModel, hbxLinks)
                Spacer(modifier = Modifier.size(16.dp))
            }
        }
    }
}
