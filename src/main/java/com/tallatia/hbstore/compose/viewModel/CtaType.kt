/*
 * Kinds of call-to-action content: icon, text or text list.
 */
package com.tallatia.hbstore.compose.viewModel

enum class CtaType {
    Icon,
    Text,
    TextList
}
