/*
 * Lays out product specials followed by optional disclaimers in one full-width column on the theme
 * background. Each special becomes a ProductSpecialsRow and each disclaimer a
 * ProductDisclaimerRow, the disclaimers only when showDisclaimer is true. Within each group a
 * 16-unit spacer sits between consecutive items but not after the last, and a larger 24-unit gap
 * comes before the first disclaimer only when specials are shown above it.
 */
package com.tallatia.hbstore.pages.productList.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.zensatix.sdk.api.model.symfony.product.embedded.ProductSpecial

@Composable
fun ProductSpecialAndDisclaimerSection(
    modifier: Modifier = Modifier,
    showDisclaimer: Boolean,
    specialsList: ArrayList<ProductSpecial>,
    disclaimerList: ArrayList<String>,
    onURLClick: (ProductSpecial) -> Unit
) {
    // The caller's modifier is chained with then after the background, fill and wrap settings, so
    // it adds to them, and any padding it brings ends up inside the painted background.
    Column(
        modifier = Modifier
            .background(MaterialTheme.colors.getBackground())
            .fillMaxWidth()
            .wrapContentHeight()
            .then(modifier),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        specialsList.forEachIndexed { index, special ->
            ProductSpecialsRow(productSpecial = special, onSpecialURLClick = { onURLClick(special) })
            // Example: with three specials a spacer follows indices 0 and 1 only, giving two gaps;
            // a single special gets none.
            if (index != specialsList.size - 1) {
                Spacer(
                    Modifier
                        .fillMaxWidth()
                        .height(MainTheme.dimensions.Spacing16)
                )
            }
        }
        // When false, disclaimerList is ignored entirely, even if it holds entries.
        if (showDisclaimer) {
            disclaimerList.forEachIndexed { i, disclaimer ->
                // separates the disclaimers from the specials above them
                if (i == 0 && specialsList.isNotEmpty()) {
                    Spacer(
                        Modifier
                            .fillMaxWidth()
                            .height(MainTheme.dimensions.Spacing24)
                    )
                }
                ProductDisclaimerRow(message = disclaimer)
                // Same last-item check as the specials loop: two disclaimers get one 16-unit gap,
                // and one disclaimer with no specials gets no spacer at all.
                if (i != disclaimerList.size -1){
                    Spacer(
                        Modifier
                            .fillMaxWidth()
                            .height(MainTheme.dimensions.Spacing16)
                    )
                }
            }
        }
    }

}
