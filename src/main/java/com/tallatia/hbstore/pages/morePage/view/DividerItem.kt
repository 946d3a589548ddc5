/*
 * For HBX users, draws a separator inset by the theme spacing on both sides, followed by a 16 dp
 * gap. Otherwise it emits nothing, so the entry takes no height in the list.
 */
package com.tallatia.hbstore.pages.morePage.view

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.view.GeneralSeparator

// Divider between sections (for HBX users)
class DividerItem(private val isHbxUser: Boolean) : MoreListItem {
    @Composable
    override fun renderContent(scope: LazyItemScope) {
        if (isHbxUser) {
            // Only horizontal padding is set, so the separator sits directly under the previous
            // entry and the gap comes from the spacer after it.
            GeneralSeparator(
                modifier = Modifier.padding(
                    start = MainTheme.dimension.spacing,
                    end = MainTheme.dimension.spacing
                )
            )
            Spacer(modifier = Modifier.size(16.dp))
        }
    }
}
