/*
 * Holds the views of a home feature banner cell as final fields set once by the constructor: a
 * ComposeView, a RecyclerView, a ConstraintLayout and two TextViews. The ComposeView lets this
 * cell host Compose content beside the RecyclerView list.
 */
package com.tallatia.hbstore.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class CellFeatureBannerHomeBinding extends ViewDataBinding {
  public final ComposeView productsListingComposeView;

  public final RecyclerView recyclerView;

  /**
   * Typed as a ConstraintLayout despite its name, so callers get that type.
   */
  public final ConstraintLayout relativeLayout;

  public final TextView itemNameLabel;

  public final TextView seeAllLabel;

  protected CellFeatureBannerHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ComposeView productsListingComposeView, RecyclerView recyclerView,
      ConstraintLayout relativeLayout, TextView itemNameLabel, TextView seeAllLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.productsListingComposeView = productsListingComposeView;
    this.recyclerView = recyclerView;
    this.relativeLayout = relativeLayout;
    this.itemNameLabel = itemNameLabel;
    this.seeAllLabel = seeAllLabel;
  }
}
