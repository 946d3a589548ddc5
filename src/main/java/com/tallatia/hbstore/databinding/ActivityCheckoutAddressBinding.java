/*
 * Inflates the checkout address layout and exposes its two ComposeView hosts as final fields, one
 * for the toolbar and one for the content. inflate supplies the default binding component to
 * inflateWith, which hands the layout id to the data binding runtime and returns a binding of this
 * type whose constructor fills both fields.
 */
package com.tallatia.hbstore.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zensatix.store.R;

public abstract class ActivityCheckoutAddressBinding extends ViewDataBinding {
  public final ComposeView contentCompose;

  public final ComposeView toolbarCompose;

  protected ActivityCheckoutAddressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ComposeView contentCompose, ComposeView toolbarCompose) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentCompose = contentCompose;
    this.toolbarCompose = toolbarCompose;
  }

  public static ActivityCheckoutAddressBinding inflate(LayoutInflater inflater) {
    return inflateWith(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCheckoutAddressBinding inflateWith(LayoutInflater inflater,
      Object component) {
    // A null parent with attach set to false leaves the new root detached, so the caller must add
    // binding.getRoot() to a window or container itself.
    return ViewDataBinding.<ActivityCheckoutAddressBinding>inflateInternal(inflater, R.layout.activity_checkout_address, null, false, component);
  }
}
