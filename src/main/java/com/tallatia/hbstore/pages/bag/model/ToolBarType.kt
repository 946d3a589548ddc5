/*
 * A fixed set of toolbar modes, including one for an empty bag.
 */
package com.tallatia.hbstore.pages.bag.model

enum class ToolBarType {
    Normal,
    Edit,
    EmptyBag
}
