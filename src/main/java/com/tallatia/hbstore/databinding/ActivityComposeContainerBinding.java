/*
 * Inflates the compose container layout and exposes its two ComposeView hosts, one for the toolbar
 * and one for the content, as final fields. inflate supplies the default binding component to
 * inflateWith, which inflates with a null parent and no attachment and returns the binding of this
 * type produced by the data binding runtime.
 */
package com.tallatia.hbstore.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zensatix.store.R;

public abstract class ActivityComposeContainerBinding extends ViewDataBinding {
  public final ComposeView contentCompose;

  public final ComposeView toolbarCompose;

  protected ActivityComposeContainerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ComposeView contentCompose, ComposeView toolbarCompose) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentCompose = contentCompose;
    this.toolbarCompose = toolbarCompose;
  }

  public static ActivityComposeContainerBinding inflate(LayoutInflater inflater) {
    return inflateWith(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityComposeContainerBinding inflateWith(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<ActivityComposeContainerBinding>inflateInternal(inflater, R.layout.activity_compose_container, null, false, component);
  }
}
