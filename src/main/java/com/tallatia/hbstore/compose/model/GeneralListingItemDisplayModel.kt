package com.tallatia.hbstore.compose.model

/**
 * One row of a general listing: the id reported back when the row is picked, a title and an
 * optional subtitle ("" for none). The search filters on title and subtitle.
 */
data class GeneralListingItemDisplayModel(
    val id: String,
    val title: String,
    val subtitle: String,
)
