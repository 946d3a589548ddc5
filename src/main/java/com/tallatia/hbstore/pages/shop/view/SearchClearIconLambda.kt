/*
 * Exposes one shared instance whose composable draws the clear drawable as an Icon with an empty
 * content description.
 */
package com.tallatia.hbstore.pages.shop.view

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.zensatix.store.R

internal class SearchClearIconLambda {

  companion object {
    val instance = SearchClearIconLambda()
  }

  @Composable
  fun drawClearIcon() {
    Icon(
      painterResource(R.drawable.ic_clear),
      ""
    )
  }
}
