/*
 * Brand row in a sectioned list. It carries a brand taxonomy and a mutable link to its section
 * header, which the adapter reads and replaces through getHeader and setHeader. Only the title is
 * drawn, into a single text view.
 */
package com.tallatia.hbstore.pages.brands.item

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zensatix.sdk.api.model.symfony.Taxonomy
import com.zensatix.store.R

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.ISectionable
import eu.davidea.viewholders.FlexibleViewHolder

import java.io.Serializable

/**
 * Equality and hashing are inherited from AbstractItem, so only the id matters, not the brand or
 * the header.
 */
class SimpleItem(
    id: String,
    private var headerItem: HeaderItem?,
    val brand: Taxonomy?
) : AbstractItem<SimpleItem.SimpleViewHolder>(id),
    ISectionable<SimpleItem.SimpleViewHolder, HeaderItem>,
    Serializable {
    override fun getHeader(): HeaderItem? {
        return headerItem
    }

    /**
     * Replaces the section link in place, so the same item object can move under another header.
     */
    override fun setHeader(header: HeaderItem) {
        headerItem = header
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: SimpleViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        // Only the title is bound; the brand value is not shown by this row.
        holder.textView?.setText(this@SimpleItem.title)
    }

    override fun createViewHolder(
        view: View?,
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?
    ): SimpleViewHolder {
        return SimpleViewHolder(view, adapter)
    }

    override fun getLayoutRes(): Int {
        return R.layout.slm_item
    }

    class SimpleViewHolder(view: View?, adapter: FlexibleAdapter<*>?) :
        FlexibleViewHolder(view, adapter) {
        val textView: TextView?

        init {
            // Stays null when the view is null or lacks cell_text, and then binding does nothing.
            textView = view?.findViewById<View>(R.id.cell_text) as TextView?
        }
    }
}
