/*
 * Draws a call-to-action panel: a heading, a description below it, and a row with a sign-up button
 * and a login button side by side. The panel has no state of its own. Each button click is passed
 * on to the matching callback from the caller, which decides what registering or logging in means.
 * All colours come from one read of the MaterialTheme palette, passed through the project's colour
 * getters.
 */
package com.tallatia.hbstore.pages.wishlist.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackgroundHbx
import com.tallatia.hbstore.compose.theme.color.getBoarderInput
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.view.DisplayGeneralBorderButton
import com.zensatix.store.R

@Composable
fun JoinMemberView(
    modifier: Modifier = Modifier,
    onRegisterClick: () -> Unit,
    onLoginClick: () -> Unit
) {
    // The palette is read once and reused by every colour getter below, so all parts of the panel
    // share one theme lookup.
    val colors = MaterialTheme.colors
    // The caller's modifier is chained after the built-in background and padding, so it applies
    // inside the padded area. For example, an extra caller padding adds to the built-in spacing,
    // and the caller cannot remove the background.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(getBackgroundHbx(colors))
            .padding(MainTheme.dimensions.Spacing16)
            .then(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(id = R.string.join_hbx_now),
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            color = getPrimary(colors),
            style = MainTheme.typography.HeadingMedium
        )

        // The small top padding separates the description from the heading; the secondary colour
        // makes it less prominent than the heading.
        Text(
            text = stringResource(id = R.string.join_hbx_now_desc),
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    top = MainTheme.dimensions.Spacing4
                ),
            color = getSecondary(colors),
            style = MainTheme.typography.BodyMedium
        )

        // The larger top padding puts the buttons clearly apart from the text above.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    top = MainTheme.dimensions.Spacing24
                ),
            verticalAlignment = Alignment.Top
        ) {
            // Both buttons use weight 1f, so they split the width left after the spacer equally.
            // For example, a 360dp row with a 16dp spacer gives each button 172dp. This button is
            // the outlined style: its fill comes from the input border colour and its border from
            // the background colour.
            DisplayGeneralBorderButton(
                title = stringResource(id = R.string.sign_up),
                backgroundColor = getBoarderInput(colors),
                textColor = getPrimary(colors),
                borderColor = getBackground(colors),
                modifier = Modifier
                    .weight(1f)
                    .height(MainTheme.dimensions.GeneralButtonHeight),
                onClickCallback = {
                    onRegisterClick()
                }
            )

            Spacer(modifier = Modifier.width(MainTheme.dimensions.Spacing16))

            // The login button is the filled style: primary fill and border, with text in the
            // background colour. Its click runs onLoginClick with no arguments.
            DisplayGeneralBorderButton(
                title = stringResource(id = R.string.login),
                backgroundColor = getPrimary(colors),
                textColor = getBackground(colors),
                borderColor = getPrimary(colors),
                modifier = Modifier
                    .weight(1f)
                    .height(MainTheme.dimensions.GeneralButtonHeight),
                onClickCallback = {
                    onLoginClick()
                }
            )
        }

    }

}
