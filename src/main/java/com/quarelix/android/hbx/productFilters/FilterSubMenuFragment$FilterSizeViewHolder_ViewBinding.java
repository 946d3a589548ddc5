/*
 * Binds a size-chip holder to its row. The constructor fills viewBg and textLabel from the source
 * view and sends debounced clicks on the background view to tappedSizeItem. unbind clears both
 * fields and removes that listener, and throws if it is called twice.
 */
package com.quarelix.android.hbx.productFilters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zensatix.store.R;

public class FilterSubMenuFragment$FilterSizeViewHolder_ViewBinding implements Unbinder {
    private FilterSubMenuFragment.FilterSizeViewHolder target;

    private View bgView;

    @UiThread
    public FilterSubMenuFragment$FilterSizeViewHolder_ViewBinding(final FilterSubMenuFragment.FilterSizeViewHolder target, View source) {
        this.target = target;

        View view;
        // The same bg_view is both the viewBg field and the click target, so it is looked up once
        // and reused for both.
        view = Utils.findRequiredView(source, R.id.bg_view, "field 'viewBg' and method 'tappedSizeItem'");
        target.viewBg = Utils.a(view, R.id.bg_view, "field 'viewBg'", ConstraintLayout.class);
        // Kept so unbind can detach the listener set just below.
        bgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.tappedSizeItem();
            }
        });
        target.textLabel = Utils.c(source, R.id.text_label, "field 'textLabel'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FilterSubMenuFragment.FilterSizeViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewBg = null;
        target.textLabel = null;

        bgView.setOnClickListener(null);
        bgView = null;
    }
}
