/*
 * Wraps a category as a tree node that tracks its depth and its parent's code, and builds its
 * children lazily from subCategories.
 */
package com.quarelix.android.hbx.shop.models

import com.quarelix.android.common.tree.CategoryItemInterface
import com.quarelix.android.common.tree.TreeItem

data class CategoryTreeItem(
    private val categoryItem: CategoryItemInterface,
    private var level: Int = 1,
    private var parentCode: String? = null
) : TreeItem, CategoryItemInterface by categoryItem {

    /**
     * Built once on first access and then cached; each child gets level + 1 and this item's code
     * as its parent.
     */
    private val childItems: List<TreeItem> by lazy {
        buildChildItems(this)
    }

    override val children: List<TreeItem>
        get() = childItems

    override val depth: Int
        get() = level

    override val title: String
        get() = code

    override val parentTitle: String?
        get() = parentCode

    /**
     * Builds the direct child items from the subcategories
     */
    private fun buildChildItems(item: CategoryTreeItem): List<TreeItem> {
        // A null subCategories yields no children, so a leaf has an empty list.
        return item.subCategories?.map {
            CategoryTreeItem(it, level + 1, title)
        } ?: emptyList()
    }
}
