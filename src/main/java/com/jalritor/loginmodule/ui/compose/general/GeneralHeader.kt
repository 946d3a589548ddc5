/*
 * Builds a centred header column: a drawable icon tinted in the theme primary colour, then an
 * optional subtitle, then an optional description. An empty subtitle or description is left out
 * completely, so no blank Text or extra top spacing is added. The caller controls the icon's size
 * through iconModifier, and the column's own position through modifier.
 */
package com.jalritor.loginmodule.ui.compose.general

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalritor.loginmodule.ui.compose.theme.LoginModuleTheme
// Aliased so the theme extension is not shadowed by the Colors member of the same name.
import com.jalritor.loginmodule.ui.compose.theme.primary as themePrimary

@Composable
fun DisplayGeneralHeader(
    id: Int,
    subTitle: String,
    desc: String,
    textUppercase: Boolean,
    modifier: Modifier = Modifier,
    iconModifier: Modifier
) {
    // Only the subtitle can be upper-cased. The description is always shown exactly as passed.
    var headerTitle = subTitle
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(
                start = 0.dp, top = 0.dp, end = 0.dp,
                bottom = LoginModuleTheme.dimensions.spacingSmall
            ),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Image(
            painter = painterResource(id),
            contentDescription = "",
            modifier = iconModifier
                .padding(start = 0.dp, top = LoginModuleTheme.dimensions.spacingMedium, end = 0.dp, bottom = 0.dp),
            colorFilter = ColorFilter.tint(MaterialTheme.colors.themePrimary)
        )
        if (subTitle.isNotEmpty()) {
            if (textUppercase)
                headerTitle = subTitle.uppercase()

            // Unlike the description, this Text sets no alignment. A one-line subtitle is centred
            // by the column, but extra lines of a long subtitle are not centred within the text
            // block.
            Text(
                text = headerTitle,
                modifier = Modifier
                    .padding(
                        start = 0.dp,
                        top = LoginModuleTheme.dimensions.spacingSmall,
                        end = 0.dp,
                        bottom = 0.dp
                    ),
                color = MaterialTheme.colors.themePrimary,
                style = LoginModuleTheme.typography.subtitleText
            )
        }
        if (desc.isNotEmpty()) {
            Text(
                text = desc,
                modifier = Modifier
                    .padding(
                        start = 0.dp,
                        top = LoginModuleTheme.dimensions.spacingSmall,
                        end = 0.dp,
                        bottom = 0.dp
                    ),
                color = MaterialTheme.colors.themePrimary,
                style = LoginModuleTheme.typography.descriptionText.copy(lineHeight = 18.sp),
                textAlign = TextAlign.Center
            )
        }
    }
}
