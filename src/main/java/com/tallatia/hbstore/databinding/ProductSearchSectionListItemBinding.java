/*
 * Holds the container, title text, separator line and see-all text of a search section header as
 * final fields, together with the view model that the implementation calls when the title is
 * tapped.
 */
package com.tallatia.hbstore.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.tallatia.hbstore.databinding.viewmodel.ProductSearchViewModel;

public abstract class ProductSearchSectionListItemBinding extends ViewDataBinding {
  public final ConstraintLayout container;

  public final TextView titleView;

  /**
   * A plain View rather than a TextView; it is mapped through its id.
   */
  public final View separatorView;

  public final TextView seeAllView;

  protected ProductSearchViewModel mViewModel;

  protected ProductSearchSectionListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout container, TextView titleView, View separatorView,
      TextView seeAllView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.titleView = titleView;
    this.separatorView = separatorView;
    this.seeAllView = seeAllView;
  }
}
