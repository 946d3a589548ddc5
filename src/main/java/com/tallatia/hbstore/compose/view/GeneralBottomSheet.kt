/*
 * Wraps the Material3 ModalBottomSheet so callers give only a dismiss callback and content, while
 * shape, theme colors and drag handle stay fixed here.
 */
package com.tallatia.hbstore.compose.view

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GeneralBottomSheet(
    onDismiss: () -> Unit,
    content: @Composable () -> Unit
) {
    // With skipPartiallyExpanded set to true, the sheet opens straight to full height and never
    // stops half-way.
    val sheetState: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // All corners are rounded by 5dp, and the scrim is the theme primary color at alpha 0.6.
    // onDismiss fires when the user taps the scrim or swipes the sheet away.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(5.dp),
        containerColor = MaterialTheme.colors.getBackground(),
        scrimColor = MaterialTheme.colors.getPrimary().copy(0.6f),
        dragHandle = { BottomSheetDefaults.DragHandle() },
        ) {
        content()
    }
}
