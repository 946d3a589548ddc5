/*
 * Holds the single ImageView of a product preview row as a final field, assigned once from the
 * view passed to the constructor.
 */
package com.tallatia.hbstore.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class ProductPreviewImageViewHolderBinding extends ViewDataBinding {
  public final ImageView productImageView;

  protected ProductPreviewImageViewHolderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView productImageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.productImageView = productImageView;
  }
}
