/*
 * Renders one lazy-list entry: showOrdersRow runs for every user, showGeneralSection is added only
 * for HBX users, and a 16 dp spacer ends the entry either way.
 */
package com.tallatia.hbstore.pages.morePage.view

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.quarelix.android.hbx.config.LocalizedLink
import com.tallatia.hbstore.pages.morePage.viewModel.MoreListViewModel

// Account section (orders + general account info)
class AccountSectionItem(
    private val viewModel: MoreListViewModel,
    private val isHbxUser: Boolean,
    private val links: ArrayList<LocalizedLink>
) : MoreListItem {
    @Composable
    override fun renderContent(scope: LazyItemScope) {
        showOrdersRow(viewModel)
        // Inside this branch isHbxUser is known to be true, so showGeneralSection always receives
        // true.
        if (isHbxUser) {
            showGeneralSection(isHbxUser, viewModel, links)
        }
        Spacer(modifier = Modifier.size(16.dp))
    }
}
