/*
 * Holds three lazy-list item lambdas that a wishes list can pass as items: a top spacer, a
 * full-width row holding the load-more progress indicator, and a bottom spacer. Each is a val of
 * an object, so each lambda is built once and shared by every caller.
 */
package com.tallatia.hbstore.pages.wishlist.view.wishes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.view.ListingLoadMoreProgressIndicator

object ComposableSingletonsWishesMainScreenKt {
    /**
     * Opens the list with Spacing16 of vertical space and takes no item data.
     */
    val topSpacerItem: (@Composable LazyItemScope.() -> Unit) = { Spacer(Modifier.height(MainTheme.dimensions.Spacing16)) };
    // Loading row shown while more wishes are fetched
    val loadingMoreItem: (@Composable LazyItemScope.() -> Unit) = { Row(modifier= Modifier.fillMaxWidth().wrapContentHeight(),
        horizontalArrangement= Arrangement.Start,
        verticalAlignment= Alignment.CenterVertically,
        content = { ListingLoadMoreProgressIndicator()
        }) };
    /**
     * Closes the list with a Spacing24 gap, read from the theme dimensions when composed.
     */
    val bottomSpacerItem: (@Composable LazyItemScope.() -> Unit) = { Spacer(Modifier.height(MainTheme.dimensions.Spacing24)) };
}
