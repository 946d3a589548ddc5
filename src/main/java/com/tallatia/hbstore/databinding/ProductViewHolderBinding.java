/*
 * Holds typed references to a product card's views (the outer container, name, price, image, body
 * layout and badge) as final fields, each assigned once in the constructor.
 */
package com.tallatia.hbstore.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ProductViewHolderBinding extends ViewDataBinding {
  public final LinearLayout container;

  public final TextView nameView;

  public final TextView priceView;

  public final ImageView imageView;

  public final ConstraintLayout bodyContainer;

  public final TextView badgeView;

  /**
   * Subclasses must pass the views in this order; name, price and badge are all TextViews, so a
   * swapped argument would still compile.
   */
  protected ProductViewHolderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, TextView nameView, TextView priceView, ImageView imageView,
      ConstraintLayout bodyContainer, TextView badgeView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.nameView = nameView;
    this.priceView = priceView;
    this.imageView = imageView;
    this.bodyContainer = bodyContainer;
    this.badgeView = badgeView;
  }
}
