/*
 * Declares typed handles for the extra field entry screen: its app bar, toolbar, title and
 * disclaimer labels with their containers, and a text field. It also provides factories that
 * inflate activity_extra_field_entry. A subclass supplies the views to the constructor, which
 * stores each once in a final field. inflate passes the call to inflateWithComponent with the
 * default component.
 */
package com.tallatia.hbstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.zensatix.store.R;

public abstract class ActivityExtraFieldEntryBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final FrameLayout disclaimerContainer;

  @NonNull
  public final TextView disclaimerLabel;

  @NonNull
  public final EditText textField;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final FrameLayout titleLabelContainer;

  @NonNull
  public final Toolbar toolBar;

  protected ActivityExtraFieldEntryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, FrameLayout disclaimerContainer, TextView disclaimerLabel,
      EditText textField, TextView titleLabel, FrameLayout titleLabelContainer, Toolbar toolBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.disclaimerContainer = disclaimerContainer;
    this.disclaimerLabel = disclaimerLabel;
    this.textField = textField;
    this.titleLabel = titleLabel;
    this.titleLabelContainer = titleLabelContainer;
    this.toolBar = toolBar;
  }

  /**
   * Uses DataBindingUtil's default component; callers with a custom DataBindingComponent can go
   * through the deprecated overload instead.
   */
  @NonNull
  public static ActivityExtraFieldEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityExtraFieldEntryBinding inflateWithComponent(
      @NonNull LayoutInflater inflater, Object component) {
    // Passing a null parent with attachToParent false leaves the inflated root unattached, for the
    // caller to place.
    return (ActivityExtraFieldEntryBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_extra_field_entry, null, false, component);
  }
}
