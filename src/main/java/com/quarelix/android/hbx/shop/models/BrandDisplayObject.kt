/*
 * Groups the brands listed under one index character.
 */
package com.quarelix.android.hbx.shop.models

import com.zensatix.sdk.api.model.symfony.Taxonomy

data class BrandDisplayObject(
    val indexChar: Char,
    val brandList: List<Taxonomy>
)
