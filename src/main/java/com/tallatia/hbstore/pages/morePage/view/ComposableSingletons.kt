/*
 * Provides ready-made composable lambdas for use as item content in lazy lists: a row that shows a
 * load-more progress indicator, and the pieces of a settings screen in three sections followed by
 * a version caption. Each lambda is a val in an object, so it is built once when the object
 * initializes and the same instance is reused by every caller. The order in which the pieces
 * appear on screen is decided by whoever adds them to the list.
 */
package com.tallatia.hbstore.pages.morePage.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.view.GeneralMenuTitle
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.compose.view.ListingLoadMoreProgressIndicator
import com.zensatix.store.R

object OrderHistoryMainViewKt {

    // Full-width row showing the load-more progress indicator at the end of the list
    val loadingMoreRow: @Composable LazyItemScope.() -> Unit = {
        Row(Modifier.fillMaxWidth().wrapContentHeight(), horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically) {
            ListingLoadMoreProgressIndicator()
        }

    }
}

/**
 * Each section is made of a title, spacing, a separator inset horizontally by the theme spacing,
 * and more spacing below; the section headings come from string resources.
 */
object SettingScreenKt {

    val storeSettingsTitle: @Composable LazyItemScope.() -> Unit = {
        GeneralMenuTitle(stringResource(R.string.store_settings))
    }

    val storeSettingsSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(MainTheme.dimension.spacing))
    }

    val storeSettingsSeparator: @Composable LazyItemScope.() -> Unit = {
        GeneralSeparator(modifier = Modifier.padding(horizontal = MainTheme.dimension.spacing))
    }

    val storeSettingsBottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(MainTheme.dimension.spacing))
    }

    val appSupportTitle: @Composable LazyItemScope.() -> Unit = {
        GeneralMenuTitle(stringResource(R.string.app_support))
    }
    val appSupportSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(MainTheme.dimension.spacing))
    }

    val appSupportSeparator: @Composable LazyItemScope.() -> Unit = {
        GeneralSeparator(modifier = Modifier.padding(horizontal = MainTheme.dimension.spacing))
    }

    val appSupportBottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(MainTheme.dimension.spacing))
    }

    val ourAppsTitle: @Composable LazyItemScope.() -> Unit = {
        GeneralMenuTitle(stringResource(R.string.our_apps))
    }

    /**
     * This spacer uses a fixed 16.dp instead of MainTheme.dimension.spacing, so it does not change
     * when the theme spacing changes.
     */
    val ourAppsSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(16.dp))
    }

    val ourAppsEndSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(MainTheme.dimension.spacing))
    }

    val ourAppsSeparator: @Composable LazyItemScope.() -> Unit = {
        GeneralSeparator(modifier = Modifier.padding(horizontal = MainTheme.dimension.spacing))
    }

    val ourAppsBottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(MainTheme.dimension.spacing))
    }
    val versionSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(MainTheme.dimension.spacing))
    }
    /**
     * The version string is a literal passed as the format argument of version_label, so changing
     * the shown version means editing it here; the caption is indented only at its start.
     */
    val versionLabel: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.version_label, "5.4.2"),
            modifier = Modifier.padding(start = MainTheme.dimension.spacing),
            style = MainTheme.typography.caption
        )
    }
}
