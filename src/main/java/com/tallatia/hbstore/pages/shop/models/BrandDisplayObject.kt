/*
 * Pairs one index character with the Taxonomy brands grouped under it.
 */
package com.tallatia.hbstore.pages.shop.models

import com.zensatix.sdk.api.model.symfony.Taxonomy

data class BrandDisplayObject(
  val indexChar: Char,
  val brandList: List<Taxonomy>
)
