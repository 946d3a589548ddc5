/*
 * Holds typed references to the views of the checkout summary screen layout, so callers reach them
 * as fields instead of by id lookups. The fields are final and set once by the constructor, which
 * a concrete subclass calls after it has located each view.
 */
package com.tallatia.hbstore.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public abstract class ActivityCheckoutSummaryBinding extends ViewDataBinding {
  public final AppBarLayout appBarLayout;

  public final RecyclerView orderItemsRecyclerView;

  public final View separatorLine;

  public final TextView titleLabel;

  public final Toolbar toolBar;

  /**
   * Arguments after the local field count must come in this exact order, since each one is
   * assigned to the field of the same name.
   */
  protected ActivityCheckoutSummaryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, RecyclerView orderItemsRecyclerView, View separatorLine,
      TextView titleLabel, Toolbar toolBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.orderItemsRecyclerView = orderItemsRecyclerView;
    this.separatorLine = separatorLine;
    this.titleLabel = titleLabel;
    this.toolBar = toolBar;
  }
}
