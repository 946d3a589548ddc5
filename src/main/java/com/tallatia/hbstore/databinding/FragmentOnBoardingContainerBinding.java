/*
 * Abstract binding for the onboarding container layout: a title and a subtitle TextView, a
 * FrameLayout container and a top Guideline from ConstraintLayout. Both inflate overloads reach
 * inflateInternal with fragment_on_boarding_container, the shorter one adding the default binding
 * component.
 */
package com.tallatia.hbstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zensatix.store.R;

public abstract class FragmentOnBoardingContainerBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final TextView subTitleText;

  @NonNull
  public final TextView titleText;

  /**
   * The fields are assigned once from views found by the subclass. topGuideline keeps its
   * Guideline type, so callers can adjust it with Guideline methods such as setGuidelineBegin.
   */
  protected FragmentOnBoardingContainerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout container, Guideline topGuideline, TextView subTitleText,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.topGuideline = topGuideline;
    this.subTitleText = subTitleText;
    this.titleText = titleText;
  }

  @NonNull
  public static FragmentOnBoardingContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOnBoardingContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_on_boarding_container, root, attachToRoot, component);
  }
}
