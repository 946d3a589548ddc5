/*
 * Holds one private Compose state flag for visibility, starting as true.
 */
package com.tallatia.hbstore.compose.state

import androidx.compose.runtime.mutableStateOf

class PromoBarState {
    private val isVisible = mutableStateOf(true)
}
