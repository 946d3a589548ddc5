/*
 * Renders the billing address part of a cart screen from a CartResponse and an optional
 * AddressModel, with a title on the left and address choices on the right. The two CartResponse
 * extensions at the end decide the layout: when isBillingAddressMissing is true, a "same as
 * shipping" option and a selectable address row appear as a pair of options, otherwise only the
 * address row shows. All taps are passed up through the callbacks, and the only state kept here is
 * the remembered interaction sources.
 */
package com.quarelix.android.hbx.bag.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.utils.formatAddress
import com.quarelix.android.hbx.utils.isBillingSameAsShipping
import com.quarelix.android.hbx.utils.isTablet
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.highlightText
import com.tallatia.hbstore.compose.theme.color.primaryText
import com.tallatia.hbstore.compose.theme.color.sectionBackground
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.zensatix.store.R

/**
 * Shows the section for a cart; sameAsShipping and hasSavedAddress together decide which of the
 * two option icons appears selected, and isActive only changes the title colour.
 */
@Composable
fun BillingAddressSection(
    response: CartResponse?,
    model: AddressModel?,
    sameAsShipping: Boolean,
    isActive: Boolean,
    onSetAsShippingAddressClick: () -> Unit,
    onAddressRowCheckMarkClick: () -> Unit,
    onAddressRowClick: () -> Unit
) {
    // With no cart response nothing is emitted at all, so the section takes no space.
    if (response == null) return
    // The context is needed both for the tablet check and for formatAddress further down.
    val context = LocalContext.current
    // Start padding of the right column: 0dp on tablets, 6dp when a billing address is present,
    // and the section indent when it is missing, so the option icons line up with the indent.
    val paddingStartEnd =
        if (isTablet(context)) 0.dp else if (!response.isBillingAddressMissing()) 6.dp else MainTheme.dimens.sectionIndent

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(MaterialTheme.colors.sectionBackground)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
        ) {
            // Row weights are proportional, so 0.36 and 0.7 split the width about 34% to 66% (0.36
            // / 1.06 ≈ 0.34) rather than summing to one.
            Column(
                modifier = Modifier
                    .weight(0.36f)
                    .wrapContentHeight()
            ) {
                // The title uses the highlight colour while isActive is true and the normal text
                // colour otherwise.
                Text(
                    modifier = Modifier.padding(
                        start = MainTheme.dimens.padding,
                        top = MainTheme.dimens.padding,
                        end = MainTheme.dimens.smallPadding,
                        bottom = MainTheme.dimens.padding
                    ),
                    text = stringResource(R.string.billing_address).uppercase(),
                    color = if (isActive) MaterialTheme.colors.highlightText else MaterialTheme.colors.primaryText,
                    style = MainTheme.typography.sectionTitle
                )
            }
            // This column holds either the option pair or just the address row, depending on
            // isBillingAddressMissing.
            Column(
                modifier = Modifier
                    .weight(0.7f)
                    .padding(start = paddingStartEnd)
                    .wrapContentHeight()
                    .align(
                        if (!response.isBillingAddressMissing() && !response.hasSavedAddress()) {
                            // It is centred against the title only when a billing address is
                            // present and there is no saved address, which is the single-row case;
                            // in every other case it is top-aligned.
                            Alignment.CenterVertically
                        } else {
                            Alignment.Top
                        }
                    )
            ) {
                // The "same as shipping" option and its separator appear only when the billing
                // address is missing.
                if (response.isBillingAddressMissing()) {
                    // "Same as shipping address" option
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                    ) {
                        // IntrinsicSize.Max lets the icon's fillMaxHeight match the text's height,
                        // and indication = null makes taps show no ripple.
                        Row(
                            modifier = Modifier
                                .background(MaterialTheme.colors.sectionBackground)
                                .fillMaxWidth()
                                .height(IntrinsicSize.Max)
                                .padding(
                                    start = 0.dp,
                                    top = MainTheme.dimens.padding,
                                    end = MainTheme.dimens.padding,
                                    bottom = MainTheme.dimens.padding
                                )
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null
                                ) {
                                    onSetAsShippingAddressClick.invoke()
                                },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Image(
                                painter = if (response.hasSavedAddress() && !sameAsShipping) {
                                    painterResource(id = R.drawable.icon_options_unselected)
                                } else {
                                    painterResource(id = R.drawable.icon_options_selected)
                                },
                                contentDescription = "",
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .wrapContentWidth()
                                    .padding(end = MainTheme.dimens.smallPadding)
                                    .width(18.dp)
                                    .height(18.dp),
                                alignment = Alignment.CenterStart
                            )
                            Text(
                                text = stringResource(R.string.same_as_shipping_address),
                                color = MaterialTheme.colors.primaryText,
                                style = MainTheme.typography.body,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight()
                            )
                        }
                    }
                    // Separates the two options, inset on the end side to match the row padding.
                    GeneralSeparator(
                        modifier = Modifier.padding(end = MainTheme.dimens.padding),
                    )
                }
                // Billing address row
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(
                            start = 0.dp,
                            top = MainTheme.dimens.padding,
                            end = MainTheme.dimens.padding,
                            bottom = MainTheme.dimens.padding
                        )
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            onAddressRowClick.invoke()
                        },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The selection icon appears only in the missing-address case, matching the
                    // option above.
                    if (response.isBillingAddressMissing()) {
                        Image(
                            painter = if (response.hasSavedAddress() && !sameAsShipping) {
                                painterResource(id = R.drawable.icon_options_selected)
                            } else {
                                painterResource(id = R.drawable.icon_options_unselected)
                            },
                            contentDescription = "",
                            modifier = Modifier
                                .wrapContentHeight()
                                .wrapContentWidth()
                                .padding(end = MainTheme.dimens.smallPadding)
                                .width(18.dp)
                                .height(18.dp)
                                .align(Alignment.CenterVertically)
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null
                                ) {
                                    onAddressRowCheckMarkClick.invoke()
                                }
                        )
                    }
                    Text(
                        text = model?.let {
                            formatAddress(it, context, true, false)
                        }?.toString() ?: stringResource(R.string.enter_billing_address),
                        color = MaterialTheme.colors.primaryText,
                        style = MainTheme.typography.body,
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(end = MainTheme.dimens.padding)
                    )
                    // The trailing arrow is sized by the padding dimension and is not clickable on
                    // its own; taps on it fall through to the row.
                    Image(
                        painter = painterResource(id = R.drawable.ic_arrow_right),
                        contentDescription = "",
                        modifier = Modifier
                            .size(MainTheme.dimens.padding)
                            .align(Alignment.CenterVertically)
                    )
                }
            }
        }
    }
}

/**
 * True only when isBillingSameAsShipping reports false for this cart and a saved billing address
 * is present; a null savedBillingAddress always gives false.
 */
fun CartResponse.hasSavedAddress(): Boolean {
    return !isBillingSameAsShipping(this) && savedBillingAddress != null
}

/**
 * useShippingAsBilling must be exactly false, so a null value counts as not missing; a null
 * billingAddress, or a null or empty address1, counts as having no address line.
 */
fun CartResponse.isBillingAddressMissing(): Boolean =
    useShippingAsBilling == false && billingAddress?.address1.isNullOrEmpty()
