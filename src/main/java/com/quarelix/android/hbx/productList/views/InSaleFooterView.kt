/*
 * A FrameLayout footer that inflates its layout, styles the on-sale label as an underlined,
 * clickable link, and sends click listeners and titles to that label instead of the frame itself.
 */
package com.quarelix.android.hbx.productList.views

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.zensatix.store.R

class InSaleFooterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    protected val progressBar: ProgressBar
    protected lateinit var onSaleLinkLabel: TextView

    init {
        FrameLayout.inflate(context, R.layout.product_list_on_sale_footer, this)
        progressBar = findViewById<ProgressBar>(R.id.progressBar)!!
        onSaleLinkLabel = findViewById<TextView>(R.id.onSaleLinkLabel)!!
        onSaleLinkLabel.isClickable = true
        onSaleLinkLabel.isFocusable = true
        // OR-ing adds the underline while keeping any paint flags already set on the label.
        onSaleLinkLabel.paintFlags = onSaleLinkLabel.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }

    /**
     * Overridden so a listener set on the footer is attached to the label, firing when the label
     * is tapped rather than the frame.
     */
    override fun setOnClickListener(listener: View.OnClickListener?) {
        onSaleLinkLabel.setOnClickListener(listener)
    }

    fun setTitle(title: String) {
        // The title is substituted into a format string resource to build the link text.
        onSaleLinkLabel.text = resources.getString(R.string.in_sale_link_format, title)
    }
}
