/*
 * Produces the same output as DividerItem. HBX users get a separator inset by the theme spacing on
 * both sides plus a 16 dp gap, and every other user gets an empty entry.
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

// Separator after the loyalty program section (for HBX users)
class SeparatorItem(private val isHbxUser: Boolean) : MoreListItem {
    @Composable
    override fun renderContent(scope: LazyItemScope) {
        // When isHbxUser is false, the entry emits no composables and so has zero height in the
        // list.
        if (isHbxUser) {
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
