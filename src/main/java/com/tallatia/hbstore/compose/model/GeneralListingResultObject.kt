/*
 * Serializable result that holds a class type string and an item id.
 */
package com.tallatia.hbstore.compose.model

import java.io.Serializable

data class GeneralListingResultObject(
    val classType: String,
    val itemId: String,
) : Serializable
