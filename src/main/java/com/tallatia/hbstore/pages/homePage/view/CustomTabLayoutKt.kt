package com.tallatia.hbstore.pages.homePage.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.zensatix.store.R

/**
 * Highlighted tabs use the error colour and all others use primary. The caller attaches the
 * returned view as a tab's custom view.
 */
fun Context.createCustomTabView(title: String, isHighlight:Boolean): View {
    // Inflate the custom layout (item_custom_tab.xml)
    val view = LayoutInflater.from(this).inflate(R.layout.item_custom_tab, null)

    // Set the title in the TextView
    val titleTextView = view.findViewById<TextView>(R.id.tvTitle)!!
    titleTextView.text = title
    titleTextView.setTextColor(ContextCompat.getColor(this, if(isHighlight) R.color.error else R.color.primary))

    // Ensure the TextView is fixed and not scalable
    val layoutParams = titleTextView.layoutParams as? ConstraintLayout.LayoutParams
    // Wrap-content width keeps the title at its text width rather than stretching to the tab's
    // width.
    layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT  // Ensure it doesn't scale
    titleTextView.layoutParams = layoutParams

    // Set the main view's size for minimal additional space
    view.layoutParams = ConstraintLayout.LayoutParams(
        ConstraintLayout.LayoutParams.WRAP_CONTENT,
        ConstraintLayout.LayoutParams.WRAP_CONTENT
    )

    return view
}
