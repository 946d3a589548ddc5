/*
 * Turns the nullable add-to-bag state from ProductDetailsViewModel into a label, background,
 * border and text colour, plus a flag for an in-progress spinner, and draws nothing when the state
 * is null. The chosen colours are greyed by the enabled flag before being passed to
 * DisplayGeneralBorderButton inside a Box. The same spinner flag both overlays
 * GeneralProgressIndicator on the button and suppresses the click callback.
 */
package com.tallatia.hbstore.pages.productList.view.productDetails

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.layout.Box

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getActionButton
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getBackgroundHbx
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.theme.color.getTextPlaceholder
import com.tallatia.hbstore.compose.view.DisplayGeneralBorderButton
import com.tallatia.hbstore.compose.view.GeneralProgressIndicator
import com.tallatia.hbstore.pages.productList.viewModel.ProductDetailsViewModel
import com.zensatix.store.R

/**
 * Display button to add the product to cart
 * Button change text/color upon different [state]
 *
 * Invoke [onBtnClick] when button is clicked, unless adding to cart is in progress
 * a progress bar will be shown when adding to cart
 */
@Composable
fun ProductDetailsAddToBagBtn(modifier: Modifier = Modifier,
                              state: ProductDetailsViewModel.Companion.AddToBagButtonState?,
                              buttonModifier: Modifier = Modifier.fillMaxWidth(),
                              enabled : Boolean = true,
                              inverted :Boolean = false,
                              onBtnClick: () -> Unit) {
    val colors = MaterialTheme.colors
    var buttonText = ""
    var bgColor: Color = colors.getPrimary()
    var borderColor: Color = colors.getPrimary()
    // Every branch of the when below reassigns this local, so its value on each composition comes
    // from the current state rather than from the remembered initial false.
    var displayProgressBar = remember { false }
    var textColor: Color = colors.getBackground()

    // Returning here, before any stringResource call or layout, means a null state emits no UI at
    // all.
    state ?: return

    when (state) {
        ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateReady,
        ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateSelectSize -> {
            buttonText = stringResource(R.string.add_to_bag)
            bgColor = colors.getBackground()
            // Inverted only swaps the action-button colour for primary on border and text; the
            // background stays getBackground either way.
            borderColor = if(inverted) colors.getPrimary() else colors.getActionButton()
            textColor= if(inverted)  colors.getPrimary() else colors.getActionButton()
            displayProgressBar= false
        }

        // This branch ignores inverted, so border and text are always primary here.
        ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateNonPurchasable -> {
            buttonText = stringResource(R.string.contact_to_purchase)
            bgColor = colors.getBackground()
            borderColor = colors.getPrimary()
            textColor= colors.getPrimary()
            displayProgressBar= false
        }
        // The label and colours match the ready state, so the spinner flag is the only visible
        // difference while adding.
        ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateAddingToCart -> {
            buttonText = stringResource(R.string.add_to_bag)
            bgColor=  colors.getBackground()
            borderColor = if(inverted) colors.getPrimary() else colors.getActionButton()
            textColor=  if(inverted)  colors.getPrimary() else colors.getActionButton()
            displayProgressBar= true
        }
        ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateAddedToCart -> {
            // The label changes to proceed_to_bag, but the click still goes to the same
            // onBtnClick, so the caller must branch on state.
            buttonText = stringResource(R.string.proceed_to_bag)
            bgColor=   colors.getBackground()
            borderColor = if(inverted) colors.getPrimary() else colors.getActionButton()
            textColor=  if(inverted)  colors.getPrimary() else colors.getActionButton()
            displayProgressBar= false
        }

        // Both states share the sold_out label and a primary background with getBackgroundHbx
        // border and text.
        ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateSoldOut,
        ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateDisable -> {
            buttonText = stringResource(R.string.sold_out)
            bgColor = colors.getPrimary()
            borderColor = colors.getBackgroundHbx()
            textColor= colors.getBackgroundHbx()
            displayProgressBar= false
        }

        ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateRestricted -> {
            // Border and text use the placeholder colour on a primary background.
            buttonText = stringResource(R.string.not_available_in_country)
            bgColor =   colors.getPrimary()
            borderColor = colors.getTextPlaceholder()
            textColor= colors.getTextPlaceholder()
            displayProgressBar= false
        }

        // Text and border use the background color on a primary background in this branch.
        ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateLoginToBuy -> {
            buttonText = stringResource(R.string.login_to_buy)
            bgColor = colors.getPrimary()
            borderColor = colors.getBackground()
            textColor= colors.getBackground()
            displayProgressBar= false
        }
    }
    // When enabled is false, text and border become secondary while bgColor is kept; for example a
    // ready state becomes secondary text and border on getBackground. Enabled only affects colours
    // here, and the click handler below checks only the spinner flag.
    val buttonTextColor = if (enabled) textColor else colors.getSecondary()
    val buttonBorderColor = if (enabled) borderColor else colors.getSecondary()
    // wrapContentSize lets the Box take the button's size, so the centre alignment of the spinner
    // lands on the button itself.
    Box(modifier =  Modifier
        .wrapContentSize().then(modifier)) {
        // The fixed theme height goes on the outer modifier, while buttonModifier (fillMaxWidth by
        // default) is passed as the inner modifier.
        DisplayGeneralBorderButton(buttonText,
            textColor = buttonTextColor, backgroundColor = bgColor, borderColor = buttonBorderColor,
            textStyle = MainTheme.typography.SubHeadMedium, allCaps = false, rounded = true,
            modifier =  Modifier.height( MainTheme.dimensions.GeneralButtonHeight),
            innerModifier =buttonModifier
        ) {
            // Ignore clicks while adding to cart is in progress
            if (!displayProgressBar) {
                onBtnClick()
            }
        }
            // Declared after the button inside the Box, so the indicator draws on top of it,
            // centred.
            if (displayProgressBar) {
                GeneralProgressIndicator(Modifier.align(Alignment.Center))
            }
    }
}
