/*
 * Declares drawRow, a composable that accepts a Modifier and has an empty body.
 */
package com.quarelix.android.hbx.wishlist.views

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun drawRow(modifier: Modifier) {

}
