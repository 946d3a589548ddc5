/*
 * Holds a banner item's width and height as Compose dp sizes.
 */
package com.tallatia.hbstore.pages.homePage.model

import androidx.compose.ui.unit.Dp

data class BannerItemSize(val width: Dp, val height: Dp)
