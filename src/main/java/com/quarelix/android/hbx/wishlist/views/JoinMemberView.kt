/*
 * Draws a full-width block with an uppercase title, a description and two side-by-side buttons,
 * and passes each button's click to its matching callback. Every string comes from resources and
 * every colour, size and text style from the theme, so the view keeps no state of its own. The
 * caller's modifier is chained after the built-in width, background and padding, so it adds to
 * them rather than replacing them.
 */
package com.quarelix.android.hbx.wishlist.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.backgroundColor
import com.tallatia.hbstore.compose.theme.color.onPrimaryColor
import com.tallatia.hbstore.compose.theme.color.primaryColor
import com.tallatia.hbstore.compose.theme.color.secondaryColor
import com.tallatia.hbstore.compose.view.GeneralBorderButton
import com.zensatix.store.R
import java.util.Locale

@Composable
fun JoinMemberView(
    modifier: Modifier = Modifier,
    onRegisterClick: () -> Unit,
    onLoginClick: () -> Unit,
) {
    // The caller's modifier comes last through then, so the background and padding always apply
    // and the caller's settings act on the area inside the padding.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(MaterialTheme.colors.backgroundColor)
            .padding(MainTheme.dimens.horizontal)
            .then(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Locale.ROOT makes the uppercase conversion independent of the device language, so
        // letters such as i are not cased by locale-specific rules.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            text = stringResource(R.string.join_hbx_now).uppercase(Locale.ROOT),
            color = MaterialTheme.colors.primaryColor,
            style = MainTheme.typography.title
        )
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(top = MainTheme.dimens.vertical),
            text = stringResource(R.string.join_hbx_now_desc),
            color = MaterialTheme.colors.secondaryColor,
            style = MainTheme.typography.body
        )
        // The row uses the small top gap, while the description uses the vertical gap, so the
        // buttons sit at their own distance from the text above.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(top = MainTheme.dimens.small),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Both buttons carry weight 1F, so they share the row width left after the fixed
            // spacer equally; a 360 dp row with a 16 dp spacer gives each button 172 dp.
            GeneralBorderButton(
                modifier = Modifier
                    .weight(1F)
                    .height(MainTheme.dimens.button),
                text = stringResource(R.string.sign_up).uppercase(Locale.ROOT),
                textColor = MaterialTheme.colors.primaryColor,
                borderColor = MaterialTheme.colors.primaryColor,
                backgroundColor = MaterialTheme.colors.onPrimaryColor
            ) {
                onRegisterClick()
            }
            Spacer(modifier = Modifier.width(MainTheme.dimens.horizontal))
            // The colours are swapped relative to the sign-up button: this one is filled with the
            // primary colour and uses onPrimary for text and border, so the two buttons look
            // inverted.
            GeneralBorderButton(
                modifier = Modifier
                    .weight(1F)
                    .height(MainTheme.dimens.button),
                text = stringResource(R.string.login).uppercase(Locale.ROOT),
                textColor = MaterialTheme.colors.onPrimaryColor,
                borderColor = MaterialTheme.colors.onPrimaryColor,
                backgroundColor = MaterialTheme.colors.primaryColor
            ) {
                onLoginClick()
            }
        }
    }
}
