/*
 * Holds composable lambdas that are created once as object properties, so the bag content view can
 * reuse them instead of rebuilding them. They cover an 18dp lazy-list spacer, a centered row
 * pairing a lock icon with the secure-checkout string, and a private preview-style column. That
 * column places CheckoutButtonField twice with do-nothing click handlers.
 */
package com.tallatia.hbstore.pages.bag.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.view.ForeignFixText
import com.zensatix.store.R

/**
 * Composable lambdas used by the bag content view.
 */
internal object ComposableSingletonsBagContentViewKt {
  /**
   * Empty handlers that satisfy CheckoutButtonField's click parameter in checkoutButtonStates, so
   * clicking either button there has no effect.
   */
  private val ignoreFirstClick = fun() {
  }
  private val ignoreSecondClick = fun() {
  }


  val spacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(
      modifier = Modifier.height(18.dp)
    )
  }

  /**
   * The horizontal padding is fixed at 15dp, while the vertical padding follows the theme's
   * Spacing12 dimension.
   */
  val secureCheckoutLabel: @Composable () -> Unit = {
    Row(modifier = Modifier.padding(horizontal = 15.dp, vertical = MainTheme.dimensions.Spacing12),
      horizontalArrangement = Arrangement.Center,
      verticalAlignment = Alignment.CenterVertically
    ) {
      Image(
        painter = painterResource(R.drawable.ic_bag_checkout_lock),
        contentDescription = "",
      )
      Spacer(modifier = Modifier.width(5.dp))
      // The text is drawn in the theme's background color, so it only stands out on a darker
      // surface behind this row.
      ForeignFixText(
        stringResource(R.string.secure_checkout),
        color = getBackground(MaterialTheme.colors),
        style = MainTheme.typography.SubHeadMedium,
      )
    }

  }
  /**
   * Stacks the two CheckoutButtonField variants top to start: first with false, then with true,
   * each given its own no-op handler.
   */
  private val checkoutButtonStates: @Composable () -> Unit = {
    Column(
      verticalArrangement   = Arrangement.Top,
      horizontalAlignment   = Alignment.Start
    ) {


      CheckoutButtonField(false, ignoreFirstClick)
      CheckoutButtonField(true, ignoreSecondClick)
    }
  }
}
