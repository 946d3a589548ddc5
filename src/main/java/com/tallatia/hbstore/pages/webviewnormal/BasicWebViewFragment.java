/*
 * Base fragment for web content: onCreateView inflates the layout whose id getLayoutId returns,
 * then onViewCreated passes that view to setupViews, which finds the progress bar, web view and
 * frame by id and installs a KitKatCompatibleWebViewClient on the web view. The three view fields
 * stay null until onViewCreated has run, so subclasses should use them only after that.
 */
package com.tallatia.hbstore.pages.webviewnormal;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.quarelix.android.common.ui.fragments.BaseSupportFragment;
import com.tallatia.hbstore.views.KitKatCompatibleWebViewClient;
import com.zensatix.store.R;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

public class BasicWebViewFragment extends BaseSupportFragment {

    protected WebView contentWebView;
    protected CircleProgressBar progressBar;
    protected RelativeLayout frameLayout;

    public BasicWebViewFragment() {

    }

    @SuppressLint("ResourceAsColor")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void setupViews(View view) {

        // The layout from getLayoutId must contain all three ids, because findViewById returns
        // null for a missing id and the setWebViewClient call below would then fail on
        // contentWebView.
        progressBar = view.findViewById(R.id.wv_simple_process);
        contentWebView = view.findViewById(R.id.wv_content_block);
        frameLayout = view.findViewById(R.id.wv_simple_frame);

        // Force links and redirects to open in the WebView instead of in a browser
        contentWebView.setWebViewClient(new KitKatCompatibleWebViewClient());
    }

    // Subclasses supply the layout resource to inflate
    protected int getLayoutId() {
        throw null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }



}
