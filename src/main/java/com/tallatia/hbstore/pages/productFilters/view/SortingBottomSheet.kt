/*
 * Shows sort options in a bottom sheet, marks the first active entry as selected, and passes the
 * tapped option to onOptionSelected.
 */
package com.tallatia.hbstore.pages.productFilters.view

import androidx.compose.runtime.Composable
import com.quarelix.android.hbx.revamp.product.LinkContainer
import com.tallatia.hbstore.compose.view.GeneralBottomSheet

@Composable
fun SortingBottomSheet(
    list: List<LinkContainer>,
    onDismiss: () -> Unit,
    onOptionSelected: (LinkContainer) -> Unit,
) {
    // This is null when the list is empty or no entry is active.
    val selected = list.firstOrNull {
        it.isActive == true
    }
    GeneralBottomSheet({ onDismiss() }) {
        SortingMainView(list, selected) { onOptionSelected(it) }
    }
}
