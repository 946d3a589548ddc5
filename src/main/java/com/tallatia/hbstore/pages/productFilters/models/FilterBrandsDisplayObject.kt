/*
 * Pairs one index character with a list of brand links. Nothing here checks that the brands match
 * that character.
 */
package com.tallatia.hbstore.pages.productFilters.models

import com.quarelix.android.hbx.revamp.product.LinkContainer

data class FilterBrandsDisplayObject(
    val indexChar: Char,
    val brandList: List<LinkContainer>
)
