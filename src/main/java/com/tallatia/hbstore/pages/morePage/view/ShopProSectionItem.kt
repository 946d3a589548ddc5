/*
 * For non-HBX users, adds a theme-spacing gap and then calls showHbxProLoyaltyProgram with the
 * name of the link whose code is shop_pro. HBX users get an empty entry.
 */
package com.tallatia.hbstore.pages.morePage.view

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.quarelix.android.hbx.config.LocalizedLink
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.pages.morePage.viewModel.MoreListViewModel

// Shop Pro section for non-HBX users
class ShopProSectionItem(
    private val isHbxUser: Boolean,
    private val links: ArrayList<LocalizedLink>?,
    private val viewModel: MoreListViewModel
) : MoreListItem {
    @Composable
    override fun renderContent(scope: LazyItemScope) {
        if (!isHbxUser) {
            Spacer(modifier = Modifier.size(MainTheme.dimension.spacing))
            // find returns the first matching link. If links is null or no link has that code, the
            // name is null, and it is still passed on.
            val shopProName = links?.find { it.code == "shop_pro" }?.name
            showHbxProLoyaltyProgram(shopProName, viewModel = viewModel)
        }
    }
}
