/*
 * Inflates the checkout layout and exposes a ConstraintLayout and a ComposeView as final fields
 * set once by the constructor. The static inflate uses the default binding component and forwards
 * to inflateWith, which inflates with no parent and returns the binding the data binding runtime
 * builds.
 */
package com.tallatia.hbstore.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zensatix.store.R;

public abstract class ActivityCheckoutBinding extends ViewDataBinding {
  /**
   * Typed as ConstraintLayout, so callers can use its constraint APIs without a cast.
   */
  public final ConstraintLayout mainContent;

  public final ComposeView composeView;

  protected ActivityCheckoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout mainContent, ComposeView composeView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mainContent = mainContent;
    this.composeView = composeView;
  }

  public static ActivityCheckoutBinding inflate(LayoutInflater inflater) {
    return inflateWith(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCheckoutBinding inflateWith(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<ActivityCheckoutBinding>inflateInternal(inflater, R.layout.activity_checkout, null, false, component);
  }
}
