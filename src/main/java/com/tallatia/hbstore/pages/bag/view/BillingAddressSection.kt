/*
 * Draws the billing-address block of the bag page: a label on the left and, on the right, an
 * address row that may have a "same as shipping address" option above it. The two CartResponse
 * extensions at the bottom decide whether that option appears and which of the two icons shows as
 * selected. The composable keeps no state of its own. Selection and error flags come in as
 * parameters, and each tap target reports through one of three callbacks, so the caller must
 * change isChecked or the cart before the icons change.
 */
package com.tallatia.hbstore.pages.bag.view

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
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getError
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.pages.address.buildAddressSpannable
import com.tallatia.hbstore.utils.isSameBillingAndShipping
import com.zensatix.store.R

/**
 * leftWidth and rightWidth are used as fixed column widths. Nothing here checks that they fit,
 * together with the 16dp horizontal padding, inside the width the parent gives.
 */
@Composable
fun BillingAddressSection(
    leftWidth: Dp,
    rightWidth: Dp,
    cartResponse: CartResponse?,
    address: AddressModel?,
    isChecked: Boolean,
    hasError: Boolean,
    onSetAsShippingAddressClick: () -> Unit,
    onAddressRowCheckMarkClick: () -> Unit,
    onAddressRowClick: () -> Unit
) {
    // A null cart returns before any layout is emitted, so not even the label shows until a cart
    // is supplied.
    if (cartResponse == null) return

    // The context is kept for buildAddressSpannable, which formats the address text further down.
    val context = LocalContext.current
    val colors = MaterialTheme.colors
    val dimension = MainTheme.dimensions
    val typography = MainTheme.typography

    // The outer column paints the background so the strip behind the row's horizontal padding
    // matches the content.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(getBackground(colors))
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = dimension.Spacing16)
        ) {

            // Left Addresses Label
            Column(
                modifier = Modifier
                    .width(leftWidth)
                    .wrapContentHeight()
            ) {
                // Only this label's color reacts to hasError. The rest of the section looks the
                // same whether or not the error flag is set.
                Text(
                    text = stringResource(id = R.string.billing_address),
                    style = typography.SubHeadMedium,
                    color = if (hasError) getError(colors) else getPrimary(colors),
                    modifier = Modifier
                        .padding(
                            top = dimension.Spacing16,
                            end = dimension.Spacing16,
                            bottom = dimension.Spacing16
                        )
                )
            }

            // Right Address Data
            Column(
                modifier = Modifier
                    .width(rightWidth)
                    .wrapContentHeight()
                    .align(
                        if (cartResponse.canBillToShippingAddress()
                            || cartResponse.hasSeparateBillingAddress()
                        ) {
                            // Top alignment is used when either condition holds. For example, a
                            // physical-goods cart with no service address type yields the option
                            // row, separator and address row stacked, and the label then sits
                            // beside the first of them instead of floating mid-column.
                            Alignment.Top
                        } else {
                            // With neither condition true, only the single address row exists, so
                            // the label is centered against it.
                            Alignment.CenterVertically
                        }
                    )
            ) {

                // Checkbox option
                if (cartResponse.canBillToShippingAddress()) {
                    // The option block appears only when canBillToShippingAddress is true.
                    // Digital-only carts, and shipping addresses that carry a service address
                    // type, skip it.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                    ) {
                        // The whole row, icon included, calls onSetAsShippingAddressClick, with no
                        // ripple because indication is null. IntrinsicSize.Max gives the row a
                        // definite height, so the icon's fillMaxHeight matches the text's height.
                        Row(
                            modifier = Modifier
                                .background(getBackground(colors))
                                .fillMaxWidth()
                                .height(IntrinsicSize.Max)
                                .padding(top = dimension.Spacing16, bottom = dimension.Spacing16)
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    onClick = onSetAsShippingAddressClick
                                ),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The option icon is selected unless a separate billing address exists
                            // and isChecked is false. This is the exact inverse of the checkmark
                            // below, so exactly one of the two shows as selected. With a separate
                            // address and isChecked false, the option is unselected and the
                            // checkmark selected; with isChecked true, the two swap.
                            Image(
                                painter = if (
                                    cartResponse.hasSeparateBillingAddress() && !isChecked
                                ) {
                                    // Unselected case: the billing address differs from shipping
                                    // and the caller has not checked the option.
                                    painterResource(id = R.drawable.icon_options_unselected)
                                } else {
                                    // Selected case: either there is no separate billing address
                                    // or isChecked is true.
                                    painterResource(id = R.drawable.icon_options_selected)
                                },
                                contentDescription = "",
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .wrapContentWidth()
                                    .padding(end = dimension.Spacing8)
                                    .width(18.dp)
                                    .height(18.dp),
                                alignment = Alignment.CenterStart
                            )
                            // fillMaxWidth lets the text take the rest of the row, so a tap
                            // anywhere to the right of the icon still reaches the row's clickable.
                            Text(
                                text = stringResource(id = R.string.same_as_shipping_address),
                                style = typography.BodyMedium,
                                color = getPrimary(colors),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight()
                            )
                        }
                    }

                    // The separator sits under the checkbox option only, so it appears only when
                    // canBillToShippingAddress is true.
                    GeneralSeparator(
                        Modifier.padding(end = dimension.Spacing16)
                    )
                }

                // Address row
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(
                            top = dimension.Spacing16,
                            bottom = dimension.Spacing16,
                        )
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = onAddressRowClick
                        ),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Checkmark
                    if (cartResponse.canBillToShippingAddress()) {
                        // The checkmark uses the same condition as the option block, so the pair
                        // always appears together. Its own clickable sits inside the address row's
                        // clickable. Compose hands a tap to the innermost pointer handler first,
                        // so a tap on the icon calls onAddressRowCheckMarkClick rather than
                        // onAddressRowClick.
                        Image(
                            painter = if (
                                cartResponse.hasSeparateBillingAddress() && !isChecked
                            ) {
                                // Selected only when a separate billing address exists and
                                // isChecked is false, mirroring the option icon above.
                                painterResource(id = R.drawable.icon_options_selected)
                            } else {
                                // Unselected otherwise, including when billingAddress is null.
                                painterResource(id = R.drawable.icon_options_unselected)
                            },
                            contentDescription = "",
                            modifier = Modifier
                                .wrapContentHeight()
                                .wrapContentWidth()
                                .padding(end = dimension.Spacing8)
                                .width(18.dp)
                                .height(18.dp)
                                .align(Alignment.CenterVertically)
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    onClick = onAddressRowCheckMarkClick
                                )
                        )
                    }

                    // Address
                    Text(
                        text = address?.let {
                            // The spannable is flattened with toString, so any styling it carries
                            // is lost in this Text. A null address falls through to the
                            // enter-address prompt.
                            it.buildAddressSpannable(
                                context = context,
                                isBillingAddress = true,
                                addressBook = false,
                            ).toString()
                        } ?: stringResource(id = R.string.enter_billing_address),
                        style = typography.BodyMedium,
                        color = getPrimary(colors),
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(end = dimension.Spacing16)
                    )

                    // The arrow has no click handler of its own, so a tap on it falls through to
                    // the row and calls onAddressRowClick.
                    Image(
                        painter = painterResource(id = R.drawable.ic_arrow_right),
                        contentDescription = "",
                        modifier = Modifier
                            .size(dimension.Spacing16)
                            .align(alignment = Alignment.CenterVertically)
                    )
                }
            }

        }
    }
}

// True when the cart holds physical products but the shipping address has no service address type yet.
fun CartResponse.canBillToShippingAddress(): Boolean =
    if (containDigitalProductOnly == false) {
        // A null shippingAddress gives a null type through the safe call, which isNullOrEmpty
        // treats as empty, so the function returns true.
        val type = shippingAddress?.serviceAddressType
        // An empty string counts the same as null here. Any non-empty value, whatever it holds,
        // turns the option off.
        type.isNullOrEmpty()
    } else {
        // The comparison is against false, so a null containDigitalProductOnly lands here as well
        // and is treated like a digital-only cart.
        false
    }

// True when a separate billing address exists that differs from the shipping address.
fun CartResponse.hasSeparateBillingAddress(): Boolean =
    !isSameBillingAndShipping()
            && billingAddress != null
