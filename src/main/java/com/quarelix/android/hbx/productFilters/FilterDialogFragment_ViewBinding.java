/*
 * Butter Knife view binding that assigns the required filter content FrameLayout to the fragment
 * on construction and nulls it again on unbind.
 */
package com.quarelix.android.hbx.productFilters;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensatix.store.R;

public class FilterDialogFragment_ViewBinding implements Unbinder {
  private FilterDialogFragment target;

  public FilterDialogFragment_ViewBinding(FilterDialogFragment target, View source) {
    this.target = target;

    target.filterContentView = Utils.findRequiredViewAsType(source, R.id.filter_content, "field 'filterContentView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    FilterDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind throw instead of running again.
    this.target = null;

    target.filterContentView = null;
  }
}
