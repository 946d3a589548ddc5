/*
 * Holds four view references (a FrameLayout, a ConstraintLayout Guideline, a TabLayout and a
 * ViewPager2) that a subclass sets once. It inflates the layout through
 * ViewDataBinding.inflateInternal and casts the result to this type.
 */
package com.tallatia.hbstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.zensatix.store.R;

public abstract class ActivityOnBoardingBinding extends ViewDataBinding {

  public final FrameLayout frameLayout;

  public final Guideline glBottom;

  public final TabLayout tabLayout;

  public final ViewPager2 viewPager;

  /**
   * Each final field is assigned exactly once, after super receives the component, root and local
   * field count.
   */
  protected ActivityOnBoardingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout frameLayout, Guideline glBottom,
      TabLayout tabLayout, ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameLayout = frameLayout;
    this.glBottom = glBottom;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  public static ActivityOnBoardingBinding inflate(LayoutInflater inflater) {
    Object component = DataBindingUtil.getDefaultComponent();
    return ActivityOnBoardingBinding.inflateWithComponent(inflater, component);
  }

  @Deprecated
  public static ActivityOnBoardingBinding inflateWithComponent(LayoutInflater inflater,
      Object component) {
    // A null parent with attachToParent false returns an unattached root, and a binding of another
    // type fails the cast.
    return (ActivityOnBoardingBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_on_boarding, null, false, component);
  }
}
