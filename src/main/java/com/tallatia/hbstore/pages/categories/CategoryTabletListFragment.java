/*
 * Builds a tablet screen of category rows, one for each category in the cached mobile config entry
 * that matches the user's store code. Each row has an icon, a title, a "see all" label and a
 * horizontal strip of at most ten products. onAttach gathers helpers and the API client.
 * onViewCreated then resolves storeIndex and builds one Area per category; each Area fills its
 * adapter from retention.productCache or from a network request. Tapping a row header opens a
 * ProductsFragment. Tapping a product fetches the full product by URL and pushes a
 * ProductPagerFragment; both screens go through showFragment onto the back stack.
 */
package com.tallatia.hbstore.pages.categories;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarelix.android.common.events.ScrollToTopRequestEvent;
import com.quarelix.android.common.events.SearchButtonVisibilityChangeRequestEvent;
import com.quarelix.android.common.retrofit.RetrofitUtil;
import com.quarelix.android.common.ui.fragments.BaseSupportFragment;
import com.quarelix.android.common.ui.utils.DialogBuilder;
import com.quarelix.android.hbx.HBXApiClient;
import com.quarelix.android.hbx.productColors.widgets.interfaces.ProductNavigationRequestInterface;
import com.quarelix.android.hbx.productList.ProductPagerFragment;
import com.quarelix.android.hbx.productList.ProductsFragment;
import com.quarelix.android.hbx.productList.models.ProductNavigationRequest;
import com.quarelix.android.hbx.utils.CurrencyHelper;
import com.quarelix.android.hbx.utils.GAHelper;
import com.quarelix.android.hbx.utils.GenericUserAction;
import com.quarelix.android.hbx.utils.LanguageHelper;
import com.quarelix.android.hbx.utils.MobileConfigCacheManager;
import com.quarelix.android.hbx.utils.UserConfigHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.tallatia.hbstore.adapters.selfItem.ProductViewHolder;
import com.tallatia.hbstore.life.HbxMainApplication;
import com.tallatia.hbstore.life.event.EBus;
import com.tallatia.hbstore.life.retention;
import com.zensatix.sdk.Util.Connectivity;
import com.zensatix.sdk.api.model.hypebeaststore.MobileConfigResponse;
import com.zensatix.sdk.api.model.hypebeaststore.ProductsResponse;
import com.zensatix.sdk.api.model.hypebeaststore.SingleProductResponse;
import com.zensatix.sdk.api.model.hypebeaststore.config.DataSubset;
import com.zensatix.sdk.api.model.symfony.CategoryItem;
import com.zensatix.sdk.api.model.symfony.product.Product;
import com.zensatix.store.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;
import com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration.HorizontalDividerItemDecoration;
import com.neopixl.pixlui.components.textview.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The class implements ProductNavigationRequestInterface so product view holders can call back
 * into navigateTo and showFragment on this fragment.
 */
public class CategoryTabletListFragment extends BaseSupportFragment implements ProductNavigationRequestInterface {
    protected LinearLayout categoryContainer;
    protected ScrollView scrollView;
    /**
     * Read from a boolean resource in onCreate and again on every configuration change; navigateTo
     * does nothing while it is false.
     */
    protected boolean productColorTapEnabled = false;
    /**
     * Index into the config's data subsets; it stays 0 if the config is missing or no subset
     * matches the store code.
     */
    protected int storeIndex = 0;
    protected HBXApiClient hbxApiClient;
    protected RequestManager requestManager;
    protected CurrencyHelper currencyHelper;
    /**
     * Holds the scroll-to-top subscription; subscribeScrollToTop adds a new one on every onResume.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    protected boolean isConnectedFast;
    protected LanguageHelper languageHelper;
    protected UserConfigHelper userConfigHelper;
    protected GAHelper gaHelper;

    private GenericUserAction userAction = GenericUserAction.getInstance();

    public CategoryTabletListFragment() {
    }

    /**
     * Subscribe to scroll to top request event.
     */
    private void subscribeScrollToTop() {
        // Results are observed on the main thread because onNext touches scrollView, a view
        // object.
        disposables.addAll(
                userAction.getScrollToTopRequests()
                        .subscribeOn(Schedulers.c())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<ScrollToTopRequestEvent>() {

                            @Override
                            public void onNext(ScrollToTopRequestEvent scrollToTopRequestEvent) {
                                // scrollView is assigned in bindViews, so this relies on the view
                                // having been bound before a request arrives.
                                CategoryTabletListFragment.this.scrollView.fullScroll(View.FOCUS_UP);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("CategoryTabletListFrag", "failed to process scroll to top request", e);
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
        );
    }

    /**
     * Reads the cached config again and takes the subset at storeIndex. There is no null check
     * here, so a missing config throws, and the throw reaches the catch in onViewCreated through
     * bindViews.
     */
    protected List<CategoryItem> getCategoryItems() {
        MobileConfigResponse response = MobileConfigCacheManager.getInstance(getActivity()).getMobileConfig();
        DataSubset dataSubset = response.getConfigData().getDataSubsets().get(storeIndex);
        List<CategoryItem> categoryItems = dataSubset.getCategories();
        return categoryItems;
    }

    /**
     * Builds a new Paint on each call, so every row's divider decoration gets its own paint in the
     * divider colour and stroke width.
     */
    protected Paint createDividerPaint() {
        Paint paint = new Paint();
        int dividerColor = ContextCompat.getColor(getActivity(), R.color.divider);
        float strokeWidth = getResources().getDimension(R.dimen.divider_stroke_width);
        paint.setColor(dividerColor);
        paint.setStrokeWidth(strokeWidth);
        return paint;
    }

    /**
     * Does a linear search for the first subset whose store equals the user's store code. For
     * example, with subsets for stores A, B and C and code B, storeIndex becomes 1. With no match,
     * the earlier value is kept.
     */
    protected void loadStoreIndex() {
        MobileConfigResponse mobileConfig = MobileConfigCacheManager.getInstance(getActivity()).getMobileConfig();
        String storeCode = UserConfigHelper.getInstance(getActivity()).getStoreCode();

        // Checked before the config is dereferenced, so a missing config only logs and leaves
        // storeIndex unchanged.
        if (mobileConfig == null) {
            Log.e("CategoryTabletListFrag", "mobileConfig is null; ignoring...");
            return;
        }

        ArrayList<DataSubset> dataSubsets = mobileConfig.getConfigData().getDataSubsets();

        for (int i = 0; i < dataSubsets.size(); i++) {
            DataSubset dataSubset = dataSubsets.get(i);

            if (dataSubset.getStore().equals(storeCode)) {
                storeIndex = i;
                break;
            }
        }
    }

    /**
     * Resolves every helper from the context. The API client is taken only when the application
     * object is an HbxMainApplication; otherwise hbxApiClient stays null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        currencyHelper = CurrencyHelper.getInstance(context);
        if (context.getApplicationContext() instanceof HbxMainApplication) {
            hbxApiClient = ((HbxMainApplication) context.getApplicationContext()).getApiClient();
        }
        isConnectedFast = Connectivity.isConnectedFast(context);
        languageHelper = LanguageHelper.getInstance(context);
        languageHelper.initialize();
        userConfigHelper = UserConfigHelper.getInstance(context);
        gaHelper = GAHelper.getInstance(context);
        // A Glide request manager tied to this context; it loads both the category icons and the
        // product images.
        requestManager = Glide.with(context);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Read again here because resource qualifiers can give this boolean a different value
        // under the new configuration.
        productColorTapEnabled = getResources().getBoolean(R.bool.enable_product_color_indicator_tapping);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        productColorTapEnabled = getResources().getBoolean(R.bool.enable_product_color_indicator_tapping);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates whatever getLayoutResId returns, so a subclass can swap the layout without
        // overriding this method.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onPause() {
        disposables.a();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume adds a fresh subscription to disposables.
        subscribeScrollToTop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shows the search button and turns back navigation off while this list is the visible
        // screen; showFragment turns it back on after pushing another screen.
        EBus.getInstance().post(new SearchButtonVisibilityChangeRequestEvent(true));
        userAction.setBackNavigationEnabled(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both steps run inside one try block. Any exception, including the "already rendered" one
        // from bindViews, is only logged, and the view is left as it is.
        try {
            loadStoreIndex();
            bindViews(view);
        } catch (Exception e) {
            Log.e("CategoryTabletListFrag", "failed to render category list view", e);
        }
    }

    /**
     * Fetches a single product asynchronously. Every callback first checks isFragmentActive, so no
     * dialog is shown once the fragment is gone. Connection failures and bad responses offer a
     * retry that calls this method again with the same URL. A missing product node is reported to
     * Crashlytics and shown without a retry.
     */
    protected void loadProduct(final String url) {
        hbxApiClient.getProductByUrl(url).enqueue(new Callback<SingleProductResponse>() {
            @Override
            public void onFailure(Call<SingleProductResponse> call, Throwable e) {
                if (!CategoryTabletListFragment.this.isFragmentActive()) {
                    return;
                }

                DialogBuilder dialogBuilder = DialogBuilder.create(getContext());
                dialogBuilder.setRetryListener((dialog, action) -> CategoryTabletListFragment.this.loadProduct(url));
                dialogBuilder.showMessage(String.format("%s\n\n%s", getString(R.string.connection_error), RetrofitUtil.getErrorMessage(e)));
            }

            @Override
            public void onResponse(Call<SingleProductResponse> call, Response<SingleProductResponse> response) {
                if (!CategoryTabletListFragment.this.isFragmentActive()) {
                    return;
                }

                if (!response.isSuccessful() || response.body() == null) {
                    DialogBuilder dialogBuilder = DialogBuilder.create(getContext());
                    dialogBuilder.setRetryListener((dialog, action) -> CategoryTabletListFragment.this.loadProduct(url));
                    // Locale.US keeps the HTTP code in ASCII digits; for example, a 503 response
                    // yields the server error text followed by "error code=503".
                    dialogBuilder.showMessage(String.format(Locale.US, "%s\n\nerror code=%d", getString(R.string.server_error), response.code()));
                    return;
                }

                if (response.body().getProduct() == null) {
                    Crashlytics.logException(new NullPointerException(String.format("product node is empty; url=%s", url)));
                    DialogBuilder dialogBuilder = DialogBuilder.create(getContext());
                    dialogBuilder.showMessage(getString(R.string.invalid_response_format, "product node is empty"));
                    return;
                }

                Product product = response.body().getProduct();
                showProductPager(product);
            }
        });
    }

    protected void showProductPager(Product product) {
        showFragment(ProductPagerFragment.newInstance(product));
    }

    /**
     * Pushes a product list titled with the category's display name for its link, tagged
     * "category_list" as the source. It then posts that title and tracks the click by the category
     * name.
     */
    protected void openCategory(CategoryItem categoryItem) {
        showFragment(ProductsFragment.newInstanceWithTitle(categoryItem.getDisplay(), categoryItem.getLink(), "category_list"));

        EBus.postTitle(categoryItem.getDisplay());
        gaHelper.trackCategoryClick(categoryItem.getName());
    }

    protected void openProduct(Product product) {
        // Uses the product's self link, so the pager gets the full product record rather than the
        // list entry; until the result arrives, the title is blanked to a single space.
        loadProduct(product.getLinks().getSelf().getHref());

        EBus.postTitle(" ");
        gaHelper.trackProductClick(product, "category_list");
    }

    @Override
    public void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();

        // getFragmentManager returns null when the fragment is not attached; in that case no
        // navigation happens and back navigation stays as it was.
        if (fragmentManager == null) {
            return;
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The arguments follow setCustomAnimations' order: enter, exit, pop enter, pop exit. A
        // push therefore slides in from the right, and going back slides in from the left.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        // The fragment is placed in this fragment's own container id and tagged with its class's
        // simple name.
        fragmentTransaction.b(getId(), fragment, fragment.getClass().getSimpleName());
        // Adding the transaction to the back stack lets the back button return to this category
        // list.
        fragmentTransaction.addToBackStack((String) null);
        fragmentTransaction.a();
        userAction.setBackNavigationEnabled(true);
    }

    /**
     * Finds the container and scroll view, refuses to render twice, then adds one row per
     * category. createRowView must run before bindData, because bindData uses the views that
     * initViews assigns.
     */
    @SuppressLint("WrongViewCast")
    protected void bindViews(View view) throws Exception {
        categoryContainer = view.findViewById(R.id.cate_contain_hb);
        scrollView = view.findViewById(com.zensatix.sdk.R.id.scrollView);

        // A container that already has rows means the list was rendered before; the exception
        // stops duplicate rows from being appended.
        if (categoryContainer.getChildCount() > 0) {
            throw new Exception("already rendered");
        }

        List<CategoryItem> categoryItems = getCategoryItems();
        for (CategoryItem item : categoryItems) {
            //add view
            Area area = new Area(item);
            View rowView = area.createRowView(view, getContext());

            categoryContainer.addView(rowView);

            // bind data to view
            area.bindData();
        }
    }

    /**
     * Called by product views when a colour indicator is tapped.
     */
    @Override
    public void navigateTo(ProductNavigationRequest productNavigationRequest) {
        // Ignored unless product color tapping is enabled.
        if (!productColorTapEnabled) {
            return;
        }

        // Navigate to the selected product for this listing fragment.
        loadProduct(productNavigationRequest.getUrl());
        // Blanks the title with a single space while the product is loading, as openProduct does.
        EBus.postTitle(" ");
    }

    /**
     * Returns the layout resource Id for this fragment.
     *
     * @return layout resource id
     */
    protected int getLayoutResId() {
        return R.layout.jazz_tablet_cate_rows;
    }

    /**
     * Owns one category row: its views, its horizontal list and its adapter, all bound to a single
     * CategoryItem.
     */
    private class Area {

        private CategoryItem item;
        private UltimateRecyclerView recyclerView;
        private ImageView iconView;
        private RelativeLayout touchArea;
        private TextView titleView;
        private TextView seeAllView;
        private ProgressBar loadingProgress;
        private RecyclerView.LayoutManager layoutManager;
        private ProductCatalogAdapter adapter;

        public Area(CategoryItem item) {
            this.item = item;
        }

        private void loadProducts() {
            // Requests products for the category link. Failures show a connection error without a
            // retry, and the progress indicator is then left visible.
            hbxApiClient.getProducts(item.getLink(), null, null, 1).enqueue(new Callback<ProductsResponse>() {
                @Override
                public void onFailure(Call<ProductsResponse> call, Throwable e) {
                    if (!CategoryTabletListFragment.this.isFragmentActive()) {
                        return;
                    }
                    DialogBuilder.create(getActivity()).showMessage(String.format("%s\n\n%s", getString(R.string.connection_error), RetrofitUtil.getErrorMessage(e)));
                }

                @Override
                public void onResponse(Call<ProductsResponse> call, Response<ProductsResponse> response) {
                    if (!CategoryTabletListFragment.this.isFragmentActive()) {
                        return;
                    }

                    // Any missing layer of the response counts as a server error. A 200 response
                    // whose product list is absent therefore shows "error code=200".
                    if (!response.isSuccessful()
                            || response.body() == null
                            || response.body().getProductList() == null
                            || response.body().getProductList().getEmbededitems() == null
                    ) {
                        DialogBuilder.create(getActivity()).showMessage(String.format(Locale.US, "%s\n\nerror code=%d", getString(R.string.server_error), response.code()));
                        return;
                    }

                    ArrayList<Product> products = response.body().getProductList().getProducts();
                    // bindData looks the cache up by item.getLink(). A cached list is reused on a
                    // later bind only when this key equals that link; otherwise the request runs
                    // again.
                    retention.productCache.put(call.request().g().toString(), products);
                    addProductsToAdapter(products);
                    hideProgress();
                }
            });
        }

        /**
         * Sets the title, the icon and the "see all" text, then fills the product strip from the
         * cache when an entry exists, or from the network otherwise.
         */
        public void bindData() {
            titleView.setText(item.getDisplay());

            requestManager.load(item.getImageUrl()).apply(new RequestOptions().e().d()).into(iconView);
            seeAllView.setText(getString(R.string.see_all));

            if (retention.productCache.get(item.getLink()) == null) {
                loadProducts();
            } else {
                addProductsToAdapter(retention.productCache.get(item.getLink()));
                hideProgress();
            }
        }

        /**
         * Inflates one row with a null parent, so its LinearLayout params, with full width and the
         * row-height dimension, are set explicitly to suit the LinearLayout container.
         */
        public View createRowView(View view, Context context) {
            int rowHeight = context.getResources().getDimensionPixelOffset(R.dimen.cate_row_gallery_height);
            View inflated = LayoutInflater.from(context).inflate(R.layout.item_row_cate, null, false);
            // Every row inflates the same layout, so each one gets a freshly generated id to keep
            // the row ids distinct.
            inflated.setId(View.generateViewId());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);

            inflated.setLayoutParams(params);
            initViews(inflated);
            return inflated;
        }

        /**
         * Looks up the row's views, gives the RecyclerView a new empty adapter and a horizontal
         * layout manager, adds dividers and wires the header tap to openCategory.
         */
        private void initViews(View view) {
            recyclerView = view.findViewById(R.id.row_list);
            iconView = view.findViewById(R.id.row_icon);
            titleView = view.findViewById(R.id.row_title);
            seeAllView = view.findViewById(R.id.row_line);
            loadingProgress = view.findViewById(R.id.ns_loading_progress);
            touchArea = view.findViewById(R.id.box_touch_area);

            recyclerView.setHasFixedSize(false);
            recyclerView.setSaveEnabled(true);
            List<Product> addedItems = new ArrayList<>();
            adapter = new ProductCatalogAdapter(addedItems);

            // The layout manager is created only once per Area, and only while an activity is
            // available; otherwise it stays null.
            if (layoutManager == null && getActivity() != null) {
                layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
            }

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setRefreshing(false);
            recyclerView.setVerticalScrollBarEnabled(false);
            recyclerView.setVerticalFadingEdgeEnabled(false);
            recyclerView.setHorizontalScrollBarEnabled(true);

            HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(getActivity())
                    .a(createDividerPaint())
                    .b()
                    .c();

            recyclerView.a(itemDecoration);
            recyclerView.setAdapter(adapter);

            touchArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the header area opens the full category, not a single product.
                    openCategory(item);
                }
            });

            // Adds horizontal over-scroll to the row's inner list.
            OverScrollDecoratorHelper.setUpOverScroll(recyclerView.j, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
        }

        /**
         * Fades the spinner out and then makes it INVISIBLE, so it keeps its layout space. Nothing
         * happens if it is already hidden.
         */
        protected void hideProgress() {
            if (loadingProgress != null && loadingProgress.getVisibility() == View.VISIBLE) {
                loadingProgress.animate().alpha(0.0f).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        loadingProgress.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }

        /**
         * Adds at most maxItems products in list order. For example, 25 results add the first 10,
         * and 3 results add all 3. The counter stops the loop at index 10.
         */
        private void addProductsToAdapter(List<Product> pageResults) {
            int maxItems = 10;
            int itemNo = 0;

            for (Product model : pageResults) {
                if (itemNo <= maxItems - 1) {
                    itemNo++;

                    adapter.a(model);
                } else {
                    break;
                }
            }
        }
    }

    /**
     * A regular adapter over Products that inflates item_gallery_row and binds each product
     * through a ProductViewHolder.
     */
    public class ProductCatalogAdapter extends easyRegularAdapter<Product, ProductViewHolder> {


        public ProductCatalogAdapter(List<Product> items) {
            super(items);
        }

        @Override
        protected int k() {
            return R.layout.item_gallery_row;
        }

        /**
         * Loads the small cover image, or clears the image view when there is no cover or href, so
         * a recycled holder does not keep another product's picture. It then wires the click to
         * openProduct and binds the price helper and product data. Colour taps are routed to this
         * fragment's navigateTo.
         */
        @Override
        protected void a(final ProductViewHolder productViewHolder, final Product product, int position) {
            // Products without a cover image get a cleared image but are otherwise bound as usual.
            String href = null;
            if (product.getCoverImage() == null) {
                Log.e("CategoryTabletListFrag", "getCoverImage() returns null");
            } else {
                href = product.getCoverImage().getSmall().getHref();
            }
            if (href == null) {
                Log.e("CategoryTabletListFrag", String.format("coverImage is null"));
                requestManager.clear(productViewHolder.productImageView);
            } else {
                requestManager.load(href).apply(new RequestOptions().e().d()).into(productViewHolder.productImageView);
            }

            productViewHolder.setContainerClickListener(view -> openProduct(product));
            productViewHolder.setCurrencyHelper(currencyHelper);

            // Bind the data and events to the views.
            productViewHolder.bindProduct(product);
            productViewHolder.setNavigationListener(CategoryTabletListFragment.this);
        }

        @Override
        public void e(RecyclerView.ViewHolder viewHolder, int position) {
        }

        /**
         * The view is detached from any current parent before it is wrapped, since an Android view
         * may have only one parent.
         */
        @Override
        public ProductViewHolder d(View view) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return new ProductViewHolder(view, true);
        }

        @Override
        public ProductViewHolder e(View view) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return new ProductViewHolder(view, true);
        }

        /**
         * Same detaching step as above, but the holder is built without the extra true argument.
         */
        @Override
        protected ProductViewHolder g(View view) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return new ProductViewHolder(view);
        }

    }
}
