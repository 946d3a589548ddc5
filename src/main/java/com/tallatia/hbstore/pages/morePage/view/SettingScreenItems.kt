/*
 * Small pieces the settings screen stacks into its list: a large heading, a fixed vertical gap, a
 * group title and a row of social marks. Each takes spacing and type from MainTheme. None of them
 * holds state or handles taps.
 */
package com.tallatia.hbstore.pages.morePage.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.GeneralMenuTitle
import com.zensatix.store.R

/** The settings page's heading. */
@Composable
fun Header(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(horizontal = MainTheme.dimensions.Spacing16, vertical = MainTheme.dimensions.Spacing12),
        color = MaterialTheme.colors.getPrimary(),
        style = MainTheme.typography.HeadingLarge
    )
}

/** The gap between two groups of rows. */
@Composable
fun ComposeVerticalSpacer() {
    // A fixed Spacing8 height, whatever surrounds it.
    Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing8))
}

/** The title over a group of rows. */
@Composable
fun SectionTitle(txtTitle: String) {
    // Delegates to the shared GeneralMenuTitle so group titles look like the app's other menu
    // titles.
    GeneralMenuTitle(txtTitle)
}

/** The store's social media marks under "Follow us". */
@Composable
fun FollowUsOnSocialMediaIconSquare() {
    Row(
        modifier = Modifier.padding(horizontal = MainTheme.dimensions.Spacing16, vertical = MainTheme.dimensions.Spacing8),
        horizontalArrangement = Arrangement.spacedBy(MainTheme.dimensions.Spacing16)
    ) {
        // Both marks use Spacing32 as a square size. Their content descriptions give screen
        // readers the service names.
        Image(painter = painterResource(R.drawable.ic_instagram_01), contentDescription = "Instagram", modifier = Modifier.size(MainTheme.dimensions.Spacing32))
        Image(painter = painterResource(R.drawable.ic_facebook), contentDescription = "Facebook", modifier = Modifier.size(MainTheme.dimensions.Spacing32))
    }
}
