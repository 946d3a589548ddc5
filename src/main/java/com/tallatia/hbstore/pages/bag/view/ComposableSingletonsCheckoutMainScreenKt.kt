/*
 * Holds a single composable lazy-list item lambda, created once in an object, that emits a 68dp
 * tall spacer wherever a list adds it as an item.
 */
package com.tallatia.hbstore.pages.bag.view

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * [bottomSpacer] adds a 68dp vertical spacer.
 */
internal object ComposableSingletonsCheckoutMainScreenKt {
  val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(
      modifier = Modifier.height(68.dp)
    )
  }

}
