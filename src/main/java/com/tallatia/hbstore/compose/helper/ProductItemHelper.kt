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

        /**
         * Screen width (in dp) per grid item: the grid fits one item for every 180dp of width.
         */
        fun getListingRatio(): Float = productItemWidth.value
    }
}

/**
 * Shows about 2.7 items across, so a third item is cut off. For example, a width of 360 gives
 * about 133dp per item.
 */
fun getCompactItemWidth(screenWidth: Float): Dp = screenWidth.div(2.7).dp

fun getGridItemWidth(screenWidth: Float): Dp {
    val ratioNumber = ProductItemHelper.getListingRatio()
    // Truncating to Int floors the count. A ratio larger than the screen width gives a count of
    // zero, and the width then comes from dividing by 0.5.
    val calculatedItemCount: Int = screenWidth.div(ratioNumber).toInt()
    // 16dp gap around every item, with half an item left visible
    return (screenWidth - (16.dp * (calculatedItemCount + 1)).value).div(calculatedItemCount + .5).dp
}
