/*
 * Exposes the count text, description text and container of a search-count row as final fields,
 * together with a mutable mViewModel that the implementation reads when the row is clicked.
 */
package com.tallatia.hbstore.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.tallatia.hbstore.databinding.viewmodel.ProductSearchViewModel;

public abstract class ProductSearchCountListItemBinding extends ViewDataBinding {
  public final TextView countView;

  public final ConstraintLayout container;

  public final TextView descriptionView;

  /**
   * May be null; the click handler checks it before calling it.
   */
  protected ProductSearchViewModel mViewModel;

  protected ProductSearchCountListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView countView, ConstraintLayout container,
      TextView descriptionView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.countView = countView;
    this.container = container;
    this.descriptionView = descriptionView;
  }
}
