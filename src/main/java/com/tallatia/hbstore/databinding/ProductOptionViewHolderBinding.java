/*
 * Holds final, typed references to the views of a product option row, covering the size and
 * quantity selectors and an add-to-bag button with its label and progress bar, so callers and the
 * implementation class reach those views without any lookups.
 */
package com.tallatia.hbstore.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ProductOptionViewHolderBinding extends ViewDataBinding {
  public final ProgressBar addCartProgressBar;

  public final FrameLayout addToBagButton;

  public final TextView addToBagButtonLabel;

  public final LinearLayout quantityButton;

  public final Space quantitySpace;

  public final LinearLayout selectorsContainer;

  public final LinearLayout sizesButton;

  public final TextView tvQuantity;

  public final TextView tvSelectedQuantity;

  public final TextView tvSelectedSize;

  public final TextView tvSize;

  /**
   * Takes one view per field in a fixed order. Several parameters share a type (four TextViews,
   * three LinearLayouts), so a subclass that swaps two arguments still compiles but binds the
   * wrong view to a field.
   */
  protected ProductOptionViewHolderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar addCartProgressBar, FrameLayout addToBagButton, TextView addToBagButtonLabel,
      LinearLayout quantityButton, Space quantitySpace, LinearLayout selectorsContainer,
      LinearLayout sizesButton, TextView tvQuantity, TextView tvSelectedQuantity,
      TextView tvSelectedSize, TextView tvSize) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addCartProgressBar = addCartProgressBar;
    this.addToBagButton = addToBagButton;
    this.addToBagButtonLabel = addToBagButtonLabel;
    this.quantityButton = quantityButton;
    this.quantitySpace = quantitySpace;
    this.selectorsContainer = selectorsContainer;
    this.sizesButton = sizesButton;
    this.tvQuantity = tvQuantity;
    this.tvSelectedQuantity = tvSelectedQuantity;
    this.tvSelectedSize = tvSelectedSize;
    this.tvSize = tvSize;
  }
}
