/*
 * Builds a lazy-list item that shows the account heading, the account rows and a 16dp gap, or
 * nothing when the account flag is false. The constructor captures the flag, view model and link
 * list, and the content lambda calls the private composable that reads them.
 */
package com.tallatia.hbstore.pages.morePage.view

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.quarelix.android.hbx.config.LocalizedLink
import com.tallatia.hbstore.compose.view.GeneralMenuTitle
import com.tallatia.hbstore.pages.morePage.viewModel.MoreListViewModel
import com.zensatix.store.R

internal class AccountSectionItem(
    private val showAccount: Boolean,
    private val model: MoreListViewModel,
    private val list: ArrayList<LocalizedLink>
) {

    @Composable
    private fun showAccountSection() {
        if (showAccount) {
            GeneralMenuTitle(stringResource(id = R.string.account))
            // The view model and the link list go unchanged to accountSection, which builds the
            // rows.
            accountSection(model, list)
            Spacer(modifier = Modifier.height(16.dp))
        }
    }

    // Item content for the account block of the profile list
    val content: @Composable LazyItemScope.() -> Unit = {
        showAccountSection()
    }
}
