package com.tallatia.hbstore.pages.homePage.view

import androidx.compose.ui.unit.Dp

/**
 * A holder object that contains all data regarding image size
 */
data class BannerAndProductSizes(val bannerWidth: Dp, val bannerHeight: Dp, val productWidth: Dp, val productHeight: Dp)
