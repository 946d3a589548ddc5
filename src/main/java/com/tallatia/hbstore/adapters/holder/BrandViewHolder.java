/*
 * Holds one brand list row and keeps its text view, which the binding class in this package fills.
 */
package com.tallatia.hbstore.adapters.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.neopixl.pixlui.components.textview.TextView;

public class BrandViewHolder extends RecyclerView.ViewHolder {

    TextView textView;

    protected BrandViewHolder(View itemView) { super(itemView); }
}
