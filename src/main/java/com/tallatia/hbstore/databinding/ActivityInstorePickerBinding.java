/*
 * Holds two ComposeView references, contentView and topToolBar, that a subclass sets once, and
 * inflates its layout through ViewDataBinding.inflateInternal.
 */
package com.tallatia.hbstore.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zensatix.store.R;

public abstract class ActivityInstorePickerBinding extends ViewDataBinding {

  public final ComposeView contentView;

  public final ComposeView topToolBar;

  protected ActivityInstorePickerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ComposeView contentView, ComposeView topToolBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentView = contentView;
    this.topToolBar = topToolBar;
  }

  /**
   * Uses the default component from DataBindingUtil; inflateWithComponent takes a component
   * explicitly.
   */
  public static ActivityInstorePickerBinding inflate(LayoutInflater inflater) {
    Object component = DataBindingUtil.getDefaultComponent();
    return ActivityInstorePickerBinding.inflateWithComponent(inflater, component);
  }

  @Deprecated
  public static ActivityInstorePickerBinding inflateWithComponent(
      LayoutInflater inflater, Object component) {
    // A null parent and false for attachToParent leave the root unattached. The cast throws
    // ClassCastException if another binding type comes back.
    return (ActivityInstorePickerBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_instore_picker, null, false, component);
  }
}
