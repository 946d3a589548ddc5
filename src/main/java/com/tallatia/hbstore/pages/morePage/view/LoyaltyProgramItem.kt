/*
 * For HBX users, renders a localized loyalty program heading, then loyaltyProgramSection with the
 * shared view model, then a 16 dp gap. Non-HBX users get an empty entry.
 */
package com.tallatia.hbstore.pages.morePage.view

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.view.GeneralMenuTitle
import com.tallatia.hbstore.pages.morePage.viewModel.MoreListViewModel
import com.zensatix.store.R

// Loyalty program section for HBX users
class LoyaltyProgramItem(
    private val isHbxUser: Boolean,
    private val viewModel: MoreListViewModel
) : MoreListItem {
    @Composable
    override fun renderContent(scope: LazyItemScope) {
        if (isHbxUser) {
            // stringResource reads the current configuration, so the heading text follows locale
            // changes on recomposition.
            GeneralMenuTitle(stringResource(R.string.loyalty_program))
            loyaltyProgramSection(viewModel)
            Spacer(modifier = Modifier.size(16.dp))
        }
    }
}
