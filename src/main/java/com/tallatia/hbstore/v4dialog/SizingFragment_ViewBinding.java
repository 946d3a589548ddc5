/*
 * Connects SizingFragment's progress bar, web view holder and web view to the views found by id in
 * the inflated source view; unbind clears those fields and drops the target.
 */
package com.tallatia.hbstore.v4dialog;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensatix.store.R;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

public class SizingFragment_ViewBinding implements Unbinder {
    private SizingFragment target;

    public SizingFragment_ViewBinding(SizingFragment target, View source) {
        this.target = target;

        target.progressBar = Utils.c(source, R.id.progressBar, "field 'progressBar'", CircleProgressBar.class);
        target.webViewHolder = Utils.c(source, R.id.webview_holder, "field 'webViewHolder'", RelativeLayout.class);
        target.webView = Utils.c(source, R.id.webview, "field 'webView'", WebView.class);
    }

    @Override
    public void unbind() {
        SizingFragment target = this.target;
        // A second unbind finds target null and returns without touching the fragment.
        if (target == null) {
            return;
        }
        this.target = null;

        target.progressBar = null;
        target.webViewHolder = null;
        target.webView = null;
    }
}
