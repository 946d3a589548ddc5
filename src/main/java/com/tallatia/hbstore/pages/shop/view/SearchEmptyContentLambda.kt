/*
 * Exposes one shared instance whose composable emits no UI at all.
 */
package com.tallatia.hbstore.pages.shop.view

import androidx.compose.runtime.Composable

internal class SearchEmptyContentLambda {

  companion object {
    val instance = SearchEmptyContentLambda()
  }

  @Composable
  fun drawEmptyContent() {
    // nothing
  }
}
