/*
 * Shows a sizing page in a web view, loaded either from a URL or from raw HTML passed in the
 * arguments. onAttach gets a LoggingManager from the app component. onCreateView inflates and
 * binds the layout and installs a KitKatCompatibleWebViewClient. Each onStart logs a screen view,
 * loads the content through the Fx9C builder with an HClient, and subscribes to scroll-to-top
 * requests, which onStop disposes. A start toolbar action sends the host activity back.
 */
package com.tallatia.hbstore.v4dialog;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarelix.android.common.events.ScrollToTopRequestEvent;
import com.quarelix.android.hbx.BaseFragment;
import com.quarelix.android.hbx.utils.DIProvider;
import com.quarelix.android.hbx.utils.GenericUserAction;
import com.tallatia.ezwebview.Util.Fx9C;
import com.tallatia.ezwebview.models.WebContent;
import com.tallatia.ezwebview.webviewclients.BaseWebViewClient;
import com.tallatia.ezwebview.webviewclients.HClient;
import com.tallatia.hbstore.MainActivity;
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction;
import com.tallatia.hbstore.life.HbxMainApplication;
import com.tallatia.hbstore.views.KitKatCompatibleWebViewClient;
import com.zensatix.commonlib.logger.LoggingManager;
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara;
import com.zensatix.store.R;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class SizingFragment extends BaseFragment {

    /**
     * Uses clear rather than dispose in onStop, so the container still accepts the new
     * subscription added on the next onStart.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private GenericUserAction userAction = GenericUserAction.getInstance();
    @BindView(R.id.progressBar)
    protected CircleProgressBar progressBar;

    @BindView(R.id.webview_holder)
    protected RelativeLayout webViewHolder;

    /**
     * Stays null unless the application is an HbxMainApplication; if it is null, the catch in
     * loadContent absorbs the failed screen log.
     */
    private LoggingManager loggingManager3;

    @BindView(R.id.webview)
    protected WebView webView;

    /**
     * Every onStart adds a subscription to disposables, and onStop clears them, so only one
     * observer scrolls to top while the fragment is started.
     */
    private void observeScrollToTop() {
        disposables.d(
                userAction.observeScrollToTopRequests()
                        .subscribeOn(Schedulers.d())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<ScrollToTopRequestEvent>() {
                            @Override
                            public void onNext(ScrollToTopRequestEvent scrollToTopRequestEvent) {
                                // Runs on the main thread because of observeOn, which calls on the
                                // web view require.
                                webView.scrollTo(0, 0);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // After onError this subscription ends, so scroll requests are
                                // ignored until the next onStart subscribes again.
                                Log.e("SizingFragment", "failed to process scroll to top request", e);
                            }

                            @Override
                            public void onComplete() {

                            }
                        })
        );
    }

    /**
     * Called from onCreateView right after binding, since webView is null until ButterKnife.bind
     * runs; loadContent later hands its own HClient to the builder.
     */
    private void setupWebViewClient() {
        KitKatCompatibleWebViewClient client = new KitKatCompatibleWebViewClient();
        webView.setWebViewClient(client);
    }

    /**
     * The caller must set arguments on the returned fragment, because loadContent reads them with
     * no null check outside the logging try.
     */
    public static SizingFragment newInstance() {
        SizingFragment fragment = new SizingFragment();
        return fragment;
    }

    @Override
    public void onDataSynced() {
        getToolBarViewModel().setTitle(getString(R.string.sizing));
    }

    /**
     * Returns early when detached. The screen log records the sizing URL argument, or an empty
     * string when only HTML was passed.
     */
    protected void loadContent() {
        if (getActivity() == null)
            return;
        try {
            loggingManager3.initScreenLog(new FirebaseAnalyticsScreenViewPara("size_guide", "product", getArguments().getString("com.hbx.android.sizing.url", ""), getString(R.string.sizing)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        BaseWebViewClient client = new HClient(getActivity(), webView);
        client.setConfig(HbxMainApplication.appConfig.getWebConfig());
        Fx9C builder = Fx9C.with(getActivity())
                .setAnimationDuration(getResources().getInteger(R.integer.webview_transition_animation_duration))
                .setProgressBar(progressBar)
                .setWebViewClient(client)
                .setWebViewHolder(webViewHolder)
                .setWebView(webView);
        // A URL argument wins; otherwise the htmlContent argument is wrapped in a WebContent with
        // a fixed base URL.
        if (getArguments().containsKey("com.hbx.android.sizing.url")) {
            builder.loadUrl(getArguments().getString("com.hbx.android.sizing.url"));
        } else {
            WebContent web = new WebContent().setBaseUrl("https://store.example/").setHtmlContent(getArguments().getString("htmlContent"));
            // With neither argument present, nothing is loaded and the builder is left unused.
            if (getArguments().getString("htmlContent") == null) {
                Log.e("SizingFragment", "skip initialization as html content is null");
                return;
            }
            builder.loadWebContent(web);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Application app = getActivity().getApplication();
        if (app instanceof HbxMainApplication) {
            loggingManager3 = new DIProvider(((HbxMainApplication) app).getAppComponent()).getLoggingManager();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sizing_webview, container, false);
        ButterKnife.bind(this, view);
        setupWebViewClient();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the fragment reloads the page and subscribes
        // again.
        loadContent();
        observeScrollToTop();
    }

    @Override
    public void onStop() {
        // Clearing before super.onStop ends the subscription, so no scroll request reaches the web
        // view while the fragment is stopped.
        disposables.clear();
        super.onStop();
    }

    @Override
    public void onToolBarAction(ToolBarCtaAction toolBarCtaAction) {
        // Only the start call-to-action is handled; any other toolbar action is ignored.
        if (toolBarCtaAction instanceof ToolBarCtaAction.ClickedStartCta) {
            withMainActivity(new Function1<MainActivity, Unit>() {
                @Override
                public Unit invoke(MainActivity mainActivity) {
                    mainActivity.onBackPressed();
                    return null;
                }
            });
        }
    }

}
