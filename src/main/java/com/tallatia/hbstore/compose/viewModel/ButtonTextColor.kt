/*
 * Text colour options for buttons: primary, secondary or action.
 */
package com.tallatia.hbstore.compose.viewModel

enum class ButtonTextColor {
    Primary,
    Secondary,
    Action
}
