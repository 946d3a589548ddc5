/*
 * Shows a checkout web page in a WebView and watches each navigation, turning known links into
 * native screens, analytics events or tab switches. onAttach gathers helpers and the cached mobile
 * config, and onViewCreated reads the URL, order and payment method from the arguments and builds
 * device headers before setupWebView loads the page. LoginWebViewClient classifies every URL
 * through the link helper and routes product and catalog links through API lookups, the success
 * page to a native confirmation screen, and root site URLs back to the home tab. Page script can
 * call closeReturnsWindow through the HbxApi bridge to report a result to the registered
 * ReturnsCallback and leave the page. Event-bus registration and the scroll-to-top subscription
 * are made in onStart and undone in onStop.
 */
package com.tallatia.hbstore.pages.morePage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.collection.SimpleArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quarelix.android.common.events.CustomEvent;
import com.quarelix.android.common.events.EventType;
import com.quarelix.android.common.events.ScrollToTopRequestEvent;
import com.quarelix.android.common.retrofit.RetrofitUtil;
import com.quarelix.android.common.ui.utils.DialogBuilder;
import com.quarelix.android.hbx.HBXApiClient;
import com.quarelix.android.hbx.bag.CheckoutCompleteFragment;
import com.quarelix.android.hbx.meta.ResponseTypeUtil;
import com.quarelix.android.hbx.productList.ProductPagerFragment;
import com.quarelix.android.hbx.productList.ProductsFragment;
import com.quarelix.android.hbx.utils.AppReviewHelper;
import com.quarelix.android.hbx.utils.GAHelper;
import com.quarelix.android.hbx.utils.GenericUserAction;
import com.quarelix.android.hbx.utils.LanguageHelper;
import com.quarelix.android.hbx.utils.LinkHelper;
import com.quarelix.android.hbx.utils.LinkType;
import com.quarelix.android.hbx.utils.MobileConfigCacheManager;
import com.quarelix.android.hbx.utils.UserConfigHelper;
import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonElement;
import com.tallatia.ezwebview.Util.Fx9C;
import com.tallatia.ezwebview.webviewclients.HBCart;
import com.tallatia.ezwebview.webviewclients.PaymentClient;
import com.tallatia.hbstore.MainActivity;
import com.tallatia.hbstore.life.HbxMainApplication;
import com.tallatia.hbstore.life.TabBar;
import com.tallatia.hbstore.life.event.EBus;
import com.tallatia.hbstore.pages.webviewnormal.BasicWebViewFragment;
import com.zensatix.sdk.api.model.hypebeaststore.MobileConfigResponse;
import com.zensatix.sdk.api.model.hypebeaststore.SingleProductResponse;
import com.zensatix.sdk.api.model.symfony.OrderSub;
import com.zensatix.store.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/* Login page in order checkout process */
public class LoginWebViewFragment extends BasicWebViewFragment {
    protected GAHelper gaHelper;
    protected HBXApiClient apiClient;
    protected MobileConfigCacheManager mobileConfigCache;
    /**
     * Snapshot of the cached config taken in onAttach; it may be null, and then isSiteUrl always
     * answers false and the link helper gets no sitemap.
     */
    protected MobileConfigResponse mobileConfig;
    protected LinkHelper linkHelper;
    protected HashMap<String, String> headers;
    protected AppReviewHelper appReviewHelper;
    /**
     * Overwritten in onViewCreated from the arguments, with the same "web" default when absent,
     * and passed to every checkout analytics call.
     */
    protected String paymentMethod = "web";
    /**
     * Stays null for fragments made by newInstance, because only newInstanceWithOrder puts an
     * order in the arguments.
     */
    protected OrderSub order;
    /**
     * Stays empty unless the application context is an HbxMainApplication.
     */
    private String clientId = "";

    protected CompositeDisposable disposables = new CompositeDisposable();
    protected GenericUserAction userAction = GenericUserAction.getInstance();
    protected UserConfigHelper userConfigHelper;
    protected LanguageHelper languageHelper;
    /**
     * Optional; when null, closeReturnsWindow still leaves the page but delivers no result.
     */
    private ReturnsCallback returnsCallback = null;

    /**
     * Receives the bundle built in closeReturnsWindow when the web page asks to close.
     */
    public interface ReturnsCallback {
        /* receives the result bundle from the web interface */
        void onResult(Bundle result);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.content_more_webview;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        gaHelper = GAHelper.getInstance(context);
        linkHelper = new LinkHelper();
        mobileConfigCache = MobileConfigCacheManager.getInstance(context);
        mobileConfig = mobileConfigCache.getCachedConfig();
        userConfigHelper = UserConfigHelper.getInstance(context);
        languageHelper = LanguageHelper.getInstance(context);
        // Loaded before setUserProperties below, which reads from the language helper.
        languageHelper.load();
        appReviewHelper = new AppReviewHelper(context);
        // apiClient and clientId come only from HbxMainApplication, so with any other application
        // class apiClient stays null.
        Context appContext = context.getApplicationContext();
        if (appContext instanceof HbxMainApplication) {
            HbxMainApplication mainApplication = (HbxMainApplication) appContext;
            clientId = mainApplication.getClientId();
            apiClient = mainApplication.getApiClient();
        }
        gaHelper.setUserProperties(userConfigHelper, languageHelper);
        // The sitemap lets linkHelper.getLinkType classify URLs in shouldOverrideUrlLoading; it is
        // set only when a config was cached.
        if (mobileConfig != null) {
            linkHelper.setSitemap(mobileConfig.getConfigData().getSitemap());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        appReviewHelper.checkPendingReview();
        // Redraws the host's tabs each time the fragment returns to the foreground.
        refreshMainTabs();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister call in onStop, so the fragment gets bus events only while
        // started.
        EBus.getInstance().register(this);
        subscribeScrollToTop();
    }

    @Override
    public void onStop() {
        disposables.a();
        // Pending analytics are flushed before the fragment stops, so events tracked during
        // checkout are not held back.
        gaHelper.flush();
        EBus.getInstance().unregister(this);
        super.onStop();
    }

    /**
     * Carries only the URL, so onViewCreated finds no order and falls back to the "web" payment
     * method.
     */
    public static LoginWebViewFragment newInstance(String remoteUrl) {
        LoginWebViewFragment fragment = new LoginWebViewFragment();
        Bundle args = new Bundle();
        args.putString("REMOTE_URL", remoteUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The argument keys here must match those read in onViewCreated, or the order and payment
     * method are lost.
     */
    public static LoginWebViewFragment newInstanceWithOrder(String remoteUrl, OrderSub order, String selectedPaymentMethod) {
        LoginWebViewFragment fragment = new LoginWebViewFragment();
        Bundle args = new Bundle();
        args.putString("REMOTE_URL", remoteUrl);
        args.putSerializable("com.hbx.android.checkout.order", order);
        args.putString("com.hbx.android.checkout.selectedPaymentMethod", selectedPaymentMethod);
        fragment.setArguments(args);
        return fragment;
    }

    /* extract arguments */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // A missing URL argument becomes an empty string rather than null.
        String remoteUrl = args.getString("REMOTE_URL", "");
        paymentMethod = args.getString("com.hbx.android.checkout.selectedPaymentMethod", "web");
        order = (OrderSub) args.getSerializable("com.hbx.android.checkout.order");

        // These device headers are sent with the first page load through helper.loadUrl in
        // setupWebView.
        headers = new HashMap<>();
        headers.put("X-Device-Brand", Build.BRAND);
        headers.put("X-Device-Model", Build.MODEL);
        // Must run after the headers are built, since setupWebView passes them to the first load.
        setupWebView(remoteUrl);
    }

    /* return true for successfully goback webview click */
    public boolean handleBackPress() {
        // Lets the host consume a back press by stepping back in WebView history; false means
        // there is no history and the host should handle it.
        if (contentWebView != null && contentWebView.canGoBack()) {
            contentWebView.goBack();
            return true;
        }

        return false;
    }

    /* checks whether the url is the site's root page, optionally with a language prefix */
    private boolean isSiteUrl(String url) {
        // Without a cached config the site domain is unknown, so the check logs a warning and
        // treats no URL as the site root.
        if (null == mobileConfig) {
            Crashlytics.log(Log.WARN, "LoginWebViewFragment", "mobileConfig is not cached");
            return false;
        }
        String urlRegex =
                String.format("https?:\\/\\/%s(\\/((cn|tc)/?)?)?", mobileConfig.getDomain());
        return Pattern.matches(urlRegex, url);
    }

    private void refreshMainTabs() {
        Context context = getContext();
        // Only a MainActivity host has tabs to redraw; other hosts are left alone.
        if (context instanceof MainActivity) {
            ((MainActivity) context).redrawTabs();
        }
    }

    public boolean canGoBackInWebView() {
        // Same test as handleBackPress, but without navigating.
        return contentWebView != null && contentWebView.canGoBack();
    }

    /**
     * Shows the progress bar while a page loads, asks the tab bar to redraw when each page starts
     * and finishes, and decides which URLs the WebView may load itself.
     */
    private class LoginWebViewClient extends PaymentClient {
        /**
         * Holds the layer type saved by disableHardwareLayer so restoreLayerType can put it back;
         * it starts as hardware.
         */
        int layerType = WebView.LAYER_TYPE_HARDWARE;

        public LoginWebViewClient(Activity act, WebView webView) {
            super(act, webView);
        }

        private void sendTabBarRedrawEvent() {
            EBus.getInstance().post(new CustomEvent(EventType.TabBarRedrawRequest));
        }

        private void restoreLayerType(WebView view) {
            // Only below Lollipop, matching disableHardwareLayer, so on newer versions the layer
            // type is never changed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                view.setLayerType(layerType, null);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            // Undoes the software layer set in onPageStarted once the page has finished.
            restoreLayerType(view);
            sendTabBarRedrawEvent();
        }

        private void disableHardwareLayer(WebView view) {
            // Lollipop and newer keep their layer type; only older versions render the loading
            // page in software.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            // Saved before the switch so onPageFinished can restore the earlier type.
            layerType = view.getLayerType(); // save previous layerType
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            disableHardwareLayer(view);
            sendTabBarRedrawEvent();
            progressBar.setVisibility(View.VISIBLE);
        }

        /* takes actions on http/https request
            return true if you took care of the link
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // While detached, returning false lets the WebView load the URL itself without
            // touching helpers that need the fragment.
            if (!isAdded()) {
                Log.w(HBCart.TAG, "fragment is detached; skip checking url");
                return false;
            }
            // intercept and decide for webview loads
            final LinkType type = linkHelper.getLinkType(url);
            Activity act = getActivity();
            // Null when the host is not MainActivity; the analytics calls below take it as-is.
            String tabName = act instanceof MainActivity ? ((MainActivity) act).getTabController().getCurrentTabName() : null;
            switch (type) {
                // Checkout step pages are only tracked and still load in the WebView.
                case CheckoutAddress: {
                    gaHelper.trackCheckoutAddress(paymentMethod, clientId, order, tabName);
                    return false;
                }
                case CheckoutDeliveryAndPayment:
                    gaHelper.trackCheckoutDeliveryAndPayment(paymentMethod, clientId, order, tabName);
                    return false;
                case CheckoutSuccess: {
                    Intent intent = act.getIntent();
                    // Counts as a successful payment only when the activity's launching intent
                    // carries an orderId extra.
                    boolean paymentSuccess = intent != null && intent.hasExtra("com.hbx.android.orderId");
                    gaHelper
                            .trackCheckoutSuccess(paymentMethod, clientId, order, "", tabName, paymentSuccess);
                    appReviewHelper.requestReview(AppReviewHelper.RatingRequestTrigger.PurchaseConditionMet,
                            "checkout/thankyou", "order_confirmation");
                    // Posts a cart count of zero, because the order has just been placed.
                    EBus.getInstance().post(new EBus.ShoppingCartItemNotify(0));
                    String clientOrderId = "";
                    String clientEmail = "";
                    try {
                        Uri uri = Uri.parse(url);
                        clientOrderId = uri.getQueryParameter("orderNumber");
                        clientEmail = uri.getQueryParameter("email");
                    } catch (Exception ex) {
                        Crashlytics.log(Log.ERROR, HBCart.TAG, "failed to extract orderNumber and email from url");
                        Crashlytics.logException(ex);
                        SimpleArrayMap<String, String> queries = linkHelper.getQueryParameters(url);
                        clientOrderId = queries.get("orderNumber");
                        clientEmail = queries.get("email");
                    }
                    // The native confirmation screen opens only when both values were found;
                    // otherwise the WebView loads the success page itself.
                    if (clientOrderId != null && clientEmail != null) {
                        Fragment successPageFragment = CheckoutCompleteFragment.newInstance(clientOrderId, clientEmail);
                        // showFragment clears the back stack before showing the confirmation, so
                        // back does not return into checkout.
                        showFragment(successPageFragment, "CheckoutCompleteFragment");
                        return true;
                    }
                    return false;
                }
                case MailTo: {
                    // Checked again because startActivity and getString below need an attached
                    // fragment.
                    if (!isAdded()) {
                        Log.d(HBCart.TAG, "fragment is detached; skip url processing");
                        return true;
                    }
                    String[] split = url.split(":", 2);
                    if (split.length > 1) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        // The message/rfc822 type steers the chooser toward email apps.
                        intent.setType("message/rfc822");
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{split[1]});
                        startActivity(Intent.createChooser(intent, getString(R.string.email)));
                    }
                    return true;
                }
                // Brands and Categories switch the main tab by index instead of loading the page.
                case Brands:
                    GenericUserAction.getInstance().selectTab(2);
                    return true;
                case Cart:
                    EBus.notifyNavigation(TabBar.cartpage.getTabTag());
                    return true;
                case Product:
                    // Product links are resolved through the API and shown natively, with an empty
                    // source.
                    loadProduct(url, "");
                    return true;
                case Categories:
                    GenericUserAction.getInstance().selectTab(1);
                    return true;
                case ShipmentTracking:
                    // Shipment tracking pages load in the WebView unchanged.
                    return false;
                // The URL's JSON decides the screen: a product opens loadProduct, a catalog opens
                // openCatalog, anything else loads in the WebView; returning true stops the
                // WebView while the request runs.
                case Products: {
                    progressBar.setVisibility(View.VISIBLE);
                    apiClient.fetchJson(url).enqueue(new Callback<JsonElement>() {
                        @Override
                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                            // Hidden before the UI check, so the spinner is cleared even when no
                            // result can be shown.
                            progressBar.setVisibility(View.GONE);
                            if (!canUpdateUi()) {
                                return;
                            }

                            if (response.isSuccessful() && response.body() != null) {
                                JsonElement body = response.body();
                                String responseType = ResponseTypeUtil.getType(body);
                                String id;
                                if ("product".equals(responseType)) {
                                    id = ResponseTypeUtil.getProductId(body);
                                    loadProduct(url, id);
                                } else if ("catalog".equals(responseType)) {
                                    id = ResponseTypeUtil.getCatalogId(body);
                                    openCatalog(url, id);
                                } else {
                                    // fallback to general webview load action
                                    Log.w(HBCart.TAG, "detected invalid data type; fall back to webview browse action");
                                    view.loadUrl(url);
                                }
                            } else {
                                // A non-success status shows the server error with the HTTP code,
                                // such as "error code=500"; unlike loadProduct this dialog offers
                                // no retry.
                                DialogBuilder builder = DialogBuilder.create(getContext());
                                builder.setButtonText(getString(R.string.ok));
                                builder.show(String.format(Locale.US, "%s\n\nerror code=%d",
                                        getString(R.string.server_error), response.code()));
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonElement> call, Throwable t) {
                            progressBar.setVisibility(View.GONE);

                            if (!canUpdateUi()) {
                                return;
                            }
                            DialogBuilder builder = DialogBuilder.create(getContext());
                            builder.setButtonText(getString(R.string.ok));
                            // The message joins the connection error text and a description of the
                            // thrown error.
                            String message = String.format("%s\n\n%s", getString(R.string.connection_error), RetrofitUtil.getErrorDescription(t));
                            builder.show(message);
                        }
                    });
                    return true;
                }
                case BitcoinWallet: {
                    // bitcoin url is not supported
                    Crashlytics.log(Log.ERROR, HBCart.TAG, "bitcoin url is unsupported");
                    return true;
                }
                default:
                    // Reaching the site's root page means leaving checkout: the main tabs are told
                    // to show home and this fragment is popped; any other URL loads normally.
                    if (isSiteUrl(url)) {
                        EBus.MainTabsBackShow mainTabsBackShow = new EBus.MainTabsBackShow();
                        mainTabsBackShow
                                .setTabTag(TabBar.home.getTabTag());
                        EBus.getInstance().post(mainTabsBackShow);
                        popBackStackIfSafe();
                        return true;
                    }
                    Log.d(HBCart.TAG, String.format("showing url: %s", url));
                    return false;
            }
        }
    }

    /**
     * Does nothing without a fragment manager, with an empty back stack, or after state is saved,
     * when fragment transactions would throw.
     */
    protected void popBackStackIfSafe() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0 && !isStateSaved()) {
            fragmentManager.g();
        }
    }

    /**
     * Called from onStart, so a fresh subscription is made on every start; each request scrolls
     * the page to the top on the main thread.
     */
    protected void subscribeScrollToTop() {
        Disposable disposable = userAction.getScrollToTopRequests()
                .subscribeOn(Schedulers.c())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ScrollToTopRequestEvent>() {
                    @Override
                    public void onNext(ScrollToTopRequestEvent value) {
                        contentWebView.scrollTo(0, 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("LoginWebViewFragment", "failed to process scroll to top request", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // Kept in disposables so onStop can release it with the others.
        disposables.addAll(disposable);
    }

    protected void setupWebView(String url) {
        // The same client is set on the WebView directly and again through the helper below.
        LoginWebViewClient client = new LoginWebViewClient(getActivity(), contentWebView);
        try {
            contentWebView.setWebViewClient(client);
            // Exposes closeReturnsWindow to page script as HbxApi.closeReturnsWindow; only methods
            // marked @JavascriptInterface are reachable.
            contentWebView.addJavascriptInterface(new ReturnsWebInterface(getContext()), "HbxApi");

            Fx9C helper = Fx9C.with(getActivity());
            helper.setAnimationDuration(getResources().getInteger(R.integer.login_webview_transition_animation_duration));
            helper.setAnimateProgress(true);
            // Caching is turned off and JavaScript on, which the HbxApi bridge needs.
            helper.setCacheEnabled(false);
            helper.setJavaScriptEnabled(true);
            helper.setProgressBar(progressBar);
            helper.setWebViewClient(client);
            helper.setContainer(frameLayout);
            helper.setWebView(contentWebView);
            String versionName = "1.21.9";
            // The user agent suffix is formatted from the fixed version name, the device brand and
            // the model.
            helper.setUserAgentSuffix(getString(R.string.web_user_agent_suffix_format, versionName, Build.BRAND, Build.MODEL));
            // The device headers built in onViewCreated go with this first load.
            helper.loadUrl(url, headers);
        } catch (Exception ex) {
            Log.e("LoginWebViewFragment", "Exception occurs on setting up webview", ex);
            if (canUpdateUi()) {
                DialogBuilder builder = DialogBuilder.create(getActivity());
                builder.show(getString(R.string.failed_webview_initialization));
            }
        }
    }

    /**
     * Fetches the product behind the URL and opens it in ProductPagerFragment; every failure
     * dialog offers a retry that calls this method again with the same arguments.
     */
    protected void loadProduct(final String url, final String source) {
        progressBar.setVisibility(View.VISIBLE);
        apiClient.getProductByUrl(url).enqueue(new Callback<SingleProductResponse>() {
            @Override
            public void onResponse(Call<SingleProductResponse> call, Response<SingleProductResponse> response) {
                // Only the spinner is cleared when results can no longer be shown.
                if (!canUpdateUi()) {
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    Fragment fragment = ProductPagerFragment.newInstance(response.body().getProduct());
                    openFragment(fragment);
                    progressBar.setVisibility(View.GONE);
                    EBus.notifyNavigation(" ");
                } else {
                    progressBar.setVisibility(View.GONE);

                    // The URL and status code are logged with the failure for crash reports.
                    Crashlytics.log(String.format(Locale.US, "failed to get product; url=%s; statusCode=%d; serverId=%s",
                            url, response.code(), response.headers().b("x-server-id")));
                    Crashlytics.logException(new RuntimeException("failed to get product"));
                    String errorMessage;
                    // A 404 reads as a missing product; other codes show the server error with the
                    // code, such as "error code=503".
                    if (response.code() == 404) {
                        errorMessage = getString(R.string.product_not_exists);
                    } else {
                        errorMessage = String.format(Locale.US, "%s\n\nerror code=%d",
                                getString(R.string.server_error), response.code());
                    }
                    DialogBuilder builder = DialogBuilder.create(getContext());
                    builder.setButtonText(getString(R.string.retry));
                    // Each retry makes a new request, so repeated failures can raise repeated
                    // dialogs.
                    builder.setOnButtonClickListener((dialog, which) -> {
                        loadProduct(url, source);
                    });

                    builder.show(errorMessage);
                }
            }

            @Override
            public void onFailure(Call<SingleProductResponse> call, Throwable t) {
                // Hidden before the UI check, as in onResponse of the Products case.
                progressBar.setVisibility(View.GONE);
                if (!canUpdateUi()) {
                    return;
                }
                Crashlytics.log(Log.ERROR, "LoginWebViewFragment", String.format(Locale.US, "failed to retrieve product at url: %s", url));
                Crashlytics.logException(t);

                DialogBuilder builder = DialogBuilder.create(getContext());
                builder.setButtonText(getString(R.string.retry));
                builder.setOnButtonClickListener((dialog, which) -> {
                    loadProduct(url, source);
                });

                String errorMessage = String.format(
                        "%s\n\n%s", getString(R.string.connection_error), RetrofitUtil.getErrorDescription(t));
                builder.show(errorMessage);
            }
        });
    }

    /**
     * Does nothing once the UI cannot be updated; otherwise pops the back stack with
     * POP_BACK_STACK_INCLUSIVE and places the fragment in this fragment's container under
     * backStackName.
     */
    protected void showFragment(Fragment fragment, String backStackName) {
        if (!canUpdateUi()) {
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.b(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.b(this.getId(), fragment,
                    backStackName);
            transaction.a();
        }
    }

    protected void openCatalog(String remoteUrl, String id) {
        // The catalog id and URL go to ProductsFragment with "link_activity" as the source, and
        // navigation is announced with the same id.
        Fragment fragment = ProductsFragment.newInstance(id, remoteUrl, "link_activity");
        openFragment(fragment);
        EBus.notifyNavigation(id);
    }

    private class ReturnsWebInterface {
        private Context context;

        public ReturnsWebInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void closeReturnsWindow(boolean success) {
            Log.d("LoginWebViewFragment", String.format(Locale.US, "closeReturnsWindow(shallReloadOrder=%s)",
                    success ? "yes" : "no"));
            Bundle result = new Bundle();
            result.putBoolean("com.hbx.android.webFragment.dismissParent", true);
            result.putBoolean("com.hbx.android.webFragment.shallReloadOrder", success);
            // The callback is optional; without it the result bundle is dropped but the page still
            // closes.
            if (returnsCallback != null) {
                returnsCallback.onResult(result);
            }
            popBackStackIfSafe();
        }
    }

    /**
     * Should be set before the page can call closeReturnsWindow; a later call replaces the earlier
     * callback.
     */
    public void setReturnsCallback(ReturnsCallback returnsCallback) {
        this.returnsCallback = returnsCallback;
    }
}
