/*
 * Draws one tappable payment-method entry for the bag screen and maps payment-method codes to the
 * label strings and icons shown for them. ItemPaymentMethod lays out a selection indicator, then a
 * column holding the label and icon row, with an extra subtitle for one method. Tapping either the
 * row or its column reports the method code through onItemSelected; selection state is not kept
 * here but derived by comparing against selectedMethodCode. The label and icon share one line
 * through a custom layout that splits the width so the label keeps most of its room when space
 * runs out.
 */
package com.tallatia.hbstore.pages.bag.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LocalRippleConfiguration
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

import com.tallatia.hbstore.compose.ClearRippleTheme
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary

import com.zensatix.store.R

import kotlin.math.max

/**
 * Stateless: the caller owns the selected code and must recompose with a new selectedMethodCode
 * after onItemSelected fires for the indicator to change.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ItemPaymentMethod(
    method: String,
    selectedMethodCode: String?,
    isPaypalPayLaterCountries: Boolean,
    onItemSelected: (String) -> Unit
) {
    // Both clickable modifiers below draw their indication with the ripple configuration from
    // ClearRippleTheme.transparentRipple instead of the theme default.
    CompositionLocalProvider(LocalRippleConfiguration provides ClearRippleTheme.transparentRipple) {
        Row(
            modifier = Modifier
                .background(MaterialTheme.colors.getBackground())
                .fillMaxWidth()
                .wrapContentHeight()
                .clickable(onClick = { onItemSelected(method) }),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The indicator drawable flips between the selected and unselected variants by exact
            // string equality of the method code with the selected code.
            Image(
                painter = if (isMethodSelected(method, selectedMethodCode)) painterResource(R.drawable.icon_options_selected) else painterResource(R.drawable.icon_options_unselected),
                contentDescription = "",
                modifier = Modifier
                    .padding(end = MainTheme.dimensions.Spacing16)
                    .width(18.dp)
                    .height(18.dp)
            )

            Column(
                modifier = Modifier
                    .background(MaterialTheme.colors.getBackground())
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(vertical = MainTheme.dimensions.Spacing16)
                    .clickable(onClick = { onItemSelected(method) }),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // When getPaymentMethodIcon returns null, the image slot emits nothing, its
                // intrinsic width is zero, and the label gets the whole row width.
                PaymentMethodDynamicSizingRow(
                    text = {
                        Text(
                            text = stringResource(getPaymentMethodLabel(method)),
                            modifier = Modifier.padding(end = MainTheme.dimensions.Spacing16),
                            color = MaterialTheme.colors.getPrimary(),
                            style = MainTheme.typography.SubHeadMedium
                        )
                    },
                    image = {
                        getPaymentMethodIcon(
                            method,
                            isPaypalPayLaterCountries
                        )?.let { image ->
                            Image(
                                imageVector = ImageVector.vectorResource(image),
                                contentDescription = "",
                                modifier = Modifier.height(24.dp),
                                alignment = Alignment.CenterEnd
                            )
                        }
                    },
                    modifier = Modifier.fillMaxWidth()
                )
                // Only the "nicepay" code gets the secondary-colored subtitle under its label;
                // every other code shows the label row alone.
                if (method == "nicepay") {
                    Text(
                        text = stringResource(id = R.string.overseas_payment_benefits_subtitle),
                        modifier = Modifier.padding(top = MainTheme.dimensions.Spacing16),
                        color = MaterialTheme.colors.getSecondary(),
                        style = MainTheme.typography.SubHeadMedium
                    )
                }
            }
        }
    }
}

/**
 * Places text at the start and image at the end of one line, giving each an exact width so that
 * the two widths always add up to the row width.
 */
@Composable
fun PaymentMethodDynamicSizingRow(
    text: @Composable () -> Unit,
    image: @Composable () -> Unit,
    modifier: Modifier = Modifier
) {
    Layout({
        Box(modifier = Modifier.layoutId("text"), contentAlignment = Alignment.CenterStart) { text() }
        Box(modifier = Modifier.layoutId("image"), contentAlignment = Alignment.CenterEnd) { image() }
    }, modifier = modifier, measurePolicy = object : MeasurePolicy {
        override fun MeasureScope.measure(
            measurables: List<Measurable>,
            constraints: Constraints
        ): MeasureResult {
            val maxWidth = constraints.maxWidth
            // Slots are found by their layoutId tags, not by list position, so the order of the
            // Boxes in the content lambda does not matter.
            val textMeasurable = measurables.firstOrNull { it.layoutId == "text" }
            val imageMeasurable = measurables.firstOrNull { it.layoutId == "image" }

            if (textMeasurable == null || imageMeasurable == null) {
                // If either tagged slot is absent, nothing is measured or placed and the layout
                // takes the smallest size its constraints allow.
                return layout(constraints.minWidth, constraints.minHeight) {}
            }

            // Intrinsic widths guide how the width is split between text and image.
            val availableHeight = if (constraints.hasBoundedHeight) constraints.maxHeight else Int.MAX_VALUE
            // An unbounded height is passed as Int.MAX_VALUE so the intrinsic query is not limited
            // vertically.
            val imageNaturalWidth = imageMeasurable.maxIntrinsicWidth(availableHeight)
            val textIntrinsicWidth = textMeasurable.maxIntrinsicWidth(availableHeight)
            val requestedTotalWidth = imageNaturalWidth + textIntrinsicWidth

            // With an unbounded width, the row asks for both natural widths combined (but at least
            // minWidth), so the branch at 156 then takes its first case.
            val targetWidth = if (constraints.hasBoundedWidth) {
                maxWidth
            } else {
                requestedTotalWidth.coerceAtLeast(constraints.minWidth)
            }

            // The image is clamped to the row first; each branch below either keeps this width or
            // takes it from the label's share.
            var imageWidth = imageNaturalWidth.coerceIn(0, targetWidth)
            var textWidth = if (requestedTotalWidth <= targetWidth) {
                targetWidth - imageWidth
            } else {
                // When both don't fit, the image shrinks so the text keeps up to 70% of its intrinsic width.
                val textTargetWidth = (textIntrinsicWidth * 0.7f)
                    .toInt()
                    .coerceAtMost(targetWidth)
                // Example: row 300, image 120, text intrinsic 250 gives a 175 text target; 180 is
                // left beside the image, which is at least 175, so the text gets 180 and the image
                // keeps 120.
                val widthBesideImage = targetWidth - imageWidth
                if (widthBesideImage >= textTargetWidth) {
                    imageWidth = imageNaturalWidth.coerceIn(0, targetWidth)
                    widthBesideImage
                } else {
                    // Example: row 300, image 200, text intrinsic 250 leaves only 100 beside the
                    // image, below the 175 target, so the text gets 175 and the image shrinks to
                    // 125.
                    val textFromImageOverflow = (targetWidth - textTargetWidth).coerceAtLeast(0)
                    // This is zero only when 70% of the text's intrinsic width reaches the full
                    // row, so the image is dropped and the text takes the whole row.
                    if (textFromImageOverflow <= 0) {
                        imageWidth = 0
                        targetWidth
                    } else {
                        imageWidth = textFromImageOverflow
                        textTargetWidth
                    }
                }
            }

            // Every branch already yields non-negative widths that sum to targetWidth, so these
            // clamps only guard the range.
            textWidth = textWidth.coerceIn(0, targetWidth)
            imageWidth = imageWidth.coerceIn(0, targetWidth)

            // Min and max width are pinned to the computed value while the parent's height limits
            // pass through, so each child wraps or clips within its slot.
            val textPlaceable = textMeasurable.measure(
                constraints.copy(minWidth = textWidth, maxWidth = textWidth)
            )
            val imagePlaceable = imageMeasurable.measure(
                constraints.copy(minWidth = imageWidth, maxWidth = imageWidth)
            )

            // The row is as tall as the taller child, and each child is centered vertically inside
            // it.
            val rowHeight = max(textPlaceable.height, imagePlaceable.height)
            val rowWidth = targetWidth
            return layout(rowWidth, rowHeight) {
                textPlaceable.placeRelative(0, (rowHeight - textPlaceable.height) / 2)
                // The image is pinned to the end edge; placeRelative mirrors both positions in
                // right-to-left layouts.
                imagePlaceable.placeRelative(rowWidth - imagePlaceable.width, (rowHeight - imagePlaceable.height) / 2)
            }
        }
    })
}

/**
 * Returns null only for "free_of_charge". "paypal" picks the pay-later artwork when the flag is
 * set, and any unrecognized code falls back to the credit-card icon.
 */
fun getPaymentMethodIcon(
    method: String,
    isPaypalPayLaterCountries: Boolean
): Int? = when (method) {
    "free_of_charge" -> null
    "alipay" -> R.drawable.icon_alipay
    "paypal" -> if (isPaypalPayLaterCountries) {
        R.drawable.icon_paypal_pay_later
    } else {
        R.drawable.icon_paypal
    }
    "wechat" -> R.drawable.icon_alipay
    "gpay" -> R.drawable.icon_google_pay
    "spay" -> R.drawable.icon_samsung_pay
    "afterpay_ca" -> R.drawable.icon_afterpay
    "afterpay_us" -> R.drawable.icon_afterpay
    "nicepay" -> R.drawable.icon_nicepay
    else -> R.drawable.icon_credit_card
}

/**
 * Every code resolves to a string resource, with unrecognized codes shown using the credit-card
 * label.
 */
fun getPaymentMethodLabel(method: String): Int = when (method) {
    "free_of_charge" -> R.string.free_of_charge
    "alipay" -> R.string.alipay
    "paypal" -> R.string.paypal
    "wechat" -> R.string.alipay
    "gpay" -> R.string.google_pay
    "spay" -> R.string.samsung_pay
    "afterpay_ca" -> R.string.afterpay
    "afterpay_us" -> R.string.afterpay
    "nicepay" -> R.string.nicepay
    else -> R.string.credit_card
}

/**
 * A null selectedMethodCode never matches, because method is non-null, so nothing shows as
 * selected until the caller supplies a code.
 */
fun isMethodSelected(method: String, selectedMethodCode: String?): Boolean {
    return method == selectedMethodCode
}
