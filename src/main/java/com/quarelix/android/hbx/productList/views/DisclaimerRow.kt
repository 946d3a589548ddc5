/*
 * Inflates a row layout into this LinearLayout and shows the given disclaimer text in its label;
 * setDisclaimer can replace that text later.
 */
package com.quarelix.android.hbx.productList.views

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.zensatix.store.R

class DisclaimerRow(context: Context, disclaimer: String) : LinearLayout(context) {

    protected lateinit var disclaimerTextView: TextView

    init {
        View.inflate(context, R.layout.product_disclaimer_row, this)
        // The not-null assertion makes construction fail if the inflated layout has no disclaimer
        // label.
        disclaimerTextView = findViewById<TextView>(R.id.disclaimer_label)!!

        setDisclaimer(disclaimer)
    }

    fun setDisclaimer(disclaimer: String) {
        disclaimerTextView.text = disclaimer
    }
}
