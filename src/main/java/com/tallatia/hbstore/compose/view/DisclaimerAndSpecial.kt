/*
 * Renders a product's special messages and disclaimer strings as one left-aligned vertical stack,
 * with specials in the success colour above disclaimers in the secondary colour. Items within each
 * group are separated by Spacing16 spacers, and one more spacer sits between the groups when both
 * are non-empty. In Compose preview (inspection mode), each row shows a fixed uppercase sample
 * text instead of product data, and the column is still emitted even when both lists are null or
 * empty.
 */
package com.tallatia.hbstore.compose.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.theme.color.getSuccess
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import java.util.Locale

@Composable
fun DisclaimerAndSpecial(product: Product)
{
    // Outside preview, nothing is emitted when both lists are null or empty.
    if(product.specials.isNullOrEmpty() && product.disclaimers.isNullOrEmpty() &&
            !LocalInspectionMode.current)
    {
        return
    }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (product.specials?.isNotEmpty() == true)
        {
            for (index in 0 until (product.specials?.size ?: 0))
            {
                // Specials are objects whose message is shown, and a null message becomes an empty
                // line of text.
                Text(
                    text = if(LocalInspectionMode.current) "Duty & Tax will be calculated at checkout"
                    .uppercase(Locale.ROOT) else (product.specials?.get(index)?.message ?: ""),
                    color = MaterialTheme.colors.getSuccess(),
                    style = MainTheme.typography.BodyMedium
                )

                // A spacer goes only between items: with 3 specials, indices 0 and 1 get one and
                // index 2 does not, so there is no trailing gap.
                if (index < (product.specials?.size?.minus(1) ?: 0))
                {
                    Spacer(modifier = Modifier.height(height = MainTheme.dimensions.Spacing16))
                }
            }

        }

        // This gap between the groups appears only when both lists have entries, so a lone group
        // never starts or ends with space.
        if((product.specials?.isNotEmpty() == true) && (product.disclaimers?.isNotEmpty() == true))
        {
            Spacer(modifier = Modifier.height(height = MainTheme.dimensions.Spacing16))
        }

        if(product.disclaimers?.isNotEmpty() == true)
        {
            for (index in 0 until (product.disclaimers?.size ?: 0))
            {
                // Disclaimers are plain strings shown as they are, and a null entry becomes an
                // empty string.
                Text(
                    text = if(LocalInspectionMode.current) "Final SAle: NO returns Or Exchange".uppercase(Locale.ROOT)
                           else (product.disclaimers?.get(index) ?: ""),
                    color = MaterialTheme.colors.getSecondary(),
                    style = MainTheme.typography.BodyMedium
                )

                // The same between-items rule applies here: the last disclaimer gets no spacer
                // from this check.
                if (index < (product.disclaimers?.size?.minus(1) ?: 0))
                {
                    Spacer(modifier = Modifier.height(height = MainTheme.dimensions.Spacing16))
                }

                if (index < (product.specials?.size?.minus(1) ?: 0))
                {
                    Spacer(modifier = Modifier.height(height = MainTheme.dimensions.Spacing16))
                }
            }
        }

    }
}
