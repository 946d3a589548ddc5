/*
 * Keeps the container, query text and delete button of a recent-search row as final fields,
 * together with the view model and the query string that the implementation reads to fill the text
 * and to handle both clicks.
 */
package com.tallatia.hbstore.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.tallatia.hbstore.databinding.viewmodel.ProductSearchViewModel;

public abstract class ProductSearchRecentListItemBinding extends ViewDataBinding {
  public final ConstraintLayout container;

  public final TextView queryView;

  public final FrameLayout deleteButton;

  protected ProductSearchViewModel mViewModel;

  protected String mQuery;

  protected ProductSearchRecentListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout container, TextView queryView,
      FrameLayout deleteButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.queryView = queryView;
    this.deleteButton = deleteButton;
  }
}
