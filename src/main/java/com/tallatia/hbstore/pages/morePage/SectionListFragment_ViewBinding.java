/*
 * Binds the fragment's RecyclerView and ProgressBar from the root view after the base class has
 * bound its own fields.
 */
package com.tallatia.hbstore.pages.morePage;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.zensatix.store.R;

public class SectionListFragment_ViewBinding extends BaseRecyclerViewFragment_ViewBinding {
  private SectionListFragment target;

  public SectionListFragment_ViewBinding(SectionListFragment target, View source) {
    // The base binding runs first, so its lookups on the same source view are done before these.
    super(target, source);
    this.target = target;

    // Both lookups throw if the layout lacks the id or holds a different view type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }
}
