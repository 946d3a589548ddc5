/*
 * Describes one toolbar call-to-action: a required CtaType plus optional text, integer fields and
 * a text list with its selected entry.
 */
package com.tallatia.hbstore.compose.viewModel

data class ToolBarCta(val type: CtaType,
                      val displayText: String = "",
                      val displayButtonRes: Int = 0,
                      val displayTextEndRes: Int? = 0,
                      val displayTextList: List<String>?=null,
                      val displayTextListSelected: String?=null


)
