/*
 * Renders a product's specials and disclaimers as uppercase text lines. Specials come first in the
 * special colour, then disclaimers in the secondary colour. Nothing is drawn when both lists are
 * null or empty, except in an IDE preview. In a preview, each line shows fixed sample text instead
 * of the product's data.
 */
package com.quarelix.android.hbx.views.compose.extension

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.secondaryText
import com.tallatia.hbstore.compose.theme.color.specialText
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

@Composable
fun DisclaimerAndSpecial(product: Product) {
    val specialLines = product.specials
    val disclaimerLines = product.disclaimers
    val specialEmpty = specialLines.isNullOrEmpty()
    val disclaimerEmpty = disclaimerLines.isNullOrEmpty()
    val isInspection = LocalInspectionMode.current

    // In preview the early return is skipped, but the loops still run only over lines the product
    // holds, so an empty product gives an empty Column.
    if (specialEmpty && disclaimerEmpty && !isInspection) return
    Column {
        if (!specialEmpty) {
            for (i in 0 until (specialLines?.size ?: 0)) {
                // A special whose message is null prints as an empty line, which keeps its slot
                // and spacing.
                val line = (if (LocalInspectionMode.current) "Duty & Tax will be calculated at checkout" else specialLines?.get(i)?.message)?.uppercase() ?: ""
                Text(text = line,
                    style = MainTheme.typography.body,
                    color = MaterialTheme.colors.specialText)
                // Spacers go only between lines, so three specials give two gaps and there is no
                // gap after the last one.
                if (i < ((specialLines?.size ?: 0) - 1)) {
                    Spacer(modifier = Modifier.height(MainTheme.spacing.medium))
                }
            }
        }
        // A single gap separates the two groups, and it is drawn only when both have lines.
        if (!specialEmpty && !disclaimerEmpty) {
            Spacer(modifier = Modifier.height( MainTheme.spacing.medium))
        }
        if (!disclaimerEmpty) {
            for (i in 0 until (disclaimerLines?.size ?: 0)) {
                val line = (if (LocalInspectionMode.current) "Final SAle: NO returns Or Exchange" else disclaimerLines?.get(i))?.uppercase() ?: ""
                Text(text = line,
                    style = MainTheme.typography.body,
                    color = MaterialTheme.colors.secondaryText)
                if (i < ((disclaimerLines?.size ?: 0) - 1)) {
                    Spacer(modifier = Modifier.height( MainTheme.spacing.medium))
                }
                if (i < ((specialLines?.size ?: 0) - 1)) {
                    Spacer(modifier = Modifier.height( MainTheme.spacing.medium))
                }
            }
        }
    }
}
