/*
 * Renders a cart's items as a vertical list of rows, each of which can be swiped from end to start
 * to reveal a remove action. CartContentContainer walks the response's items, builds one
 * CartItemSwipeRow per item and puts a divider between neighbouring rows. Each row keeps its own
 * remembered reveal state and coroutine scope, so swiping one row does not move the others. The
 * checkbox flag and the selected id come down from the container, and a row shows as checked when
 * its item id equals selectedId.
 */
package com.tallatia.hbstore.pages.bag.view

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.quarelix.android.hbx.revamp.cart.CartItem
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getAction
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getSeparator
import com.tallatia.hbstore.compose.theme.color.getUnselected
import com.zensatix.store.R

import de.charlex.compose.RevealDirection
import de.charlex.compose.RevealSwipe
import de.charlex.compose.RevealValue
import de.charlex.compose.reset
import de.charlex.compose.rememberRevealState

import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CartContentContainer(
    cartContent: CartResponse,
    showCheckbox: Boolean,
    selectedId: Int,
    onCheckClicked: (CartItem) -> Unit,
    onQuantityTapped: (CartItem) -> Unit,
    onRowTapped: (CartItem) -> Unit,
    onDeleteClicked: (CartItem) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        // When items is null the safe call skips the loop and the column stays empty, the same
        // result as an empty list.
        cartContent.items?.forEachIndexed { index, item ->
            CartItemSwipeRow(
                modifier = Modifier,
                cartItem = item,
                showCheckbox = showCheckbox,
                isChecked = selectedId == item.id,
                onCheckClicked = onCheckClicked,
                onQuantityTapped = onQuantityTapped,
                onRowTapped = onRowTapped,
                onDeleteClicked = onDeleteClicked,
            )
            // Dividers go only between rows. For example, three items have indices 0, 1 and 2, so
            // dividers follow rows 0 and 1 but not row 2.
            if (index != cartContent.items?.lastIndex)
                Divider(
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colors.getSeparator(),
                )
        }
    }
}

@OptIn(ExperimentalMaterialApi::class, ExperimentalFoundationApi::class)
@Composable
fun CartItemSwipeRow(
    modifier: Modifier = Modifier,
    cartItem: CartItem,
    showCheckbox: Boolean,
    isChecked: Boolean,
    onCheckClicked: (CartItem) -> Unit,
    onQuantityTapped: (CartItem) -> Unit,
    onRowTapped: (CartItem) -> Unit,
    onDeleteClicked: (CartItem) -> Unit,
) {
    // The same width sets both how far the row can slide (maxRevealDp) and how wide the
    // DeleteButton is. The swipe therefore stops where the button is fully shown; changing only
    // one of them leaves a gap or clips the label.
    val actionWidth = 75.dp

    // The state is remembered per row and starts closed (Default), so a recomposition keeps a
    // half-open row where it was.
    val state = rememberRevealState(RevealValue.Default)
    val coroutineScope = rememberCoroutineScope()

    // Runs in the remembered scope so the suspend call on the reveal state can finish before the
    // row is reported deleted; the callback fires only after state.reset() returns.
    fun launchDeleteItem() = coroutineScope.launch {
        state.reset()
        onDeleteClicked(cartItem)
    }

    // Only EndToStart is allowed, so only hiddenContentEnd can be revealed. The caller's modifier
    // is chained after fillMaxWidth and wrapContentHeight, so it adds to them.
    RevealSwipe(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .then(modifier),
        //actions
        directions = setOf(RevealDirection.EndToStart),
        maxRevealDp = actionWidth,
        hiddenContentEnd = {
            DeleteButton(Modifier
                .width(actionWidth)
                .background(MaterialTheme.colors.surface))
        },
        backgroundCardEndColor = MaterialTheme.colors.surface,
        state = state,
        shape = RoundedCornerShape(0.dp),
        onBackClick = {
            launchDeleteItem()
        },
    ) { shape ->
        val cartModifier = Modifier
            .padding(MainTheme.dimensions.Spacing16)
            .background(MaterialTheme.colors.background)
            .clickable(
                onClick = {
                    onRowTapped(cartItem)
                },
            )
        // Padding comes first in the chain, so the outer 16dp margin gets neither the background
        // nor the click handling. Only the inner area forwards taps to onRowTapped.
        CartProductView(
            modifier = cartModifier,
            cartItem = cartItem,
            onQuantityTapped = onQuantityTapped,
            editModeBox = {
                if (showCheckbox) {
                    // A tap only reports the item through onCheckClicked. The checked look changes
                    // only when the caller passes a new selectedId.
                    RoundCheckBox(
                        checked = isChecked,
                        onCheckedChange = {
                            onCheckClicked(cartItem)
                        },
                        colors = RoundCheckBoxDefaults.colors(
                            unSelectedBorderColor = MaterialTheme.colors.getAction(),
                            tickColor = MaterialTheme.colors.getBackground(),
                            selectedColor = MaterialTheme.colors.getAction(),
                            disabledUnselectedColor = MaterialTheme.colors.getUnselected(),
                        ),
                    )
                    // This spacer is emitted together with the checkbox, so product content is not
                    // shifted when the checkbox is hidden.
                    Spacer(modifier = Modifier.width(MainTheme.dimensions.Spacing16))
                }
            }
        )
    }
}

/**
 * Box takes the caller's modifier for its size and backdrop; CartItemSwipeRow passes the action
 * width and the surface colour. The label is centred and drawn in the theme's background colour.
 */
@Composable
fun DeleteButton(modifier: Modifier = Modifier) = Box(
    modifier = modifier,
) {
    Text(
        modifier = Modifier
            .wrapContentSize()
            .align(Alignment.Center),
        text = stringResource(R.string.remove),
        color = MaterialTheme.colors.getBackground(),
    )
}
