/*
 * Sticky section header for a flexible-adapter list. It shows its title in one text view, takes
 * the full width of a grid row, and compares with other headers by its nullable id alone.
 */
package com.tallatia.hbstore.pages.brands.item

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zensatix.store.R

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractHeaderItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

class HeaderItem(private val id: String?) :
    AbstractHeaderItem<HeaderItem.HeaderViewHolder?>() {
    var title: String? = null
    /**
     * Two headers whose ids are both null are equal, which agrees with hashCode returning 0 for a
     * null id.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is HeaderItem) {
            id == other.id
        } else false
    }

    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    override fun createViewHolder(
        view: View?,
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?
    ): HeaderViewHolder {
        return HeaderViewHolder(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?,
        holder: HeaderViewHolder?,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        // A null holder or missing text view leaves the row unchanged, and a null title shows as
        // empty text.
        holder?.textView?.text = title
    }

    /**
     * Returning the whole span count makes the header fill an entire row when the list uses a grid
     * layout.
     */
    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return spanCount
    }

    override fun getLayoutRes(): Int {
        return R.layout.slm_header
    }

    class HeaderViewHolder : FlexibleViewHolder {
        val textView: TextView?

        // Header holders are created as sticky headers
        constructor(view: View?, adapter: FlexibleAdapter<*>?) : super(view, adapter, true) {
            // The cast yields null when the view is null or has no cell_text child.
            textView = view?.findViewById<View>(R.id.cell_text) as TextView?
        }
    }
}
