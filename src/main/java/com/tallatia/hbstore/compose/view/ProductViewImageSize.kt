/*
 * Fixed cover-image boxes for ProductView, as width and height in dp, with nearly equal aspect
 * ratios.
 */
package com.tallatia.hbstore.compose.view

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

enum class ProductViewImageSize(val width: Dp, val height: Dp) {
    REGULAR(70.dp, 91.dp),
    BIG(94.dp, 122.dp),
}
