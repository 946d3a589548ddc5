/*
 * Serializable payload of a class type, untyped content items and a preselected id.
 */
package com.tallatia.hbstore.compose.model

import java.io.Serializable

data class GeneralListingTransferObject(
    val classType: String,
    val content: List<Any>,
    val preSelectedId: String,
) : Serializable
