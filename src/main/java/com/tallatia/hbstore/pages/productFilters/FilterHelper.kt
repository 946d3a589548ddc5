/*
 * Reads, copies and classifies filter selections held in a ProductListLinkSet. An option key
 * ("category", "size", "price", "condition", "discounts", "brand", "color") picks one list of the
 * set. copyFilterGroup builds a new set from these lists: each link tree is flattened with
 * flattenLinks, and only links whose showBubble is true are kept. When shouldDisplayMultiSize is
 * true, sizes come from sizeGroup, with the men's and women's lists merged. getCheckboxState and
 * containsSelectedLink compare links against a selected list by code, searching children
 * recursively.
 */
package com.tallatia.hbstore.pages.productFilters

import com.quarelix.android.hbx.revamp.product.LinkContainer
import com.quarelix.android.hbx.revamp.products.ProductListLinkSet
import com.quarelix.android.hbx.revamp.products.SizeGroup
import com.tallatia.hbstore.pages.productFilters.viewModel.FilterSubScreenViewModel

/**
 * Matches by code rather than by identity. This node is checked before its children, depth first,
 * and null children count as none. Returns true if the node or any descendant is in the list.
 */
fun LinkContainer.containsSelectedLink(fullSelectedList: List<LinkContainer>): Boolean {
    if (fullSelectedList.any { it.code == this.code })
        return true

    for (child in this.children ?: emptyList()) {
        if (child.containsSelectedLink(fullSelectedList)) return true
    }

    return false
}

/**
 * Returns null for an unknown key or a null receiver. For "size" in multi-size mode the result is
 * a new list holding only showBubble links from both groups. Every other branch returns the set's
 * own list, unfiltered.
 */
fun ProductListLinkSet?.getLinksForOption(optionKey: String): ArrayList<LinkContainer>? {
    return when (optionKey) {
        "category" -> this?.categories
        "size" -> {
            if (this?.shouldDisplayMultiSize == true) {
                this?.sizeGroup?.flattenSizeGroup()
            } else
                this?.size
        }
        "price" -> this?.prices
        "condition" -> this?.condition
        "discounts" -> this?.discounts
        "brand" -> this?.brands
        "color" -> this?.color
        else -> null
    }
}

/**
 * A null receiver yields a bare ProductListLinkSet() with none of these fields assigned.
 */
fun ProductListLinkSet?.copyFilterGroup(): ProductListLinkSet {
    return ProductListLinkSet().also { copy ->
        this?.let {
            copy.categories = it.categories?.filterSelectedLinks()
            // In multi-size mode the merged men and women sizes land in size. sizeGroup and
            // shouldDisplayMultiSize are not set on the copy.
            copy.size = if (it.shouldDisplayMultiSize == true) {
                it.sizeGroup.flattenSizeGroup()
            } else
                it.size?.filterSelectedLinks()
            copy.prices = it.prices?.filterSelectedLinks()
            copy.condition = it.condition?.filterSelectedLinks()
            copy.discounts = it.discounts?.filterSelectedLinks()
            copy.brands = it.brands?.filterSelectedLinks()
            copy.color = it.color?.filterSelectedLinks()
            // Price ranges are turned into code strings by mapPriceRanges.
            copy.selectedPriceRange = it.selectedPriceRange?.mapPriceRanges()
        }
    }
}

/**
 * The tree is flattened before filtering, so a shown child is kept even when its parent is not.
 * The kept elements are the original objects.
 */
fun List<LinkContainer>.filterSelectedLinks(): ArrayList<LinkContainer> {
    return ArrayList(flattenLinks(this).filter { it.showBubble == true })
}

fun SizeGroup?.flattenSizeGroup(): ArrayList<LinkContainer> {
    // Men's sizes come before women's. A null group or a null side adds nothing.
    val list = (this?.men?.filterSelectedLinks() ?: arrayListOf())
    list.addAll((this?.women?.filterSelectedLinks() ?: arrayListOf()))
    return list
}

/**
 * A null toggleable counts as toggleable. A selected descendant outranks the link's own selection.
 * For example, if both parent A and its child B are in the list, A gets STATE_CHILDREN_SELECTED.
 * Non-toggleable links ignore the list and use showBubble.
 */
fun getCheckboxState(linkContainer: LinkContainer, fullSelectedList: List<LinkContainer>): FilterSubScreenViewModel.Companion.CHECKBOX_STATE {
    return if (linkContainer.toggleable != false) {
        if (linkContainer.children?.any { it.containsSelectedLink(fullSelectedList) } == true) {
            FilterSubScreenViewModel.Companion.CHECKBOX_STATE.STATE_CHILDREN_SELECTED
        } else if (fullSelectedList.any { it.code == linkContainer.code })
            FilterSubScreenViewModel.Companion.CHECKBOX_STATE.STATE_SELECTED
        else
            FilterSubScreenViewModel.Companion.CHECKBOX_STATE.STATE_UNSELECTED
    } else {
        if (linkContainer.showBubble == true)
            FilterSubScreenViewModel.Companion.CHECKBOX_STATE.STATE_DISABLED_SELECTED
        else
            FilterSubScreenViewModel.Companion.CHECKBOX_STATE.STATE_DISABLED
    }
}

/**
 * Makes a new ArrayList holding the same elements. "size" always reads size, never sizeGroup.
 */
fun copyLinksForOption(filterGroup: ProductListLinkSet?, optionKey: String): ArrayList<LinkContainer>? {
    return filterGroup?.let {
        when (optionKey) {
            "category" -> it.categories?.let { list -> ArrayList(list) }
            "size" -> it.size?.let { list -> ArrayList(list) }
            "price" -> it.prices?.let { list -> ArrayList(list) }
            "condition" -> it.condition?.let { list -> ArrayList(list) }
            "discounts" -> it.discounts?.let { list -> ArrayList(list) }
            "brand" -> it.brands?.let { list -> ArrayList(list) }
            "color" -> it.color?.let { list -> ArrayList(list) }
            else -> null
        }
    }
}

/**
 * Pre-order: the node comes first, then each child subtree in order.
 */
fun LinkContainer.flattenTree(): List<LinkContainer> {
    val result = mutableListOf<LinkContainer>()
    collectDescendants(result, this)
    return result
}

private fun collectDescendants(result: MutableList<LinkContainer>, container: LinkContainer) {
    result.add(container)
    for (child in container.children ?: emptyList()) {
        collectDescendants(result, child)
    }
}

/**
 * Pre-order over every item in turn, which matches calling flattenTree on each item.
 */
fun flattenLinks(inputList: List<LinkContainer>): List<LinkContainer> {
    return buildList {
        for (item in inputList) {
            // Add the current item to the result list
            add(item)

            // If the item has children and it's not null, recursively flatten them
            item.children?.let { children ->
                addAll(flattenLinks(children))
            }
        }
    }
}

/**
 * Bounds are scaled by 100 and truncated with toInt. For example, lowerValue 10.5 and upperValue
 * 50 give ">1050,<5000". paramKey is always reset to "price".
 */
fun List<LinkContainer>.mapPriceRanges(): ArrayList<LinkContainer> {
    return ArrayList(this.map { linkContainer ->
        val newLinkContainer = linkContainer.copy()
        // A missing bound becomes 0, so a null upperValue produces "<0".
        val lowerValue = newLinkContainer.lowerValue ?: 0.0f
        val upperValue = newLinkContainer.upperValue ?: 0.0f
        newLinkContainer.also { container ->
            // Range code in hundredths, e.g. ">1000,<5000"
            container.code = ">${(lowerValue * 100).toInt()},<${(upperValue * 100).toInt()}"
            container.paramKey = "price"
        }
    })
}
