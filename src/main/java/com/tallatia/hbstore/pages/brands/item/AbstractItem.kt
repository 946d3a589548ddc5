/*
 * Base flexible-adapter item identified only by its id: equality and hash code compare the id
 * alone, so two items with one id but different titles count as equal.
 */
package com.tallatia.hbstore.pages.brands.item

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.viewholders.FlexibleViewHolder

abstract class AbstractItem<VH : FlexibleViewHolder>(private val id: String) :
    AbstractFlexibleItem<VH>() {
    var title: String? = null
    override fun equals(other: Any?): Boolean {
        return if (other is AbstractItem<*>) {
            id == other.id
        } else false
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "id=$id, title=$title"
    }
}
