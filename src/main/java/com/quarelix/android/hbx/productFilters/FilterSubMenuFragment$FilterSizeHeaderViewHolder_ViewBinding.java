/*
 * Binds a size-section header holder to its row. The constructor stores the holder and fills its
 * single label field from the source view, and unbind clears that field again. A second unbind
 * call throws, because the first one sets target to null.
 */
package com.quarelix.android.hbx.productFilters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensatix.store.R;

public class FilterSubMenuFragment$FilterSizeHeaderViewHolder_ViewBinding implements Unbinder {
    private FilterSubMenuFragment.FilterSizeHeaderViewHolder target;

    @UiThread
    public FilterSubMenuFragment$FilterSizeHeaderViewHolder_ViewBinding(FilterSubMenuFragment.FilterSizeHeaderViewHolder target, View source) {
        this.target = target;

        target.sectionLabel = Utils.c(source, R.id.title_label, "field 'sectionLabel'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FilterSubMenuFragment.FilterSizeHeaderViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sectionLabel = null;
    }
}
