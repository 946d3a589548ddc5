/*
 * Picks one of two loyalty-card layouts from the window width class. Both branches get the same
 * flag, cache manager and view model, so the only thing that differs between them is which
 * function is called.
 */
package com.tallatia.hbstore.pages.morePage.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import com.tallatia.hbstore.pages.morePage.viewModel.MoreListViewModel
import com.tallatia.hbstore.utils.UserInfoCacheManager

// Adaptive profile/loyalty card — two-pane or compact based on window size
class AdaptiveProfileItem(
    private val windowSizeClass: WindowSizeClass,
    private val isHbxUser: Boolean,
    private val cacheManager: UserInfoCacheManager,
    private val viewModel: MoreListViewModel
) : MoreListItem {
    @Composable
    override fun renderContent(scope: LazyItemScope) {
        // Only the Compact width class takes this branch. Medium, Expanded and any other width
        // class go to the two-pane version.
        if (windowSizeClass.widthSizeClass == WindowWidthSizeClass.Compact) {
            showLoyaltyCardCompact(
                isHbxUser = isHbxUser,
                cacheManager = cacheManager,
                viewModel = viewModel
            )
        } else {
            hbxLoyaltyCardTwoPaneSection(
                isHbxUser = isHbxUser,
                cacheManager = cacheManager,
                viewModel = viewModel
            )
        }
    }
}
