/*
 * Puts the section picker inside the general bottom sheet and closes the sheet after a choice,
 * calling onSectionSelected first and then onDismiss.
 */
package com.tallatia.hbstore.compose.view

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable

@ExperimentalMaterialApi
@Composable
fun SectionPickerBottomSheet(
    onDismiss: () -> Unit,
    onSectionSelected: (String) -> Unit
) {
    // Cancel and a dismissal of the sheet itself both go through the same onDismiss.
    GeneralBottomSheet(onDismiss = onDismiss) {
        SectionPicker(
            onDismiss = onDismiss,
            onSectionSelected = {
                onSectionSelected(it)
                onDismiss()
            }
        )
    }
}
