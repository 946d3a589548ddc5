package com.tallatia.hbstore.adapters.holder;

import androidx.recyclerview.widget.RecyclerView;

import com.neopixl.pixlui.components.textview.TextView;

public class BrandViewHolder extends RecyclerView.ViewHolder {

    /**
     * Assigned by the generated binding, so it stays null until binding runs.
     */
    TextView textView;

    protected BrandViewHolder() { super(null); }
}
