/*
 * Builds the product page's column of tappable link rows. Each row shows a title and a right
 * arrow, and a tap sends a ProductLinkEvent through the single onLinkAction callback.
 * productLinksSection picks which entries appear from the product's link data, its
 * size-recommendation flag and the localized endpoint list. They appear in a fixed order:
 * description or header, separator, size guide, find your size, conditions, shipping and returns,
 * FAQ. productLinkRow draws every row. No navigation happens here, because the caller decides what
 * each event does.
 */
package com.tallatia.hbstore.pages.productList.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign

import com.quarelix.android.hbx.config.LocalizedLink
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.pages.productList.models.ProductLinkEvent
import com.tallatia.hbstore.utils.findLinkByEndpoint
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R

import java.util.ArrayList

/**
 * The click handler sits on the outer row, so a tap on the title, the padding or the arrow calls
 * onClickListener.
 */
@Composable
fun productLinkRow(
    title: String,
    onClickListener: (() -> Unit)
) {
    Row(
        Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(getBackground(MaterialTheme.colors))
            .clickable { onClickListener() },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // weight(1f) gives the title all the width the arrow leaves over, so a long title wraps
        // instead of pushing the arrow out of the row. The end padding keeps a 16-step gap before
        // the arrow.
        Row(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(end = MainTheme.dimensions.Spacing16)
                .weight(1f)
        ) {
            Text(
                text = title,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(vertical = MainTheme.dimensions.Spacing8),
                color = getPrimary(MaterialTheme.colors),
                style = MainTheme.typography.BodyMedium,
                textAlign = TextAlign.Start
            )
        }


        Image(
            painter = painterResource(id = R.drawable.ic_arrow_right),
            contentDescription = "",
            modifier = Modifier
                .width(MainTheme.dimensions.Spacing16)
                .height(MainTheme.dimensions.Spacing8)

        )
    }
}

/**
 * The caller's modifier is added after this column's own width and background. showDescription and
 * header share the first slot, and each visible link fires its matching ProductLinkEvent.
 */
@Composable
fun productLinksSection(
    modifier: Modifier = Modifier,
    product: Product,
    endpoints: ArrayList<LocalizedLink>,
    showDescription: Boolean = true,
    header: (@Composable ((Product) -> Unit))? = null,
    onLinkAction: ((ProductLinkEvent) -> Unit)
) {


    val context = LocalContext.current
    Column(
        Modifier
            .fillMaxWidth()
            .wrapContentWidth()
            .background(getBackground(MaterialTheme.colors))
            .then(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {


        // When showDescription is true, header is never called, even if one is passed.
        if (showDescription) {
            productLinkRow(title = context.getString(R.string.description)) {
                onLinkAction(ProductLinkEvent.ProductDetailsClick)
            }
        } else {
            header?.invoke(product)
        }

        // The separator depends only on header being non-null. So with showDescription true and a
        // header given, it appears under the Description row even though the header itself is not
        // drawn.
        if (header != null)
            GeneralSeparator(
                modifier = Modifier.padding(
                    top = MainTheme.dimensions.Spacing16,
                    bottom = MainTheme.dimensions.Spacing12
                )
            )

        // The size guide row needs both a non-null links set and hasSizeAndFit() returning true.
        product.links?.let { productLinkSet ->
            if (productLinkSet.hasSizeAndFit()) {
                productLinkRow(title = context.getString(R.string.size_guide)) {
                    onLinkAction(ProductLinkEvent.SizingClick)
                }
            }
        }

        // This row depends only on the product flag, not on links, so it can show even when links
        // is null.
        if (product.isSizeRecommendationEnabled) {
            productLinkRow(title = context.getString(R.string.find_your_size)) {
                onLinkAction(ProductLinkEvent.FindYourSizeClick)
            }
        }

        product.links?.let { productLinkSet ->
            if (productLinkSet.conditionNotices?.href.isNullOrEmpty().not()) {
                productLinkRow(title = context.getString(R.string.product_conditions)) {
                    onLinkAction(ProductLinkEvent.ConditionsClick)
                }
            }
        }

        product.links?.shippingAndReturns?.let { shippingAndReturns ->
            if (shippingAndReturns.href.isNullOrEmpty().not()) {
                // The title comes from the link data and falls back to an empty string when name
                // is null. The href is only checked, never passed on, because the event carries no
                // URL.
                productLinkRow(
                    title = shippingAndReturns.name ?: ""
                ) {
                    onLinkAction(ProductLinkEvent.ShippingAndReturnClick)
                }
            }
        }

        // The FAQ row comes from the endpoint list, not the product. If no entry matches the
        // "shop_product_faq" key, no row is shown.
        endpoints.findLinkByEndpoint("shop_product_faq")?.let {
            productLinkRow(title = it.name) {
                onLinkAction(ProductLinkEvent.HaveQuestionClick)
            }
        }
    }
}
