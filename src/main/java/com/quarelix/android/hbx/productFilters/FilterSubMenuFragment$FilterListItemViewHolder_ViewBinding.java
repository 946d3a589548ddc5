/*
 * Connects a list-row holder to the views of its inflated row. The constructor fills the holder's
 * six view fields from the source view and sends debounced clicks on the row container to
 * tappedListItem. It keeps that container so unbind can detach the listener later. unbind clears
 * the holder's fields and the listener, and may run at most once per binding: a second call finds
 * target already null and throws. Construction is marked for the UI thread.
 */
package com.quarelix.android.hbx.productFilters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zensatix.store.R;

public class FilterSubMenuFragment$FilterListItemViewHolder_ViewBinding implements Unbinder {
    private FilterSubMenuFragment.FilterListItemViewHolder target;

    /**
     * Held only so unbind can remove the click listener set in the constructor.
     */
    private View listItemView;

    @UiThread
    public FilterSubMenuFragment$FilterListItemViewHolder_ViewBinding(final FilterSubMenuFragment.FilterListItemViewHolder target, View source) {
        this.target = target;

        View view;
        target.titleLabel = Utils.c(source, R.id.title_label, "field 'titleLabel'", TextView.class);
        target.checkmarkImageView = Utils.c(source, R.id.checkmark_imageview, "field 'checkmarkImageView'", ImageView.class);
        target.nextLevelImageView = Utils.c(source, R.id.arrow, "field 'nextLevelImageView'", ImageView.class);
        target.childrenLabel = Utils.c(source, R.id.childrenValueLabel, "field 'childrenLabel'", TextView.class);
        target.colorLabel = Utils.c(source, R.id.color_label, "field 'colorLabel'", ImageView.class);
        target.colorView = Utils.c(source, R.id.color_view, "field 'colorView'", LinearLayout.class);
        // ButterKnife's findRequiredView throws when R.id.filterListItem is missing, naming the
        // method in its message, so a layout without the row container fails at bind time rather
        // than on the first tap.
        view = Utils.findRequiredView(source, R.id.filterListItem, "method 'tappedListItem'");
        listItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.tappedListItem();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FilterSubMenuFragment.FilterListItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any later unbind call hit the check above.
        this.target = null;

        target.titleLabel = null;
        target.checkmarkImageView = null;
        target.nextLevelImageView = null;
        target.childrenLabel = null;
        target.colorLabel = null;
        target.colorView = null;

        listItemView.setOnClickListener(null);
        listItemView = null;
    }
}
