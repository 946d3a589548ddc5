/*
 * Binds the currency list fragment's search field, progress bar and recycler view after the base
 * fragment binding has bound its own views.
 */
package com.tallatia.hbstore.pages.morePage;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.quarelix.android.common.ui.controls.BackButtonAwareEditText;
import com.zensatix.store.R;

public class CurrencyListFragment_ViewBinding extends BaseRecyclerViewFragment_ViewBinding {
  private CurrencyListFragment target;

  public CurrencyListFragment_ViewBinding(CurrencyListFragment target, View source) {
    // super runs first so the base class's bindings are in place before these fields are filled.
    super(target, source);

    this.target = target;

    target.searchTextField = Utils.b(source, R.id.search_textfield, "field 'searchTextField'", BackButtonAwareEditText.class);
    target.progressBar = Utils.b(source, com.stripe.android.R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.recyclerView = Utils.b(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
  }
}
