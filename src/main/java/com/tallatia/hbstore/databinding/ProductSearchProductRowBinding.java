/*
 * Holds the views of a product row in the search results (container, price text, brand, thumbnail
 * and name) as final fields, together with the mutable inputs the implementation binds from: a
 * view model, a Product, the row's list position and an image URL.
 */
package com.tallatia.hbstore.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.tallatia.hbstore.databinding.viewmodel.ProductSearchViewModel;
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product;

public abstract class ProductSearchProductRowBinding extends ViewDataBinding {
  public final LinearLayout container;

  public final TextView productView;

  public final TextView brandNameView;

  public final ImageView thumbnailView;

  public final TextView productNameView;

  protected ProductSearchViewModel mViewModel;

  protected Product mProduct;

  /**
   * Boxed, so it can be null; it is passed to the view model on a click exactly as it is.
   */
  protected Integer mPosition;

  /**
   * Loaded into the thumbnail apart from mProduct, under its own dirty bit.
   */
  protected String mImageUrl;

  protected ProductSearchProductRowBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout container, TextView productView, TextView brandNameView,
      ImageView thumbnailView, TextView productNameView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.productView = productView;
    this.brandNameView = brandNameView;
    this.thumbnailView = thumbnailView;
    this.productNameView = productNameView;
  }
}
