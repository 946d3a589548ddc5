/*
 * Abstract binding for the home fragment layout. It exposes the main container, a frame that holds
 * the custom tab layout, a separator view and the ViewPager2 for the pages. The static inflate
 * overloads lead into ViewDataBinding.inflateInternal with fragment_home, the shorter one filling
 * in the default binding component. Each returns the concrete binding the library creates for that
 * layout.
 */
package com.tallatia.hbstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.tallatia.hbstore.pages.homePage.view.CustomTabLayout;
import com.zensatix.store.R;

public abstract class FragmentHomeBinding extends ViewDataBinding {
  @NonNull
  public final CustomTabLayout homeTabLayout;

  @NonNull
  public final ViewPager2 homeViewPager;

  @NonNull
  public final ConstraintLayout mainContainer;

  @NonNull
  public final View separatorLine;

  @NonNull
  public final FrameLayout tabLayoutContainer;

  /**
   * Every field is final and is set only here, from views the subclass has already found, so all
   * five are fixed once construction ends.
   */
  protected FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTabLayout homeTabLayout, ViewPager2 homeViewPager, ConstraintLayout mainContainer,
      View separatorLine, FrameLayout tabLayoutContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.homeTabLayout = homeTabLayout;
    this.homeViewPager = homeViewPager;
    this.mainContainer = mainContainer;
    this.separatorLine = separatorLine;
    this.tabLayoutContainer = tabLayoutContainer;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root at once; with false, root only
    // supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_home, root, attachToRoot, component);
  }
}
