/*
 * Holds three fixed section-header lambdas for a lazy list, each drawing a localized title in the
 * primary colour with HeadingMedium styling, followed by a separator. Keeping them as object
 * fields means each header is a single lambda instance created once rather than a new lambda on
 * every use.
 */
package com.tallatia.hbstore.pages.address.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.zensatix.store.R

internal object ComposableSingletonsAddressListingScreen {
    /**
     * The LazyItemScope receiver lets these lambdas be passed directly as the content of a lazy
     * list item.
     */
    val deliveryLambda: @Composable LazyItemScope.() -> Unit = {
        Text(text = stringResource(R.string.delivery), modifier = headerModifier(), color = MaterialTheme.colors.getPrimary(), style = MainTheme.typography.HeadingMedium)
        GeneralSeparator()
    }
    val inStorePickupLambda: @Composable LazyItemScope.() -> Unit = {
        Text(text = stringResource(R.string.in_store_pickup), modifier = headerModifier(), color = MaterialTheme.colors.getPrimary(), style = MainTheme.typography.HeadingMedium)
        GeneralSeparator()
    }
    val sfTitleLambda: @Composable LazyItemScope.() -> Unit = {
        Text(text = stringResource(R.string.sf_title), modifier = headerModifier(), color = MaterialTheme.colors.getPrimary(), style = MainTheme.typography.HeadingMedium)
        GeneralSeparator()
    }
}
