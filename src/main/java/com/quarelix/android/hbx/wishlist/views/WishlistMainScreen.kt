/*
 * Supplies a title row for lazy lists. It reads a string resource, uppercases it with Locale.ROOT
 * and draws it in the theme's subtitle style and secondary colour, padded only horizontally.
 */
package com.quarelix.android.hbx.wishlist.views

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.secondaryColor
import com.zensatix.store.R
import java.util.Locale

/**
 * Declared as an extension on LazyItemScope, so it can only be called inside an item block of a
 * lazy list.
 */
@Composable
fun LazyItemScope.drawTitle() {
    Text(
        modifier = Modifier.padding(
            horizontal = MainTheme.dimens.horizontal,
        ),
        text = stringResource(R.string.manage_multiple_wishlists).uppercase(Locale.ROOT),
        color = MaterialTheme.colors.secondaryColor,
        style = MainTheme.typography.subtitle
    )
}
