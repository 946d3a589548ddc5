/*
 * Defines read-only category data (link, name, type, subcategories, start time, code, links,
 * display type), every property nullable.
 */
package com.quarelix.android.common.tree

import com.quarelix.android.hbx.revamp.link.DefaultLink
import com.zensatix.sdk.api.model.symfony.CategoryItem

interface CategoryItemInterface {
    val link: String?
    val name: String?
    val type: String?
    val subCategories: java.util.ArrayList<CategoryItem>?
    val startTime: Long?
    val code: String?
    val _links: DefaultLink?
    val displayType: String?
}
