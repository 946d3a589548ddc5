/*
 * Shows a tappable list of categories from the cached mobile config, using the data subset whose
 * store matches the user's store code. onAttach creates the Glide request manager and the helpers.
 * onViewCreated then picks the subset, builds the list from its categories and hides the progress
 * bar. Tapping a row pushes a subcategory screen when the category has children and a product list
 * otherwise, and updates the title and analytics. Scroll-to-top requests are subscribed on every
 * resume and held in disposables, while onStart and onStop handle the search button and screen
 * tracking.
 */
package com.tallatia.hbstore.pages.categories;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarelix.android.common.events.ScrollToTopRequestEvent;
import com.quarelix.android.common.events.SearchButtonVisibilityChangeRequestEvent;
import com.quarelix.android.common.ui.fragments.BaseSupportFragment;
import com.quarelix.android.hbx.categories.SubCategoriesFragment;
import com.quarelix.android.hbx.productList.ProductsFragment;
import com.quarelix.android.hbx.utils.AppReviewHelper;
import com.quarelix.android.hbx.utils.GAHelper;
import com.quarelix.android.hbx.utils.GenericUserAction;
import com.quarelix.android.hbx.utils.LanguageHelper;
import com.quarelix.android.hbx.utils.MobileConfigCacheManager;
import com.quarelix.android.hbx.utils.UserConfigHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tallatia.hbstore.MainActivity;
import com.tallatia.hbstore.life.event.EBus;
import com.zensatix.sdk.api.model.hypebeaststore.MobileConfigResponse;
import com.zensatix.sdk.api.model.hypebeaststore.config.DataSubset;
import com.zensatix.sdk.api.model.symfony.CategoryItem;
import com.zensatix.store.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;
import com.neopixl.pixlui.components.textview.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CategoryPhoneListFragment extends BaseSupportFragment {

    private static String logTag = CategoryPhoneListFragment.class.getSimpleName();

    protected RequestManager requestManager;

    protected GAHelper gaHelper;

    protected LanguageHelper languageHelper;

    protected UserConfigHelper userConfigHelper;

    protected AppReviewHelper appReviewHelper;

    /**
     * Index into the config's data subsets. It stays 0, the first subset, when no subset's store
     * matches or when the config is missing.
     */
    protected int dataSubsetIndex = 0;

    /**
     * Collects the scroll-to-top subscription made on every onResume; onPause calls its a() before
     * super.onPause().
     */
    protected CompositeDisposable disposables = new CompositeDisposable();

    protected GenericUserAction userAction = GenericUserAction.getInstance();

    protected UltimateRecyclerView recyclerView;

    protected CategoryListAdapter categoryAdapter;

    protected ProgressBar progressBar;

    /**
     * Returns without any transaction when getFragmentManager() gives null. Otherwise the new
     * fragment goes in under this fragment's own id as the container id, tagged with its simple
     * class name, and is put on the back stack so Back returns to the list.
     */
    @Override
    public void pushFragment(Fragment fragment) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        FragmentTransaction trans = fm.a();
        // Enter and exit animations for the push, then the enter and exit animations used when
        // popping back.
        trans.setCustomAnimations(
                R.anim.slide_in_from_right, R.anim.fade_out,
                R.anim.slide_in_from_left, R.anim.fade_out);
        trans.b(getId(), fragment, fragment.getClass().getSimpleName());
        trans.addToBackStack(null);
        trans.a();

    }

    /**
     * The subcategory screen is pushed before the title changes; the title uses the category's
     * display text, while analytics records its name.
     */
    protected void openSubCategories(CategoryItem selectedItem) {
        SubCategoriesFragment subCategoriesFragment = SubCategoriesFragment.newInstance(selectedItem, "", "");
        pushFragment(subCategoriesFragment);
        EBus.updateTitle(selectedItem.getDisplay());
        gaHelper.trackParentCategorySelected(selectedItem.getName());
    }

    /**
     * The product list is built from the category's display text and link and is tagged
     * "category_list"; as with subcategories, the title uses the display text and analytics the
     * name.
     */
    protected void openProducts(CategoryItem selectedItem) {
        ProductsFragment productsFragment = ProductsFragment.newInstanceWithTitle(selectedItem.getDisplay(), selectedItem.getLink(), "category_list");
        pushFragment(productsFragment);
        EBus.updateTitle(selectedItem.getDisplay());
        gaHelper.trackCategorySelected(selectedItem.getName());
    }

    /**
     * Reads the cached config again and returns the categories of the subset at dataSubsetIndex. A
     * null config throws NullPointerException and an empty subset list throws
     * IndexOutOfBoundsException; onViewCreated catches both.
     */
    protected List<CategoryItem> getCategories2() throws Exception {
        MobileConfigResponse mobileConfig = MobileConfigCacheManager.getInstance(getActivity()).getMobileConfig();

        ArrayList<DataSubset> dataSubsets = mobileConfig.getConfigData().getDataSubsets();
        DataSubset dataSubset = dataSubsets.get(dataSubsetIndex);
        return dataSubset.getCategories();

    }

    /**
     * Subclasses can override this and getRecyclerViewId to reuse the same logic with another
     * layout; that layout must hold an UltimateRecyclerView at that id and may hold a ProgressBar
     * with id progressBar.
     */
    protected int getLayoutResId() {
        return R.layout.jazz_list_padding;
    }

    protected int getRecyclerViewId() {
        return R.id.recyclerView;
    }

    /**
     * Fades the bar to transparent and sets it GONE only in the end action. A bar that is missing
     * from the layout or not visible is left alone.
     */
    protected void hideProgressBar() {
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.animate()
                    .alpha(0f)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Each ScrollToTopRequestEvent calls a(0) on the list on the main thread, and errors are only
     * logged. The subscription is added to disposables, where onPause reaches it.
     */
    protected void subscribeToScrollEvents() {
        disposables.addAll(
                userAction.getScrollToTopRequests()
                        .subscribeOn(Schedulers.c())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<ScrollToTopRequestEvent>() {
                            @Override
                            public void onNext(ScrollToTopRequestEvent value) {
                                recyclerView.a(0);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(logTag, "failed to process scroll to top request", e);
                            }

                            @Override
                            public void onComplete() {

                            }
                        })
        );
    }

    /**
     * Creates the helpers from the attaching context. languageHelper and userConfigHelper must
     * exist before setUserProperties, which takes both. GAHelper comes from the context when it is
     * a MainActivity and from getActivity() otherwise.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        requestManager = Glide.with(context);

        languageHelper = LanguageHelper.getInstance(context);
        languageHelper.applyLanguage();

        userConfigHelper = UserConfigHelper.getInstance(context);


        if (context instanceof MainActivity) {
            gaHelper = GAHelper.getInstance(context);
        } else {
            gaHelper = GAHelper.getInstance(getActivity());
        }

        appReviewHelper = new AppReviewHelper(context);

        gaHelper.setUserProperties(userConfigHelper, languageHelper);
    }

    /**
     * Inflates getLayoutResId() without attaching it, because the fragment manager adds the
     * returned view itself.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        int layoutResId = getLayoutResId();
        View view = inflater.inflate(layoutResId, container, false);
        return view;
    }

    /**
     * onResume subscribes again, so each pause and resume cycle ends with one fresh scroll-to-top
     * subscription.
     */
    @Override
    public void onPause() {
        disposables.a();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        subscribeToScrollEvents();
        appReviewHelper.checkAndPromptReview();
    }

    /**
     * Each start asks through the event bus for the search button to be shown, marks userAction
     * inactive and records the categories screen; onStop later stops that screen tracking.
     */
    @Override
    public void onStart() {
        super.onStart();
        EBus.getBus().post(new SearchButtonVisibilityChangeRequestEvent(true));

        userAction.setActive(false);
        trackCategoriesScreen();
    }

    @Override
    public void onStop() {
        gaHelper.stopScreenTracking();
        super.onStop();
    }

    /**
     * The subset index must be chosen before setupRecyclerView reads the categories. Any
     * exception, such as a null config reaching getCategories2, is logged at debug level and skips
     * the remaining steps, so progressBar stays unset and hideProgressBar does not run.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            selectStoreDataSubset();

            setupRecyclerView(view);
                    
            progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
            
            hideProgressBar();
        } catch (Exception e) {
            Log.d(logTag, "failed to create view", e);
        }
    }

    /**
     * The screen name is always set, but the screen view is only tracked when getActivity() is
     * non-null.
     */
    protected void trackCategoriesScreen() {
        final String CATEGORIES_SCREEN_NAME = "categories";

        final FragmentActivity activity = getActivity();

        gaHelper.setScreenName(CATEGORIES_SCREEN_NAME);

        if (activity != null) {
            gaHelper.trackScreenView(activity, CATEGORIES_SCREEN_NAME);
        }
    }

    /**
     * Scans the subsets in order and keeps the first whose store equals the user's store code. For
     * example, with stores A, B and C and store code B, the index becomes 1. With no match, or
     * with a null config, the index keeps its current value.
     */
    protected void selectStoreDataSubset() {
        MobileConfigResponse mobileConfig = MobileConfigCacheManager.getInstance(getActivity()).getMobileConfig();
        String storeCode = UserConfigHelper.getInstance(getActivity()).getStoreCode();

        if (mobileConfig == null) {
            Log.e(logTag, "mobileConfig is null; ignoring...");
            return;
        }

        ArrayList<DataSubset> dataSubsets = mobileConfig.getConfigData().getDataSubsets();

        for (int i = 0; i < dataSubsets.size(); i++) {
            DataSubset dataSubset = dataSubsets.get(i);
            String dataSubsetStoreCode = dataSubset.getStore();

            if (dataSubsetStoreCode.equals(storeCode)) {
                dataSubsetIndex = i;
                break;
            }
        }
    }

    /**
     * If getCategories2 throws, recyclerView is already assigned but has no adapter or layout
     * manager. setSaveEnabled(false) stops the list from saving and restoring its own view state.
     */
    protected void setupRecyclerView(View rootView) throws Exception {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        recyclerView = (UltimateRecyclerView) rootView.findViewById(getRecyclerViewId());
        recyclerView.setHasFixedSize(true);
        recyclerView.setSaveEnabled(false);

        categoryAdapter = new CategoryListAdapter(getCategories2());

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(categoryAdapter);
    }

    /**
     * Adapter over the category list. k() gives the row layout, and d, e and g each create a
     * CategoryItemViewHolder for a row view.
     */
    public class CategoryListAdapter extends easyRegularAdapter<CategoryItem, CategoryItemViewHolder>{

        public CategoryListAdapter(List<CategoryItem> lists) {
            super(lists);
        }

        @Override
        protected int k() {
            return R.layout.item_cate_list;
        }

        /**
         * Binds one row: Glide loads the category image into backgroundImage, the title is set to
         * the display text, and a click listener opens subcategories when the item has at least
         * one and its products otherwise. Each rebind replaces the listener, so a tap always acts
         * on the item currently bound to the holder.
         */
        @Override
        protected void a(CategoryItemViewHolder holder, final CategoryItem item, int position) {
            requestManager.load(item.getImageUrl())
                    .apply(new RequestOptions()
                            .e()
                            .diskCacheStrategy(DiskCacheStrategy.a))
                    .into(holder.backgroundImage);
            holder.cateContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.getSubCategories().size() > 0) {
                        openSubCategories(item);
                    } else {
                        openProducts(item);
                    }
                }
            });
            holder.titleText.setText(item.getDisplay());
        }

        @Override
        public void e(RecyclerView.ViewHolder viewHolder, int position) {

        }

        @Override
        public CategoryItemViewHolder d(View view) {
            return new CategoryItemViewHolder(view);
        }

        @Override
        public CategoryItemViewHolder e(View view) {
            return new CategoryItemViewHolder(view);
        }

        @Override
        protected CategoryItemViewHolder g(View view) {
            return new CategoryItemViewHolder(view);
        }
    }

    /**
     * Looks up its three row views once by id when the holder is created; the row container
     * receives the click listener set in a().
     */
    public static class CategoryItemViewHolder extends UltimateRecyclerviewViewHolder {
        ImageView backgroundImage;
        final TextView titleText;
        final RelativeLayout cateContainer;

        public CategoryItemViewHolder(View itemView) {
            super(itemView);
            cateContainer = (RelativeLayout)itemView.findViewById(R.id.cate_contain_hb);
            backgroundImage = (ImageView)itemView.findViewById(R.id.background_image);
            titleText = (TextView)itemView.findViewById(R.id.text_title_field);
        }
    }
}
