/*
 * Shows one filter group (category, color, size, price, condition or brand) as a pickable list and
 * writes the picks back into the shared filter group held by FilterAction. onCreate reads
 * menuOption, allOptions and the flags from the arguments. onCreateView binds the views and runs
 * filterItems, which filters allOptions by the search text; on completion it refills
 * visibleOptions, refreshes the adapter and pushes the list onto backStack. Tapping a row either
 * drills into its children, which is another push, or toggles it in selectedOptions and saves.
 * Back pops one level and leaves the screen once the stack is empty. The size key uses a flexbox
 * grid of chips with headers; every other key uses a vertical list.
 */
package com.quarelix.android.hbx.productFilters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarelix.android.common.GlideHelperKt;
import com.quarelix.android.hbx.BaseFragment;
import com.quarelix.android.hbx.productFilters.events.KeyboardVisibilityChangeEvent;
import com.quarelix.android.hbx.productFilters.models.FilterSizeDisplayObject;
import com.quarelix.android.hbx.productFilters.models.MainMenuOption;
import com.quarelix.android.hbx.revamp.product.LinkContainer;
import com.quarelix.android.hbx.revamp.products.ProductListLinkSet;
import com.quarelix.android.hbx.utils.CurrencyHelper;
import com.quarelix.android.hbx.utils.FilterHelperKt;
import com.quarelix.android.hbx.utils.GenericUserAction;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.tallatia.hbstore.MainActivity;
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction;
import com.tallatia.hbstore.pages.morePage.CustomWebViewFragment;
import com.zensatix.store.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;

public class FilterSubMenuFragment extends BaseFragment {

    private static final String LOG_TAG = "FilterSubMenuFragment";

    /**
     * Source of the filter group that this screen reads its picks from and writes them back into.
     */
    FilterAction filterAction = FilterAction.getInstance();

    /**
     * Rows currently shown by listAdapter; for the size key it is the input that refreshList turns
     * into sizeDisplayObjects.
     */
    ArrayList<LinkContainer> visibleOptions = new ArrayList<>();
    /**
     * Size chips and header rows rebuilt from visibleOptions in refreshList and read by
     * sizeAdapter.
     */
    ArrayList<FilterSizeDisplayObject> sizeDisplayObjects = new ArrayList<>();
    /**
     * Full option list from the arguments; every search filters this list, not the level currently
     * drilled into.
     */
    ArrayList<LinkContainer> allOptions;
    /**
     * Picked leaf options. It starts as the group's current list for this key, or as an empty list
     * when there is none.
     */
    ArrayList<LinkContainer> selectedOptions;

    private boolean allCaps = true;
    private boolean isRange = false;
    private String conditionNotices = "";
    private String listUrl = "";
    /**
     * Category-only summary text shown under a row, keyed by adapter position; a position with no
     * entry hides the label.
     */
    Map<Integer, String> positionLabels = new HashMap<>();

    FlexboxLayoutManager flexboxLayoutManager;

    MainMenuOption menuOption;
    FilterListAdapter listAdapter;
    FilterSizeListAdapter sizeAdapter;

    CurrencyHelper currencyHelper;

    // Each shown list level (or search result) is pushed here so the back button can step back through them
    Stack<ArrayList<LinkContainer>> backStack = new Stack<ArrayList<LinkContainer>>();

    @BindView(R.id.clear_button) Button clearButton;
    @BindView(R.id.title_label) TextView titleLabel;
    @BindView(R.id.done_button) Button doneButton;
    @BindView(R.id.back_button) Button backButton;
    @BindView(R.id.filterRecyclerView) RecyclerView filterRecyclerView;
    @BindView(R.id.search_layout) FrameLayout searchLayout;
    @BindView(R.id.search_edittext) EditText searchTextField;
    @BindView(R.id.conditionLabel) ConstraintLayout conditionLabel;

    public static FilterSubMenuFragment newInstance(Bundle args) {
        FilterSubMenuFragment ret = new FilterSubMenuFragment();
        ret.setArguments(args);
        return ret;
    }

    /**
     * Packs the inputs under the keys that onCreate reads back; listUrl is only passed on to
     * condition-notice click tracking.
     */
    public static FilterSubMenuFragment newInstance(MainMenuOption menu, ArrayList<LinkContainer> allOptions,
                                                    boolean optionsInAllCaps, boolean isRange,
                                                    String conditionNotices, String listUrl) {

        Bundle args = new Bundle();
        args.putSerializable("com.hbx.android.filter.menuOption", menu);
        args.putSerializable("com.hbx.android.filter.optionList", allOptions);
        args.putBoolean("com.hbx.android.filter.allCaps", optionsInAllCaps);
        args.putBoolean("com.hbx.android.filter.is.range", isRange);
        args.putString("com.hbx.android.filter.conditionNotices", conditionNotices);
        args.putString("com.quarelix.android.hbx.listUrl", listUrl);

        return newInstance(args);
    }

    /**
     * Maps a menu key to the matching list in the current filter group. It returns null when there
     * is no group or the key is not one of the six, and onCreate turns that null into an empty
     * list.
     */
    private ArrayList<LinkContainer> getOptionsForKey(String filterType) {
        ProductListLinkSet partial = filterAction.getFilterGroup();
        if (partial == null) {
            return null;
        }

        ArrayList<LinkContainer> ret = null;

        switch (filterType) {
            case "category" :
                ret = partial.getCategories();
                break;
            case "color" :
                ret = partial.getColors();
                break;
            case "size" :
                ret = partial.getSizes();
                break;
            case "price" :
                ret = partial.getPrices();
                break;
            case "condition" :
                ret = partial.getConditions();
                break;
            case "brand" :
                ret = partial.getBrands();
            default:
                break;
        }

        return ret;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Activity parentActivity = getActivity();

        if (parentActivity != null) {
            Window bottomSheetWindow = parentActivity.getWindow();
            // Stops the soft keyboard from popping up when the screen opens.
            bottomSheetWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        currencyHelper = CurrencyHelper.getInstance(context);
        listAdapter = new FilterListAdapter(Glide.with(this));
        sizeAdapter = new FilterSizeListAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuOption = (MainMenuOption)getArguments().getSerializable("com.hbx.android.filter.menuOption");
        allOptions = (ArrayList)getArguments().getSerializable("com.hbx.android.filter.optionList");
        // This must follow the read of menuOption, since that key picks which group list becomes
        // the starting selection.
        selectedOptions = getOptionsForKey(menuOption.getKey());
        allCaps = getArguments().getBoolean("com.hbx.android.filter.allCaps", true);
        isRange = getArguments().getBoolean("com.hbx.android.filter.is.range", false);
        conditionNotices = getArguments().getString("com.hbx.android.filter.conditionNotices", "");
        listUrl = getArguments().getString("com.quarelix.android.hbx.listUrl", "");
        if (selectedOptions == null) {
            selectedOptions = new ArrayList<LinkContainer>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.filter_sub_menu_fragment, null, false);
        ButterKnife.bind(this, view);

        Drawable buttonIcon = AppCompatResources.getDrawable(getContext(), R.drawable.ic_back);
        int size = getResources().getDimensionPixelSize(R.dimen.filter_back_button_size);
        // setCompoundDrawablesRelative draws a drawable at its own bounds, unlike the
        // WithIntrinsicBounds variant, so this sizes the back icon to a filter_back_button_size
        // square.
        buttonIcon.setBounds(0, 0, size, size);
        backButton.setCompoundDrawablesRelative(buttonIcon, null, null, null);

        // setupRecyclerView runs the first filterItems, whose result becomes the root entry of
        // backStack.
        setupRecyclerView();
        setupSearch();
        setupConditionLabel();
        return view;
    }

    protected void setupConditionLabel() {
        conditionLabel.setVisibility(View.GONE);

        // The notice row shows only for the condition key and only when conditionNotices is
        // non-empty.
        if (!menuOption.getKey().equals("condition") || conditionNotices.isEmpty()) {
            return;
        }

        conditionLabel.setVisibility(View.VISIBLE);
        conditionLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The cast assumes the host is MainActivity; any failure, including that cast, is
                // caught and printed.
                try {
                    GenericUserAction.getInstance().trackConditionNoticeClick(listUrl);

                    ((MainActivity) getActivity()).showFragment(CustomWebViewFragment.newInstance(conditionNotices, getString(R.string.product_conditions), null));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onPause() {
        // Saving on pause keeps the picks even when the screen is left without the done button.
        saveSelection();
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(menuOption.getValue());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @OnClick(R.id.done_button)
    public void tappedDoneButton() {
        saveSelection();
        // Clearing the stack first makes the pop in tappedBackButton fail and get caught, and
        // leaves the stack empty, so done always leaves the screen instead of stepping back one
        // level.
        backStack.clear();
        tappedBackButton();
    }

    @OnClick(R.id.clear_button)
    public void tappedClearButton() {
        // The picks are cleared by the helper, then the list is redrawn so checkmarks and chip
        // colors update.
        FilterHelperKt.clearSelection(selectedOptions, visibleOptions);
        refreshList();
    }

    @OnClick(R.id.back_button)
    public void tappedBackButton() {
        try {
            // Drops the level currently shown; on an empty stack the exception is caught and
            // printed.
            backStack.pop();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty stack means the root list was popped, so the keyboard is reported hidden and
        // the screen is left.
        if (backStack.isEmpty()) {
            filterAction.emitKeyboardVisibility(new KeyboardVisibilityChangeEvent(false));
            navigateBack();
            return;
        }

        // Shows the parent level again without rerunning the search.
        visibleOptions = backStack.peek();
        refreshList();
    }

    /**
     * Pops the fragment manager when it has back entries; otherwise it hands off to onBackPressed
     * if the context is MainActivity. With neither, nothing happens.
     */
    protected void navigateBack() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.h1();
        } else {
            Context context = getContext();
            if (context instanceof MainActivity) {
                ((MainActivity) context).onBackPressed();
            }
        }
    }

    /**
     * Builds the text that range searches match against. A min below 1 means no lower bound, and a
     * max below 1 means no upper bound; min is checked first. Values are multiplied by 100 before
     * formatting, so min 0 and max 50 give range_lower_end with 5000, while min 20 and max 50 give
     * range_between with 2000 and 5000.
     */
    protected String getRangeLabel(LinkContainer container) {
        if (container.getMin() < 1) {
            return getString(R.string.range_lower_end, currencyHelper.formatPrice(container.getMax() * 100L, false));
        } else if (container.getMax() < 1) {
            return getString(R.string.range_upper_end, currencyHelper.formatPrice(container.getMin() * 100L, false));
        } else {
            return getString(R.string.range_between, currencyHelper.formatPrice(container.getMin() * 100L, false), currencyHelper.formatPrice(container.getMax() * 100L, false));
        }
    }

    protected void setupRecyclerView() {
        Context context = filterRecyclerView.getContext();

        // Size options are laid out as wrapping chips with header rows, so they get the flexbox
        // manager and sizeAdapter; every other key gets a vertical list.
        if (menuOption.getKey().equals("size")) {

            flexboxLayoutManager = new FlexboxLayoutManager(context);
            flexboxLayoutManager.Q2(0);
            int margin = getResources().getDimensionPixelOffset(R.dimen.common_recyclerview_vertical_margin);

            filterRecyclerView.setPadding(margin, 0, margin, 0);
            filterRecyclerView.setLayoutManager(flexboxLayoutManager);
            filterRecyclerView.setAdapter(sizeAdapter);
        } else {
            filterRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            filterRecyclerView.setAdapter(listAdapter);
        }

        filterRecyclerView.setHasFixedSize(true);
        // Loads the first list with the current search text; when it completes, the root level is
        // pushed onto backStack.
        filterItems(searchTextField.getText().toString().trim());
    }

    protected void setupSearch() {
        // The search box is shown only for brands, but the watcher below is attached for every
        // key.
        if (!menuOption.getKey().equals("brand")) {
            searchLayout.setVisibility(View.GONE);
        }

        searchTextField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change reruns filterItems, so every keystroke pushes another entry
                // onto backStack.
                filterItems(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchTextField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean lookLikeIFuckedUp) {
                // Forwards focus gains and losses to FilterAction as keyboard visibility events.
                filterAction.emitKeyboardVisibility(new KeyboardVisibilityChangeEvent(lookLikeIFuckedUp));
            }
        });
    }

    /**
     * Recomputes the row data derived from visibleOptions before notifying the adapter that reads
     * it. Size chips are rebuilt into sizeDisplayObjects, and for categories positionLabels is
     * recomputed from the current picks; other keys only redraw.
     */
    protected void refreshList() {
        if (menuOption.getKey().equals("size")) {
            sizeDisplayObjects = FilterHelperKt.toSizeDisplayObjects(visibleOptions);
            sizeAdapter.notifyDataSetChanged();
        } else {
            if (menuOption.getKey().equals("category")) {
                positionLabels = FilterHelperKt.getChildrenSelectionLabels(visibleOptions, selectedOptions);
            }

            listAdapter.notifyDataSetChanged();
        }
    }

    public void setTitle(String title) {
        // titleLabel stays null until the views are bound, so an earlier call is ignored.
        if (titleLabel == null) {
            return;
        }
        titleLabel.setText(title);
    }

    /**
     * Writes selectedOptions into the group list for this menu key; nothing happens when
     * FilterAction has no group.
     */
    protected void saveSelection() {
        ProductListLinkSet partial = filterAction.getFilterGroup();
        if (partial != null) {
            switch (menuOption.getKey()) {
                case "category" :
                    partial.setCategories(selectedOptions);
                    break;
                case "color" :
                    partial.setColors(selectedOptions);
                    break;
                case "size" :
                    partial.setSizes(selectedOptions);
                    break;
                case "price" :
                    partial.setPrices(selectedOptions);
                    break;
                case "condition" :
                    partial.setConditions(selectedOptions);
                    break;
                case "brand" :
                    partial.setBrands(selectedOptions);
                    break;
                default:
                    partial.setBrands(null);
                    break;
            }
        }
    }

    /**
     * Filters allOptions case-insensitively by query, matching range labels when isRange is set
     * and option names otherwise; an empty query keeps every option. Matches are collected per
     * subscription and applied on the Android main thread in onComplete. On error, visibleOptions
     * and backStack stay as they were.
     */
    protected void filterItems(final String query) {

        if (isRange) {
            Observable
                    .fromIterable(allOptions)
                    .filter(new Predicate<LinkContainer>() {
                        @Override
                        public boolean test(LinkContainer obj) throws Exception {
                            return StringUtils.isEmpty(query) || StringUtils.containsIgnoreCase(getRangeLabel(obj), query);
                        }
                    })
                    .subscribeOn(Schedulers.d())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<LinkContainer>() {

                        protected ArrayList<LinkContainer> results = new ArrayList<>();

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(LinkContainer lc) {
                            results.add(lc);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(LOG_TAG, "failed to filter range", e);
                        }

                        @Override
                        public void onComplete() {
                            // visibleOptions is refilled in place, and the results list itself
                            // becomes the new top of backStack.
                            visibleOptions.clear();
                            visibleOptions.addAll(results);
                            refreshList();
                            backStack.push(results);
                        }
                    });
        } else {

            Observable
                    .fromIterable(allOptions)
                    .filter(new Predicate<LinkContainer>() {
                        @Override
                        public boolean test(LinkContainer obj) throws Exception {
                            return StringUtils.isEmpty(query) || StringUtils.containsIgnoreCase(obj.getName(), query);
                        }
                    })
                    .subscribeOn(Schedulers.d())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<LinkContainer>() {

                        protected ArrayList<LinkContainer> results = new ArrayList<>();

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(LinkContainer lc) {
                            results.add(lc);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(LOG_TAG, "failed to filter terms", e);

                        }

                        @Override
                        public void onComplete() {
                            visibleOptions.clear();
                            visibleOptions.addAll(results);
                            refreshList();
                            backStack.push(results);
                        }
                    });
        }
    }

    /**
     * A row with children opens that level: a copy of the children becomes visibleOptions and is
     * pushed so that back returns to the parent. A leaf is toggled in selectedOptions, where
     * contains and remove rely on LinkContainer.equals, and the selection is saved at once.
     */
    protected void onItemSelected(LinkContainer link) {
        if (link.getChildren() != null && !link.getChildren().isEmpty()) {
            // Drill down into the children level
            ArrayList<LinkContainer> all = new ArrayList<>(link.getChildren().size());
            all.addAll(link.getChildren());
            visibleOptions = all;
            backStack.push(all);
        } else {
            if (selectedOptions.contains(link)) {
                selectedOptions.remove(link);
            } else {
                selectedOptions.add(link);
            }
            saveSelection();
        }

        refreshList();
    }

    @Override
    public void onDataSynced() {

    }

    @Override
    public void onToolBarAction(ToolBarCtaAction action) {

    }

    /**
     * Vertical list adapter that reads the fragment's visibleOptions on every call, so replacing
     * that list only needs a notify.
     */
    protected class FilterListAdapter extends RecyclerView.Adapter<FilterListItemViewHolder> {

        private final RequestManager glideManager;

        FilterListAdapter(RequestManager glideManager) {
            this.glideManager = glideManager;
        }

        @NonNull
        @Override
        public FilterListItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new FilterListItemViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_filter_sub_menu_list, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FilterListItemViewHolder viewHolder, int i) {

            LinkContainer lc = visibleOptions.get(i);
            viewHolder.bind(lc, i, this.glideManager);
        }

        @Override
        public int getItemCount() {
            return visibleOptions.size();
        }
    }

    protected class FilterSizeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Type 1, an entry without a title, gets a chip layout; any other type gets a header
            // layout.
            if (i == 1) {
                return new FilterSizeViewHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_filter_sub_menu_size, viewGroup, false));
            } else {
                return new FilterSizeHeaderViewHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_filter_sub_menu_size_header, viewGroup, false));
            }

        }

        // Entries without a title are size items (1), entries with one are section headers (0)
        @Override
        public int getItemViewType(int position) {
            return sizeDisplayObjects.get(position).getTitle().isEmpty() ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

            // Guards against binding a position beyond the current list.
            if (!(i < sizeDisplayObjects.size())) return;

            if (viewHolder instanceof FilterSizeViewHolder) {
                if (sizeDisplayObjects.get(i).getLinkContainer() != null) {
                    ((FilterSizeViewHolder) viewHolder).bind(sizeDisplayObjects.get(i).getLinkContainer());
                }

            } else if (viewHolder instanceof FilterSizeHeaderViewHolder) {
                ((FilterSizeHeaderViewHolder) viewHolder).bindLabel(sizeDisplayObjects.get(i).getTitle());
            }
        }

        @Override
        public int getItemCount() {
            return sizeDisplayObjects.size();
        }
    }

    /**
     * One size chip; container holds the option bound last, so a tap toggles that option.
     */
    protected class FilterSizeViewHolder extends RecyclerView.ViewHolder {

        LinkContainer container;
        @BindView(R.id.bg_view) ConstraintLayout viewBg;
        @BindView(R.id.text_label) TextView textLabel;

        public FilterSizeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.bg_view)
        public void tappedSizeItem() {
            onItemSelected(container);
        }

        /**
         * A picked chip gets a primary background with background-colored text; any other chip
         * gets the bg_filter_size drawable with primary text. The coloring runs only while the
         * fragment is added, since getResources and requireContext need an attached fragment.
         */
        private void bind(LinkContainer lc) {

            try {
                ViewGroup.LayoutParams layoutParams = viewBg.getLayoutParams();
                if (layoutParams instanceof FlexboxLayoutManager.LayoutParams) {
                    ((FlexboxLayoutManager.LayoutParams) layoutParams).g(1.0F);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.container = lc;
            this.textLabel.setText(lc.getLabel());

            if (isAdded()) {
                if (selectedOptions.contains(lc)) {
                    textLabel.setTextColor(getResources().getColor(R.color.background));
                    viewBg.setBackgroundColor(getResources().getColor(R.color.primary));
                } else {
                    textLabel.setTextColor(getResources().getColor(R.color.primary));
                    viewBg.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_filter_size));
                }
            }
        }
    }

    protected class FilterSizeHeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title_label) TextView sectionLabel;

        public FilterSizeHeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void bindLabel(String text) {
            // Section titles are shown upper-cased whatever their source case.
            sectionLabel.setText(text.toUpperCase());
        }
    }

    /**
     * One list row; container is the option bound last, and both the tap handler and getTitle act
     * on it.
     */
    protected class FilterListItemViewHolder extends RecyclerView.ViewHolder {

        LinkContainer container;

        @BindView(R.id.title_label) TextView titleLabel;
        @BindView(R.id.checkmark_imageview) ImageView checkmarkImageView;
        @BindView(R.id.arrow) ImageView nextLevelImageView;
        @BindView(R.id.childrenValueLabel) TextView childrenLabel;
        @BindView(R.id.color_label) ImageView colorLabel;
        @BindView(R.id.color_view) LinearLayout colorView;

        public FilterListItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.filterListItem)
        public void tappedListItem() {
            onItemSelected(container);
        }

        /**
         * Range rows follow the same bound rules as getRangeLabel, except that a range with both
         * bounds is formatted by formatPriceRange. Other rows show the label, fall back to the
         * name when the label is empty, and are upper-cased for brands.
         */
        protected String getTitle() {
            if (isRange) {
                if (container.getMin() < 1) {
                    return getString(R.string.range_lower_end, currencyHelper.formatPrice(container.getMax() * 100L, false));
                } else if (container.getMax() < 1) {
                    return getString(R.string.range_upper_end, currencyHelper.formatPrice(container.getMin() * 100L, false));
                } else {
                    return currencyHelper.formatPriceRange(container.getMin() * 100L, container.getMax() * 100L);
                }
            }

            String filterValue = container.getLabel();
            if (StringUtils.isEmpty(filterValue)) {
                return container.getName();
            } else if (menuOption.getKey().equals("brand")) {
                return filterValue.toUpperCase();
            } else {
                return filterValue;
            }
        }

        public void setCheckmarkVisible(boolean visible) {
            // Skipped while the fragment has no activity, which leaves the previous visibility in
            // place.
            if (getActivity() == null) return;

            if (visible) {
                checkmarkImageView.setVisibility(View.VISIBLE);
            } else {
                checkmarkImageView.setVisibility(View.GONE);
            }
        }

        public void setChildrenText(@Nullable String categoryKey) {
            // A null or empty summary hides the label under the row.
            if (categoryKey != null && !categoryKey.isEmpty()) {
                childrenLabel.setVisibility(View.VISIBLE);
                childrenLabel.setText(categoryKey);
            } else {
                childrenLabel.setVisibility(View.GONE);
            }
        }

        /**
         * The swatch is reset first so a recycled row does not keep an old color or image. A color
         * code takes priority over an image URL. Color.parseColor throws on a code it cannot
         * parse, and the catch turns that into a hidden swatch; a row with neither stays hidden.
         */
        protected void bindColor(LinkContainer lc, RequestManager glideManager) {
            colorView.setVisibility(View.GONE);
            try {
                colorLabel.setBackgroundColor(getResources().getColor(R.color.background));
                colorLabel.setImageBitmap(null);

                if (lc.getColorCode() != null && !lc.getColorCode().isEmpty()) {
                    colorLabel.setBackgroundColor(Color.parseColor(lc.getColorCode()));
                    colorView.setVisibility(View.VISIBLE);
                } else if (lc.getImageUrl() != null && !lc.getImageUrl().isEmpty()) {
                    glideManager
                            .u(GlideHelperKt.getGlideUrl(lc.getImageUrl()))
                            .O0(colorLabel);
                    colorView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                colorView.setVisibility( View.GONE);
                e.printStackTrace();
            }
        }

        /**
         * A row with children shows the arrow and no checkmark, and a leaf shows a checkmark when
         * it is picked. Position i looks up the category summary in positionLabels.
         */
        public void bind(LinkContainer lc, int i, RequestManager glideManager) {
            container = lc;
            titleLabel.setText(getTitle());
            titleLabel.setAllCaps(allCaps);

            if ((container.getChildren() != null) && !container.getChildren().isEmpty()) {
                setCheckmarkVisible(false);
                setNextLevelVisible(true);
            } else {
                setCheckmarkVisible(selectedOptions.contains(lc));
                setNextLevelVisible(false);
            }

            setChildrenText(positionLabels.get(i));
            bindColor(container, glideManager);
        }

        public void setNextLevelVisible(boolean visible) {
            this.nextLevelImageView.setVisibility((visible) ? View.VISIBLE : View.GONE);
        }
    }
}
