/*
 * Groups Dp width and height for a banner and a product.
 */
package com.quarelix.android.hbx.featureBanner.view

import androidx.compose.ui.unit.Dp

data class BannerAndProductSizes(
  val bannerWidth: Dp,
  val bannerHeight: Dp,
  val productWidth: Dp,
  val productHeight: Dp
)
