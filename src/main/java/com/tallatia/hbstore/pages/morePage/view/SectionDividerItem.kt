/*
 * Separates the main content from the links area in a way that depends on the user type. Non-HBX
 * users get a separator with a theme-spacing gap above and below it. HBX users get only a padded,
 * empty Spacer.
 */
package com.tallatia.hbstore.pages.morePage.view

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.view.GeneralSeparator

// Divider section between main content and links
class SectionDividerItem(private val isHbxUser: Boolean) : MoreListItem {
    @Composable
    override fun renderContent(scope: LazyItemScope) {
        if (!isHbxUser) {
            Spacer(modifier = Modifier.size(MainTheme.dimension.spacing))
            GeneralSeparator(
                modifier = Modifier.padding(
                    start = MainTheme.dimension.spacing,
                    end = MainTheme.dimension.spacing
                )
            )
            Spacer(modifier = Modifier.size(MainTheme.dimension.spacing))
        } else {
            // A Spacer with padding but no size modifier measures as its padding alone. Its height
            // is therefore one theme spacing, set by the top padding; for example, 16 dp when the
            // spacing is 16 dp.
            Spacer(
                modifier = Modifier.padding(
                    start = MainTheme.dimension.spacing,
                    top = MainTheme.dimension.spacing,
                    end = MainTheme.dimension.spacing
                )
            )
        }
    }
}
