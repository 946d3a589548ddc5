/*
 * Shows a bottom sheet about accumulated spend. It has a centred title with a close icon at its
 * right edge, a separator, then a hint text that embeds the given end date. Both the sheet's own
 * dismiss and the close icon call the same onDismiss callback, so the caller decides when the
 * sheet is hidden.
 */
package com.tallatia.hbstore.pages.morePage.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getProgress
import com.tallatia.hbstore.compose.view.GeneralBottomSheet
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.zensatix.store.R

@Composable
fun AccumulatedSpendBottomSheet(spendEndDate: String, onDismiss: () -> Unit) {

	GeneralBottomSheet(
		onDismiss = { onDismiss.invoke() }
	) {
		Column(modifier = Modifier
			.fillMaxWidth()
			.wrapContentHeight()
			.background(MaterialTheme.colors.getBackground())) {
			
			// A Box lets the title stay centred across the full width while the close icon sits
			// over its end, instead of pushing the title off-centre.
			Box(modifier = Modifier
				.fillMaxWidth()
				.wrapContentHeight()
				.padding(vertical = MainTheme.dimensions.Spacing16, horizontal = MainTheme.dimensions.Spacing16)) {
				
				Text(
					text = stringResource(id = R.string.accumulated_spend_bubble_title),
					color = MaterialTheme.colors.getProgress(),
					style = MainTheme.typography.HeadingXLarge,
					modifier = Modifier.align(Alignment.Center)
				)
				
				// The icon has an empty content description. Its click uses a remembered
				// interaction source with a null indication, so a tap shows no ripple.
				Image(
					imageVector = ImageVector.vectorResource(id = R.drawable.ic_filter_message_close),
					contentDescription = "", modifier = Modifier
						.align(Alignment.CenterEnd)
						.clickable(
							interactionSource = remember { MutableInteractionSource() }, indication = null,
							onClick = {
								onDismiss.invoke()
							})
				)
			}
			
			GeneralSeparator()
			
			// spendEndDate is passed as a format argument to the string resource, so that string
			// needs one placeholder for it.
			Text(
				text = stringResource(id = R.string.card_tooltip_hint, spendEndDate),
				color = MaterialTheme.colors.getProgress(),
				style = MainTheme.typography.BodyMedium,
				modifier = Modifier.padding(vertical = MainTheme.dimensions.Spacing24, horizontal = MainTheme.dimensions.Spacing16)
			)
		}
	}
}
