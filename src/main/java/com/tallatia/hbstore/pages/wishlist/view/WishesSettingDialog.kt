/*
 * Shows a bottom sheet of wish-list actions whose rows depend on the edit and ownership flags.
 * Each action row calls its callback and then closes the sheet; the Cancel row only closes it.
 * WishesSettingRow draws every row as a full-width tappable box with a coloured label. Click
 * lambdas are wrapped in remember, keyed on the callbacks they call, so they are rebuilt only when
 * those callbacks change.
 */
package com.tallatia.hbstore.pages.wishlist.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getError
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.compose.view.GeneralBottomSheet
import com.zensatix.store.R

/**
 * Row rules: share needs both isEditable and isListOwner, edit and remove sold-out need only
 * isEditable, and remove list needs only isListOwner. The sold-out toggle and Cancel always
 * appear. For example, an editable list the user does not own shows edit, remove sold-out, the
 * toggle and Cancel.
 */
@Composable
fun WishesSettingDialog(
	isEditable: Boolean,
	isListOwner: Boolean,
	showSoldOut: Boolean,
	onDismiss: () -> Unit,
	onShareWishes: () -> Unit,
	onEdit: () -> Unit,
	onRemoveSoldOut: () -> Unit,
	onUpdateSoldOutFlag: () -> Unit,
	onRemoveList: () -> Unit,
) {
	// Keying remember on onDismiss keeps the same lambda across recompositions until the caller
	// passes a new onDismiss.
	GeneralBottomSheet(
		onDismiss = remember(onDismiss) {
			{
				onDismiss()
			}
		}
	) {
		Column(
			modifier = Modifier
				.fillMaxWidth()
				.wrapContentHeight(),
		) {
			// Share list
			if (isEditable && isListOwner) {
				WishesSettingRow(
					stringResource(R.string.share_list),
					color = MaterialTheme.colors.getPrimary(),
					onClick = remember(onShareWishes, onDismiss) {
						{
							// The action runs first and onDismiss second, so every tap on an
							// action row also closes the sheet.
							onShareWishes()
							onDismiss()
						}
					}
				)
				GeneralSeparator()
			}
			// Edit list
			if (isEditable) {
				WishesSettingRow(
					stringResource(R.string.edit_list),
					color = MaterialTheme.colors.getPrimary(),
					onClick = remember(onEdit, onDismiss) {
						{
							onEdit()
							onDismiss()
						}
					}
				)
				GeneralSeparator()
			}
			// Remove sold-out items
			if (isEditable) {
				WishesSettingRow(
					stringResource(R.string.remove_soldout),
					color = MaterialTheme.colors.getPrimary(),
					onClick = remember(onRemoveSoldOut, onDismiss) {
						{
							onRemoveSoldOut()
							onDismiss()
						}
					}
				)
				GeneralSeparator()
			}
			// Show or hide sold-out items
			WishesSettingRow(
				stringResource(if (showSoldOut) R.string.show_soldout else R.string.hide_soldout),
				color = MaterialTheme.colors.getPrimary(),
				onClick = remember(onUpdateSoldOutFlag, onDismiss) {
					{
						onUpdateSoldOutFlag()
						onDismiss()
					}
				}
			)
			GeneralSeparator()
			// Remove list
			if (isListOwner) {
				WishesSettingRow(
					stringResource(R.string.remove_list),
					color = MaterialTheme.colors.getError(),
					onClick = remember(onRemoveList, onDismiss) {
						{
							onRemoveList()
							onDismiss()
						}
					}
				)
				GeneralSeparator()
			}
			// Cancel
			WishesSettingRow(
				stringResource(R.string.cancel),
				color = MaterialTheme.colors.getPrimary(),
				onClick = remember(onDismiss) {
					{
						onDismiss()
					}
				}
			)
		}
	}
}

@Composable
fun WishesSettingRow(
	title: String,
	color: Color,
	onClick: () -> Unit
) {
	// Every row is 48dp tall with 16 spacing of horizontal padding. Because indication is null, a
	// tap shows no visual feedback, and the remembered interaction source keeps that state stable
	// across recompositions.
	Box(
		modifier = Modifier
			.fillMaxWidth()
			.height(48.dp)
			.background(MaterialTheme.colors.getBackground())
			.padding(horizontal = MainTheme.dimensions.Spacing16)
			.clickable(
				interactionSource = remember {
					MutableInteractionSource()
				},
				indication = null,
				onClick = remember(onClick) {
					{
						onClick()
					}
				}
			)
	) {
		// The label sits at the start edge and is vertically centred inside the fixed-height box.
		Text(
			title,
			modifier = Modifier.align(Alignment.CenterStart),
			color = color,
			style = MainTheme.typography.BodyMedium,
		)
	}
}
