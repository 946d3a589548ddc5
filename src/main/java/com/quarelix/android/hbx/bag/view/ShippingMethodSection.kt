/*
 * Renders the cart's shipping section in Compose: a label column beside a list of selectable
 * shipping methods, followed by an optional VIP free-shipping panel and a stack of disclaimers.
 * The panel and the disclaimers appear only when the method list is non-empty. The composable
 * keeps no state of its own, so the caller supplies the highlight flag and the lists, and receives
 * taps through onItemSelected. The string freeShippingErrorMessage also acts as a switch: when it
 * equals "free_shipping", the VIP texts change to their applied versions and the progress reminder
 * is hidden. The extension at the bottom works out the amount still missing, which the reminder
 * displays.
 */
package com.quarelix.android.hbx.bag.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.quarelix.android.hbx.bag.models.VIPFreeShippingDisplayItem
import com.quarelix.android.hbx.revamp.cart.ShippingDisclaimer
import com.quarelix.android.hbx.revamp.cart.ShippingMethod
import com.quarelix.android.hbx.utils.isPortrait
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.highlightBackground
import com.tallatia.hbstore.compose.theme.color.highlightText
import com.tallatia.hbstore.compose.theme.color.primaryText
import com.tallatia.hbstore.compose.theme.color.secondaryText
import com.tallatia.hbstore.compose.theme.color.sectionBackground
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.zensatix.store.R

@Composable
fun ShippingMethodSection(
    methodList: List<ShippingMethod>,
    freeShippingErrorMessage: String?,
    vipFreeShippingDisplayItem: VIPFreeShippingDisplayItem?,
    shippingDisclaimers: List<ShippingDisclaimer>?,
    highlight: Boolean,
    onItemSelected: (ShippingMethod) -> Unit
) {
    // The context is read once per composition and used both for string resources and for the
    // orientation check below.
    val context = LocalContext.current
    // The outer component that holds the shipping methods, the VIP offer and the disclaimers
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(MaterialTheme.colors.sectionBackground)
    ) {
        // Compose splits the row's width in proportion to the weights, so 0.36 against 0.7 gives
        // the label about 34% and the method list about 66%.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
        ) {
            // Shipping method label
            Column(
                modifier = Modifier
                    .weight(0.36f)
                    .wrapContentHeight()
            ) {
                // The label switches to highlightText when highlight is true and uses primaryText
                // otherwise; the resource string is uppercased each time it renders.
                Text(
                    text = context.getString(R.string.shipping_method).uppercase(),
                    modifier = Modifier.padding(
                        start = MainTheme.spacing.small,
                        top = MainTheme.spacing.small,
                        bottom = MainTheme.spacing.small,
                        end = MainTheme.spacing.medium
                    ),
                    color = if (highlight) MaterialTheme.colors.highlightText else MaterialTheme.colors.primaryText,
                    style = MainTheme.typography.subtitle
                )
            }

            // Start padding is zero in portrait, and medium spacing in landscape separates the
            // list from the label.
            Column(
                modifier = Modifier
                    .weight(0.7f)
                    .padding(start = if (isPortrait(context)) 0.dp else MainTheme.spacing.medium)
                    .wrapContentHeight(),
            ) {
                // Each method is drawn by itemShippingMethod with the same
                // freeShippingErrorMessage, and a tap passes the item unchanged to onItemSelected;
                // looking it up by index gives the same element as the ignored lambda parameter.
                methodList.forEachIndexed { index, _ ->
                    itemShippingMethod(shippingMethod = methodList[index], freeShippingErrorMessage) { item ->
                        onItemSelected(item)
                    }
                    // Separators go only between items, so three methods get two separators and a
                    // single method gets none.
                    if (index != methodList.size - 1) {
                        GeneralSeparator()
                    }
                }
            }
        }

        // With an empty method list, only the label row is drawn; the VIP panel and the
        // disclaimers are skipped.
        if (methodList.isNotEmpty()) {
            // A null display item, a null offer or a null currentAmount all fall back to 0, which
            // hides the panel; it shows only for a positive amount.
            if ((vipFreeShippingDisplayItem?.vipFreeShippingOffer?.currentAmount ?: 0) > 0) {
                // Padding before background insets the highlighted box from the section edges, and
                // padding after background spaces the text inside the box, so the order of these
                // modifiers matters.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(
                            start = MainTheme.spacing.small,
                            end = MainTheme.spacing.small,
                            bottom = MainTheme.spacing.small
                        )
                        .background(MaterialTheme.colors.highlightBackground)
                        .padding(MainTheme.spacing.small)
                ) {
                    // The applied title is chosen only on an exact match with "free_shipping";
                    // null or any other message picks the general title.
                    val vipShippingTitle =
                        if (freeShippingErrorMessage == "free_shipping") context.getString(
                            R.string.vip_free_shipping_applied_title
                        ).uppercase() else context.getString(R.string.vip_free_shipping_title).uppercase()
                    Text(
                        text = vipShippingTitle,
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        color = MaterialTheme.colors.primaryText,
                        style = MainTheme.typography.title
                    )

                    // The description follows the same exact-match rule as the title.
                    val vipShippingDesc =
                        if (freeShippingErrorMessage == "free_shipping") context.getString(R.string.vip_free_shipping_applied_desc) else context.getString(
                            R.string.vip_free_shipping_desc
                        )
                    Text(
                        text = vipShippingDesc,
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(top = MainTheme.spacing.medium),
                        color = MaterialTheme.colors.primaryText,
                        style = MainTheme.typography.body
                    )

                    if (freeShippingErrorMessage != "free_shipping") {
                        // Level and target fall back to "0" when missing. The display item is
                        // non-null here, because the panel condition needed its currentAmount, so
                        // the remaining amount is always a real string.
                        val vipShippingReminder = context.getString(
                            R.string.vip_free_shipping_count,
                            (vipFreeShippingDisplayItem?.currentLevel ?: 0).toString(),
                            vipFreeShippingDisplayItem?.getFreeShippingRemaining(),
                            (vipFreeShippingDisplayItem?.vipFreeShippingOffer?.targetAmount ?: 0).toString()
                        )
                        Text(
                            text = vipShippingReminder,
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .padding(top = MainTheme.spacing.small),
                            color = MaterialTheme.colors.secondaryText,
                            style = MainTheme.typography.body
                        )
                    }
                }
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                //Disclaimer
                shippingDisclaimers?.onEach {
                    // Null content renders as empty text. A type other than "normal" or
                    // "highlight" draws nothing, but it still receives the spacer below.
                    when (it.type) {
                        "normal" -> {
                            Text(
                                text = it.content ?: "",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight()
                                    .padding(horizontal = MainTheme.spacing.small),
                                color = MaterialTheme.colors.secondaryText,
                                style = MainTheme.typography.caption
                            )
                        }
                        "highlight" -> {
                            // Same inset-then-fill modifier order as the VIP panel, so the
                            // highlighted box lines up with it.
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight()
                                    .padding(horizontal = MainTheme.spacing.small)
                                    .background(MaterialTheme.colors.highlightBackground)
                                    .padding(MainTheme.spacing.small)
                            ) {
                                Text(
                                    text = it.content ?: "",
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .wrapContentHeight(),
                                    color = MaterialTheme.colors.primaryText,
                                    style = MainTheme.typography.body
                                )
                            }
                        }
                    }

                    // The spacer follows every disclaimer, including the last one and any of an
                    // unknown type.
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(MainTheme.spacing.small)
                    )
                }

            }
        }

    }
}

/**
 * Subtracts the current amount from the target, counting a missing offer or amount as 0; for
 * example, a target of 500 and a current amount of 320 give "180", and a null offer gives "0".
 */
fun VIPFreeShippingDisplayItem.getFreeShippingRemaining(): String {
    val amountNeeded =
        (vipFreeShippingOffer?.targetAmount
            ?: 0) - (vipFreeShippingOffer?.currentAmount
            ?: 0)
    return amountNeeded.toString()
}
