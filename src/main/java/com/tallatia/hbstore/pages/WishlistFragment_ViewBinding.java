/*
 * Connects WishlistFragment to its inflated layout. The constructor assigns the swipe-refresh
 * layout, the list, the progress bar and the empty-state group from the source view by resource
 * ID, and unbind clears those four fields again. The fields are written directly, so they must
 * stay non-private in the fragment.
 */
package com.tallatia.hbstore.pages;

import android.view.View;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensatix.store.R;

public class WishlistFragment_ViewBinding implements Unbinder {
  private WishlistFragment target;

  public WishlistFragment_ViewBinding(WishlistFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.b(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.b(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.b(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.emptyView = Utils.b(source, R.id.emptyViewGroup, "field 'emptyView'", Group.class);
  }

  @Override
  public void unbind() {
    WishlistFragment target = this.target;
    // A second unbind throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.progressBar = null;
    target.emptyView = null;
  }
}
