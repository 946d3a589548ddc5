/*
 * Renders a free-shipping progress panel for a cart offer. progressFraction turns the eligible
 * amount and the minimum for free shipping into a fill ratio from 0 to 1.
 * FreeShippingThresholdView always shows the offer description. Only when that ratio is above zero
 * does it add a two-layer bar and an "eligible / minimum" amounts line, and it always ends with a
 * separator. The bar is a full-width track with a second, fully filled indicator on top whose
 * width is cut to the ratio.
 */
package com.tallatia.hbstore.pages.bag.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.quarelix.android.hbx.revamp.cart.CartFreeShippingOffer
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBoarderInput
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getProgress
import com.tallatia.hbstore.compose.view.GeneralSeparator

@Composable
fun FreeShippingThresholdView(
  offer: CartFreeShippingOffer,
) {
  // The fraction both gates the bar and amounts and sets the filled layer's width. For example, 30
  // against 50 gives 0.6, so the filled layer spans 60% of the row.
  val progress = progressFraction(offer)

  Column(
    modifier            = Modifier
        .fillMaxWidth()
        .wrapContentHeight(),
    verticalArrangement   = Arrangement.Top,
    horizontalAlignment   = Alignment.Start
  ) {
    // The background and 16dp padding sit on this inner column, so the separator below stays
    // outside the padded, colored area.
    Column(
      modifier            = Modifier
          .fillMaxWidth()
          .wrapContentHeight()
          .background(MaterialTheme.colors.background)
          .padding(MainTheme.dimensions.Spacing16),
      verticalArrangement   = Arrangement.Top,
      horizontalAlignment   = Alignment.Start
    ) {

      // ── Headline description ─────────────────────────────────────────────
      Text(
        text      = offer.description.orEmpty(),
        color     = getPrimary(MaterialTheme.colors),
        style     = MainTheme.typography.BodyMedium,
        modifier  = Modifier.fillMaxWidth()
      )

      // A zero fraction covers a missing or zero amount on either side, so an offer with no
      // progress shows only its description.
      if (progress > 0f) {
        // ── Progress bar ─────────────────────────────────────────────────
        Box(
          modifier          = Modifier
              .padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 10.dp)
              .fillMaxWidth()
              .height(MainTheme.dimensions.Spacing4),
          contentAlignment  = Alignment.CenterStart
        ) {

          /*draw a full bar background*/
          LinearProgressIndicator(
            progress      = 1f,
            modifier      = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .clip(RoundedCornerShape(20.dp)),
            color         = getBoarderInput(MaterialTheme.colors)
          )

          // filled portion
          LinearProgressIndicator(
            progress      = 1f,
            modifier      = Modifier
                .fillMaxHeight()
                .fillMaxWidth(progress)
                .clip(RoundedCornerShape(20.dp)),
            color         = getProgress(MaterialTheme.colors)
          )
        }
        // ── Thresholds ───────────────────────────────────────────────────
        Text(
          textAlign = TextAlign.Center,
          text      = "${offer.eligibleAmount?.display} / ${offer.minimumAmountForFreeShipping?.display}",
          color     = getPrimary(MaterialTheme.colors),
          style     = MainTheme.typography.BodyMedium,
          modifier  = Modifier.fillMaxWidth()

        )
      }
    }
    // The separator is emitted for every offer, whether or not the bar is shown.
    GeneralSeparator()
  }
}

// ── Helper ────────────────────────────────────────────────────────────────────

fun progressFraction(offer: CartFreeShippingOffer): Float {
  // A missing amount becomes 0f, which the first branch below maps to no bar.
  val current = offer.eligibleAmount?.amount?.toFloat() ?: 0f
  val target  = offer.minimumAmountForFreeShipping?.amount?.toFloat() ?: 0f
  // The ratio is computed before the checks. With a zero target it is NaN or infinite, but the
  // first branch returns before that value is used.
  val ratio = current / target
  // The zero check must stay first. For example, 75 against 50 gives 1.5, clamped to 1f, while 20
  // against 50 gives 0.4. A negative amount falls through to else, and the view's > 0 check then
  // hides the bar.
  return when {
    // Track unknown → don't show a bar yet, just display the description
    current == 0f || target == 0f -> 0f
    // Already over the threshold → fill completely
    ratio >= 1 -> 1f
    // Otherwise show the fraction
    else -> ratio
  }
}
