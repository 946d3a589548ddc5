/*
 * Inflates a layout made of a RelativeLayout root, a toolbar ComposeView, a WebView and a
 * ProgressBar, and exposes each as a final field. inflate forwards the default binding component
 * to inflateWith, which inflates the layout detached from any parent and returns the binding built
 * by the data binding runtime.
 */
package com.tallatia.hbstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zensatix.store.R;

public abstract class ActivityCheckoutNicepayWebviewBinding extends ViewDataBinding {
  public final ProgressBar progressBar;

  public final ComposeView toolbarCompose;

  /**
   * Only the reference is held; none of this WebView's settings or content are set here.
   */
  public final WebView webView;

  /**
   * This is the root view itself; the Impl constructor clears its tag before tagging the root with
   * the binding.
   */
  public final RelativeLayout rootLayout;

  protected ActivityCheckoutNicepayWebviewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ProgressBar progressBar, ComposeView toolbarCompose, WebView webView,
      RelativeLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.toolbarCompose = toolbarCompose;
    this.webView = webView;
    this.rootLayout = rootLayout;
  }

  public static ActivityCheckoutNicepayWebviewBinding inflate(LayoutInflater inflater) {
    return inflateWith(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCheckoutNicepayWebviewBinding inflateWith(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<ActivityCheckoutNicepayWebviewBinding>inflateInternal(inflater, R.layout.activity_checkout_nicepay_webview, null, false, component);
  }
}
