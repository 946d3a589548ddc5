/*
 * Draws one row of a product filter list: a checkbox icon picked from a five-value state, an
 * optional colour swatch, the option name and, for options with children, a trailing arrow. Two
 * transparent halves under the visible content take the clicks, and both hand the same
 * LinkContainer back through the callbacks, so the caller decides what selecting or opening an
 * option does. Apart from the remembered interaction sources, the row holds no state, and what it
 * shows comes only from its parameters.
 */
package com.tallatia.hbstore.pages.productFilters.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource

import com.quarelix.android.hbx.revamp.product.LinkContainer
import com.tallatia.hbstore.compose.helper.getColorFromHex
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getBoarderInput
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getTextPlaceholder
import com.tallatia.hbstore.compose.view.HbxGlideImage
import com.tallatia.hbstore.pages.productFilters.viewModel.FilterSubScreenViewModel.Companion.CHECKBOX_STATE
import com.zensatix.store.R

@Composable
fun FilterOptionRow(
    linkContainer: LinkContainer,
    checkBoxState: CHECKBOX_STATE,
    onOptionClicked: (LinkContainer) -> Unit,
    onChildrenClicked: (LinkContainer) -> Unit,
) {

    // The when has no else branch, so it must list every CHECKBOX_STATE value; adding a state to
    // that enum stops this from compiling until a drawable is mapped here.
    val checkBox = when (checkBoxState) {
        CHECKBOX_STATE.STATE_UNSELECTED -> R.drawable.cb_unselected
        CHECKBOX_STATE.STATE_SELECTED -> R.drawable.cb_selected
        CHECKBOX_STATE.STATE_CHILDREN_SELECTED -> R.drawable.cb_child_selected
        CHECKBOX_STATE.STATE_DISABLED -> R.drawable.cb_disabled
        CHECKBOX_STATE.STATE_DISABLED_SELECTED -> R.drawable.cb_disabled_selected
    }

    // IntrinsicSize.Max makes the Box as tall as its tallest child's intrinsic height, so the
    // fillMaxHeight click row below matches the visible content's height. The padding is outside
    // both rows, so the 24/12 spacing band around the content has no click handler.
    Box(
        Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .background(getBackground(MaterialTheme.colors))
            .padding(
                horizontal = MainTheme.dimensions.Spacing24,
                vertical = MainTheme.dimensions.Spacing12
            )
    ) {
        // Invisible click areas behind the visible content: the left half selects the option,
        // the right half opens the children if there are any, otherwise selects the option
        Row(
            Modifier
                .fillMaxWidth()
                .fillMaxHeight()
        ) {
            // remember keeps one interaction source per half across recompositions, and indication
            // = null turns off the ripple, so a press on either half shows no visual feedback.
            val leftHalfInteractionSource = remember { MutableInteractionSource() }
            Box(
                Modifier
                    .fillMaxSize()
                    .weight(1f)
                    .clickable(
                        interactionSource = leftHalfInteractionSource,
                        indication = null
                    ) {
                        // The left half always selects, whether or not the option has children.
                        onOptionClicked(linkContainer)
                    },
            ) {}
            val rightHalfInteractionSource = remember { MutableInteractionSource() }
            Box(
                Modifier
                    .fillMaxSize()
                    .weight(1f)
                    .clickable(
                        interactionSource = rightHalfInteractionSource,
                        indication = null
                    ) {
                        // A null list and an empty list both count as a leaf, so for a leaf both
                        // halves act alike and a tap anywhere on the row selects it.
                        if (!linkContainer.children.isNullOrEmpty()) {
                            onChildrenClicked(linkContainer)
                        } else {
                            onOptionClicked(linkContainer)
                        }
                    },
            ) {}
        }

        // This content row has no click handlers of its own, so taps on the icon or text land on
        // the half beneath them. SpaceBetween pushes the arrow to the far right edge.
        Row(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row {
                // The checkbox is drawn at the same 24 size as the swatch and arrow, and its empty
                // contentDescription gives it no spoken label.
                Image(
                    painter = painterResource(checkBox),
                    contentDescription = "",
                    modifier = Modifier
                        .size(MainTheme.dimensions.Spacing24)
                )

                // An image URL wins over a colour code. When both are null or empty, no swatch is
                // drawn and the name follows the checkbox directly.
                if (!linkContainer.colorImage.isNullOrEmpty()) {
                    HbxGlideImage(
                        url = linkContainer.colorImage ?: "",
                        contentDescription = "",
                        modifier = Modifier
                            .padding(start = MainTheme.dimensions.Spacing8)
                            .size(MainTheme.dimensions.Spacing24)
                            .clip(CircleShape)
                            .border(
                                MainTheme.dimensions.Separator,
                                getBoarderInput(MaterialTheme.colors),
                                CircleShape
                            ),
                    )
                } else if (!linkContainer.colorCode.isNullOrEmpty()) {
                    // A code that does not parse falls back to the primary colour.
                    Box(
                        Modifier
                            .padding(start = MainTheme.dimensions.Spacing8)
                            .size(MainTheme.dimensions.Spacing24)
                            .clip(CircleShape)
                            .background(
                                (linkContainer.colorCode ?: "").getColorFromHex(
                                    getPrimary(MaterialTheme.colors)
                                )
                            )
                            .border(
                                MainTheme.dimensions.Separator,
                                getBoarderInput(MaterialTheme.colors),
                                CircleShape
                            )
                    )
                }

                // A null name shows as empty text.
                Text(
                    linkContainer.name ?: "",
                    modifier = Modifier.padding(
                        start = MainTheme.dimensions.Spacing8,
                    ),
                    color = if(linkContainer.toggleable == true) {
                        getPrimary(MaterialTheme.colors)
                    } else {
                        getTextPlaceholder(MaterialTheme.colors)
                    },
                    style = MainTheme.typography.BodyMedium
                )
            }
            // This uses the same children test as the right half's click, so the arrow is shown
            // exactly when a tap on the right half opens children instead of selecting.
            if (!linkContainer.children.isNullOrEmpty()) {
                Image(
                    painter = painterResource(R.drawable.ic_arrow_right),
                    contentDescription = "",
                    modifier = Modifier
                        .size(MainTheme.dimensions.Spacing24)
                )
            }
        }
    }
}
