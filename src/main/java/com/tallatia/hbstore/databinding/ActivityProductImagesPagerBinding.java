/*
 * Exposes the views of the product images pager layout as final fields and offers static inflate
 * methods that build the layout and return it as this type. A subclass must pass the views in the
 * constructor's field order.
 */
package com.tallatia.hbstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.store.R;

public abstract class ActivityProductImagesPagerBinding extends ViewDataBinding {
  public final RelativeLayout relativeLayout;

  public final AppCompatImageButton closeButton;

  public final RecyclerView recyclerView;

  public final AppCompatImageButton shareImageButton;

  protected ActivityProductImagesPagerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout relativeLayout, AppCompatImageButton closeButton,
      RecyclerView recyclerView, AppCompatImageButton shareImageButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.relativeLayout = relativeLayout;
    this.closeButton = closeButton;
    this.recyclerView = recyclerView;
    this.shareImageButton = shareImageButton;
  }

  public static ActivityProductImagesPagerBinding inflate(LayoutInflater inflater) {
    // Delegates to the two-argument overload with the default binding component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityProductImagesPagerBinding inflate(LayoutInflater inflater,
      Object component) {
    // Inflates with no parent and with attachToParent set to false, so the caller must add the
    // returned root view itself. The cast holds only if this layout maps to this binding type.
    return (ActivityProductImagesPagerBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.activity_product_images_pager, null, false, component);
  }

}
