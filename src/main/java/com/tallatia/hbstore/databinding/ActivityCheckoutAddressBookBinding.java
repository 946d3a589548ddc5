/*
 * Inflates the checkout address book layout and holds its toolbar ComposeView and a
 * FragmentContainerView, so screen code reaches both through final fields instead of view lookups.
 * inflate supplies the default binding component and delegates to inflateWith, which asks the data
 * binding runtime for a binding of this layout.
 */
package com.tallatia.hbstore.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.zensatix.store.R;

public abstract class ActivityCheckoutAddressBookBinding extends ViewDataBinding {
  /**
   * The binding only keeps this reference; nothing here adds fragments to the container.
   */
  public final FragmentContainerView fragmentContainer;

  public final ComposeView toolbarCompose;

  protected ActivityCheckoutAddressBookBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FragmentContainerView fragmentContainer, ComposeView toolbarCompose) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContainer = fragmentContainer;
    this.toolbarCompose = toolbarCompose;
  }

  public static ActivityCheckoutAddressBookBinding inflate(LayoutInflater inflater) {
    return inflateWith(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCheckoutAddressBookBinding inflateWith(LayoutInflater inflater,
      Object component) {
    // Inflated with no parent and not attached, so the caller attaches binding.getRoot() itself.
    return ViewDataBinding.<ActivityCheckoutAddressBookBinding>inflateInternal(inflater, R.layout.activity_checkout_address_book, null, false, component);
  }
}
