/*
 * Abstract binding for the login web view fragment layout: a RelativeLayout that holds the
 * WebView, plus two ComposeViews, addedToBagView and loadingView. Both inflate overloads end in
 * inflateInternal with fragment_login_webview; the three-argument form uses the default binding
 * component.
 */
package com.tallatia.hbstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zensatix.store.R;

public abstract class FragmentLoginWebviewBinding extends ViewDataBinding {
  @NonNull
  public final ComposeView addedToBagView;

  @NonNull
  public final ComposeView loadingView;

  @NonNull
  public final WebView webView;

  @NonNull
  public final RelativeLayout webViewContainer;

  /**
   * The four views are stored once as final fields, so a caller that keeps the binding also keeps
   * these views, including the WebView, reachable.
   */
  protected FragmentLoginWebviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ComposeView addedToBagView, ComposeView loadingView, WebView webView,
      RelativeLayout webViewContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addedToBagView = addedToBagView;
    this.loadingView = loadingView;
    this.webView = webView;
    this.webViewContainer = webViewContainer;
  }

  @NonNull
  public static FragmentLoginWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the arguments on with the default binding component added.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLoginWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_login_webview, root, attachToRoot, component);
  }
}
