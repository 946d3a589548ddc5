/*
 * Shows the shared progress indicator with a plain Modifier as a loading placeholder.
 */
package com.tallatia.hbstore.pages.morePage

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tallatia.hbstore.compose.view.GeneralProgressIndicator

@Composable
fun renderProgressIndicator(){
    GeneralProgressIndicator(modifier = Modifier)
}
