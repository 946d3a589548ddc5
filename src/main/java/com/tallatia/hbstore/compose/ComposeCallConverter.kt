/*
 * Attaches Compose UI to existing ComposeView hosts: each function sets the view's content to a
 * MainTheme-wrapped bar driven by its view model.
 */
package com.tallatia.hbstore.compose

import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.ui.platform.ComposeView
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.view.BottomNavigationBar
import com.tallatia.hbstore.compose.view.Toolbar
import com.tallatia.hbstore.compose.viewModel.BottomNavigationBarViewModel
import com.tallatia.hbstore.compose.viewModel.ToolBarViewModel

@OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
fun setNavigationBar(
    activity: MainActivity,
    composeView: ComposeView,
    navigationBarViewModel: BottomNavigationBarViewModel
) {
    composeView.setContent {
        MainTheme {
            // The window size class is computed from the activity during composition, so the bar
            // receives the current window dimensions.
            BottomNavigationBar(
                navigationBarViewModel,
                windowSizeClass = calculateWindowSizeClass(activity)
            )
        }
    }
}

/**
 * Unlike setNavigationBar, this needs no activity because the toolbar is given no window size
 * class.
 */
fun setToolBar(
    composeView: ComposeView,
    toolBarViewModel: ToolBarViewModel,
) {
    composeView.setContent {
        MainTheme {
            Toolbar(toolBarViewModel)
        }
    }
}
