/*
 * Holds the root ConstraintLayout and one ComposeView, both set once by a subclass, and inflates
 * the layout through ViewDataBinding.inflateInternal.
 */
package com.tallatia.hbstore.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zensatix.store.R;

public abstract class ActivitySplashBinding extends ViewDataBinding {

  public final ConstraintLayout rootLayout;

  public final ComposeView mainContent;

  /**
   * Assigns each final field once, after super; the int is passed through as the local field
   * count.
   */
  protected ActivitySplashBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout rootLayout, ComposeView mainContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.mainContent = mainContent;
  }

  public static ActivitySplashBinding inflate(LayoutInflater inflater) {
    Object component = DataBindingUtil.getDefaultComponent();
    return ActivitySplashBinding.inflateWithComponent(inflater, component);
  }

  @Deprecated
  public static ActivitySplashBinding inflateWithComponent(LayoutInflater inflater,
      Object component) {
    // With a null parent and attachToParent false the root comes back unattached, and a binding of
    // another type fails the cast.
    return (ActivitySplashBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_splash, null, false, component);
  }
}
