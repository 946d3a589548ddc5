package com.tallatia.hbstore.compose.helper

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Product items use a fixed 180dp width whatever the screen size.
 */
class ProductItemHelper {

    companion object {

        private val productItemWidth = 180.dp

        fun getProductItemWidth() : Dp{
            return productItemWidth
        }
    }
}
