/*
 * Holds typed handles for the main screen's views. These are the toolbar and its shadow, the
 * search view, logo, splash background, progress bar and tab host, the main ConstraintLayout, and
 * a CoordinatorLayout and a FrameLayout. The protected constructor is the only place they are set.
 * It passes the binding component, root and local field count to ViewDataBinding and stores the
 * ten views unchanged.
 */
package com.tallatia.hbstore.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.tallatia.layout.WeiXinTabHost;

public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar appBar;

  @NonNull
  public final CoordinatorLayout fragContainer;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final AppCompatImageView logoView;

  @NonNull
  public final WeiXinTabHost mainActivityTabbarView;

  @NonNull
  public final ConstraintLayout mainContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final View splashBackgroundView;

  @NonNull
  public final View toolbarShadow;

  /**
   * Parameter order follows the field order, which differs from the slot order used by
   * ActivityMainBindingImpl. For example, appBar comes first here but is filled from slot 2.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Toolbar appBar, CoordinatorLayout fragContainer, FrameLayout fragmentContainer,
      AppCompatImageView logoView, WeiXinTabHost mainActivityTabbarView, ConstraintLayout mainContainer,
      ProgressBar progressBar, SearchView searchView, View splashBackgroundView,
      View toolbarShadow) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.fragContainer = fragContainer;
    this.fragmentContainer = fragmentContainer;
    this.logoView = logoView;
    this.mainActivityTabbarView = mainActivityTabbarView;
    this.mainContainer = mainContainer;
    this.progressBar = progressBar;
    this.searchView = searchView;
    this.splashBackgroundView = splashBackgroundView;
    this.toolbarShadow = toolbarShadow;
  }
}
