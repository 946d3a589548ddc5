/*
 * Holds the two TextViews of a calendar item cell, ctaButton and titleLabel, as final fields set
 * once by the constructor, which takes them in that order.
 */
package com.tallatia.hbstore.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class CellCalendarItemBinding extends ViewDataBinding {
  public final TextView ctaButton;

  public final TextView titleLabel;

  protected CellCalendarItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView ctaButton, TextView titleLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ctaButton = ctaButton;
    this.titleLabel = titleLabel;
  }
}
