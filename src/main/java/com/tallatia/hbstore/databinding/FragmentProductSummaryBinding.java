/*
 * Abstract binding for the product summary fragment layout, exposing a RelativeLayout container, a
 * WebView, a summary TextView, a ProgressBar and a ScrollView. The static inflate overloads
 * inflate fragment_product_summary through ViewDataBinding.inflateInternal, which returns the
 * concrete binding the library has for that layout. The three-argument overload fills in the
 * default binding component.
 */
package com.tallatia.hbstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zensatix.store.R;

public abstract class FragmentProductSummaryBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final WebView webView;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Each view is stored once in a final field and is never reassigned.
   */
  protected FragmentProductSummaryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout containerLayout, WebView webView, TextView summaryText,
      ProgressBar loadingBar, ScrollView scrollView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerLayout = containerLayout;
    this.webView = webView;
    this.summaryText = summaryText;
    this.loadingBar = loadingBar;
    this.scrollView = scrollView;
  }

  @NonNull
  public static FragmentProductSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The shorter overload supplies DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProductSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root immediately; with false, root only
    // supplies layout params.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_product_summary, root, attachToRoot, component);
  }
}
