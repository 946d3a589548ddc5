/*
 * Declares typed handles for the sizing screen: a back image button, a size label with its
 * FrameLayout container, and a RelativeLayout. It also provides factories that inflate
 * activity_sizing. The constructor stores the four views passed by a subclass, and inflate
 * delegates to inflateWithComponent with the default component.
 */
package com.tallatia.hbstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zensatix.store.R;

public abstract class ActivitySizingBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageButton backImageb;

  @NonNull
  public final FrameLayout sizeContainer;

  @NonNull
  public final TextView sizeLabel;

  @NonNull
  public final RelativeLayout sizingLayout;

  protected ActivitySizingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageButton backImageb, FrameLayout sizeContainer, TextView sizeLabel,
      RelativeLayout sizingLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backImageb = backImageb;
    this.sizeContainer = sizeContainer;
    this.sizeLabel = sizeLabel;
    this.sizingLayout = sizingLayout;
  }

  @NonNull
  public static ActivitySizingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySizingBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      Object component) {
    // The null parent and false attachToParent leave the root detached, and the result is cast to
    // this abstract type.
    return (ActivitySizingBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_sizing, null, false, component);
  }
}
