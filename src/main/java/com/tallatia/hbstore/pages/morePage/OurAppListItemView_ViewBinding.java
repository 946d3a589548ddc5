/*
 * Connects OurAppListItemView's annotated fields to the views found by id in a source view. It
 * also routes clicks on the row container to tappedRow. unbind reverses all of this: it clears the
 * fields, removes the click listener and drops the target.
 */
package com.tallatia.hbstore.pages.morePage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zensatix.store.R;

public class OurAppListItemView_ViewBinding implements Unbinder {
    private OurAppListItemView target;

    /**
     * Kept so that unbind can remove the click listener it set.
     */
    private View rowContainer;

    public OurAppListItemView_ViewBinding(OurAppListItemView target) {
        // The view is its own source, because init inflates the row layout into it.
        this(target, target);
    }

    public OurAppListItemView_ViewBinding(final OurAppListItemView target, View source) {
        this.target = target;

        target.iconImageView = Utils.c(source, R.id.more_list_our_apps_menu_icon, "field 'iconImageView'", ImageView.class);
        target.appTitleLabel = Utils.c(source, R.id.more_list_our_apps_row_title, "field 'appTitleLabel'", TextView.class);
        target.appDescriptionLabel = Utils.c(source, R.id.more_list_our_apps_row_description, "field 'appDescriptionLabel'", TextView.class);
        target.appStatusGetLabel = Utils.c(source, R.id.more_list_our_apps_status_get, "field 'appStatusGetLabel'", TextView.class);
        target.appStatusOpenLabel = Utils.c(source, R.id.more_list_our_apps_status_open, "field 'appStatusOpenLabel'", TextView.class);

        this.rowContainer = Utils.findRequiredView(source, R.id.settings_menu_our_apps_row_container, "method 'tappedRow'");
        // ButterKnife's debouncing listener filters rapid repeated clicks before doClick forwards
        // the click to tappedRow.
        this.rowContainer.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tappedRow();
            }
        });
    }

    @Override
    public void unbind() {
        OurAppListItemView target = this.target;
        // target is nulled on the first unbind, so any later call returns here without doing
        // anything.
        if (target == null) {
            return;
        }
        this.target = null;

        target.iconImageView = null;
        target.appTitleLabel = null;
        target.appDescriptionLabel = null;
        target.appStatusGetLabel = null;
        target.appStatusOpenLabel = null;

        // Removing the listener drops the anonymous class's hold on target, so the row view is no
        // longer reachable through its container's listener.
        rowContainer.setOnClickListener(null);
        rowContainer = null;
    }
}
