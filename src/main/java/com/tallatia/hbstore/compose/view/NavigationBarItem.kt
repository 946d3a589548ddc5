/*
 * Draws one entry of a bottom navigation bar. NavigationBarItem uses the selection state to pick
 * the tint and the icon resource, and resolves the title text. It wraps everything in a clickable
 * Row when horizontal is true, otherwise in a Column. ItemContent then places the icon and label
 * inside that container, with spacing that depends on the orientation and the badge.
 * NavigationBarItemIcon draws the vector icon inside a BadgedBox, which shows a count only when it
 * is positive.
 */
package com.tallatia.hbstore.compose.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.tallatia.hbstore.compose.model.BottomNavigationBarItemModel
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getError
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getTextPlaceholder

@Composable
fun ItemContent(
    icon: Int,
    title: String,
    badgeCount: Int,
    color: Color,
    horizontal: Boolean,
) {

    // In a row the label sits beside the icon, so it gets start padding: the wider Spacing8 when a
    // badge is drawn (count of 1 or more), otherwise Spacing4. A column uses no start padding.
    val startSpace = if (horizontal) {
        if (badgeCount > 0) MainTheme.dimensions.Spacing8 else MainTheme.dimensions.Spacing4
    } else {
        0.dp
    }
    // A stacked column leaves 2dp between the icon and the label below it; a row needs no top gap.
    val topSpace = if (horizontal) {
        0.dp
    } else {
        2.dp
    }
    val textStyle = MainTheme.typography.BodyXXSmall


    // ItemContent emits its two children without a container of its own, so the caller's Row or
    // Column decides whether they sit side by side or stacked.
    NavigationBarItemIcon(icon, color, badgeCount)
    Text(
        text = title,
        modifier = Modifier
            .padding(start = startSpace, top = topSpace),
        color = color,
        textAlign = TextAlign.Center,
        style = textStyle
    )
}

@Composable
fun NavigationBarItem(
    modifier: Modifier,
    model: BottomNavigationBarItemModel,
    selected: Boolean,
    horizontal: Boolean,
    onClick: () -> Unit
) {

    val context = LocalContext.current
    // Both the icon tint and the label color use this value: primary when selected, placeholder
    // otherwise.
    val color = if (selected) {
        MaterialTheme.colors.getPrimary()
    } else {
        MaterialTheme.colors.getTextPlaceholder()
    }
    val icon = if (selected) {
        model.selectedIconResId
    } else {
        model.unSelectedIconResId
    }

    // The title is looked up from the resource id through the current Context on every
    // recomposition.
    val title = context.getString(model.titleResId)
    // The remembered source keeps one interaction source across recompositions; with indication
    // set to null, a press shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }

    // The caller's modifier comes first, then wrapContentSize sizes the item to its content before
    // the click area is applied.
    val itemModifier = modifier
        .wrapContentSize()
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = { onClick.invoke() })
    // The label spacing follows the layout direction, not the selection state
    if (horizontal) {
        Row(
            modifier = itemModifier,
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            ItemContent(
                icon,
                title,
                model.badgeCount,
                color,
                horizontal,
            )

        }
    } else {
        Column(
            modifier = itemModifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            ItemContent(
                icon,
                title,
                model.badgeCount,
                color,
                horizontal,
            )
        }
    }
}

@Composable
fun NavigationBarItemIcon(icon: Int, color: Color, badgeCount: Int) {
    // The badge slot composes a Badge only for positive counts, so a count of 0 or less shows the
    // bare icon; a count of 12 is shown as the text "12".
    BadgedBox(
        badge = {
            if (badgeCount > 0) {
                Badge(
                    containerColor = MaterialTheme.colors.getError()
                ) {
                    Text(
                        text = badgeCount.toString(),
                        color = MaterialTheme.colors.getBackground(),
                        style = MainTheme.typography.BodyXXSmall
                    )
                }
            }
        },
    ) {
        Icon(
            imageVector = ImageVector.vectorResource(id = icon), contentDescription = "", tint = color
        )
    }
}
