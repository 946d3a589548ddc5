package com.jalritor.loginmodule.ui.compose.theme

import androidx.compose.runtime.Composable

object LoginModuleTheme {
    val dimensions: Dimension
        @Composable get() = dimensionLocal.current

    val typography: CustomTypograhy
        @Composable get() = typographyLocal.current
}
