/*
 * Abstract binding for the address book fragment layout, whose only bound view is a ComposeView
 * that is also the layout root. Both inflate overloads end in ViewDataBinding.inflateInternal with
 * fragment_address_book; the three-argument form supplies the default binding component.
 */
package com.tallatia.hbstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zensatix.store.R;

public abstract class FragmentAddressBookBinding extends ViewDataBinding {
  @NonNull
  public final ComposeView composeContent;

  /**
   * composeContent is set once and never reassigned, so callers can hold it for the binding's
   * lifetime.
   */
  protected FragmentAddressBookBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ComposeView composeContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.composeContent = composeContent;
  }

  @NonNull
  public static FragmentAddressBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddressBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_address_book, root, attachToRoot, component);
  }
}
