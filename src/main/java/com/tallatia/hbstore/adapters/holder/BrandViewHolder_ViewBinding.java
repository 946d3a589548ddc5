/*
 * Connects a BrandViewHolder to its row layout. The constructor looks up the required cell_text
 * view and stores it in the holder's text field, and unbind clears that field again.
 */
package com.tallatia.hbstore.adapters.holder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensatix.store.R;
import com.neopixl.pixlui.components.textview.TextView;

public class BrandViewHolder_ViewBinding implements Unbinder {
  private BrandViewHolder target;

  public BrandViewHolder_ViewBinding(BrandViewHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.cell_text, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    BrandViewHolder target = this.target;
    // A second unbind throws instead of doing nothing, because the first call drops the target
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
