/*
 * Butter Knife view binding for the filter main menu fragment. The constructor looks up four
 * required views by id and assigns them to the fragment's fields. It also wires the clear-all
 * button to tappedClearAllButton through a debouncing click listener. unbind reverses this: it
 * throws if already called, nulls the fields and detaches the listener.
 */
package com.quarelix.android.hbx.productFilters;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zensatix.store.R;

public class FilterMainMenuFragment_ViewBinding implements Unbinder {
  private FilterMainMenuFragment target;

  private View clearAllView;

  public FilterMainMenuFragment_ViewBinding(final FilterMainMenuFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.clear_all_button, "field 'clearAllButton' and method 'tappedClearAllButton'");
    target.clearAllButton = Utils.castView(view, R.id.clear_all_button, "field 'clearAllButton'", Button.class);
    // The clear-all view is kept so that unbind can remove its click listener, which holds a
    // reference to the fragment.
    clearAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tappedClearAllButton();
      }
    });
    target.doneButton = Utils.findRequiredViewAsType(source, R.id.done_button, "field 'doneButton'", Button.class);
    // The progress bar id is taken from the Stripe library's resource class rather than the app's.
    target.progressBar = Utils.findRequiredViewAsType(source, com.stripe.android.R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.filterRecyclerView = Utils.findRequiredViewAsType(source, R.id.filter_recyclerview, "field 'filterRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FilterMainMenuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clearAllButton = null;
    target.doneButton = null;
    target.progressBar = null;
    target.filterRecyclerView = null;

    clearAllView.setOnClickListener(null);
    clearAllView = null;
  }
}
