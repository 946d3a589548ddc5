/*
 * Shows the currency rates from the cached mobile config as a list sorted by currency name, marks
 * the currently selected currency, and lets the user narrow the list by typing in a search field.
 * filteredRates backs the adapter and is refilled in place from currencyRates on each text change.
 * Tapping a row stores that rate as the selected currency through CurrencyHelper and then goes
 * back. While the fragment is resumed, it also listens for scroll-to-top requests from
 * GenericUserAction.
 */
package com.tallatia.hbstore.pages.morePage;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.quarelix.android.common.events.ScrollToTopRequestEvent;
import com.quarelix.android.common.ui.controls.BackButtonAwareEditText;
import com.quarelix.android.hbx.utils.CurrencyHelper;
import com.quarelix.android.hbx.utils.GenericUserAction;
import com.quarelix.android.hbx.utils.MobileConfigCacheManager;
import com.tallatia.hbstore.MainActivity;
import com.zensatix.sdk.api.model.hypebeaststore.CurrencyRate;
import com.zensatix.sdk.api.model.hypebeaststore.MobileConfigResponse;
import com.zensatix.store.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;

public class CurrencyListFragment extends BaseRecyclerViewFragment {
    protected BackButtonAwareEditText searchTextField;
    protected ProgressBar progressBar;
    protected RecyclerView recyclerView;

    /**
     * Resolved from resources in loadCurrencyRates before the adapter is created, so every row's
     * setChecked uses the real colors.
     */
    protected int selectedTextColor;
    protected int unselectedTextColor;

    private CompositeDisposable disposables = new CompositeDisposable();
    private GenericUserAction userAction = GenericUserAction.getInstance();
    /**
     * Full list sorted by name; filteredRates is a separate copy, so clearing it while filtering
     * leaves this list intact.
     */
    private ArrayList<CurrencyRate> currencyRates;
    private ArrayList<CurrencyRate> filteredRates;
    private CurrencyListAdapter adapter;

    protected class CurrencyItemViewHolder extends RecyclerView.ViewHolder {
        TextView currencyDescriptionLabel;
        TextView currencySymbolLabel;
        ImageView checkedImageView;
        
        /**
         * Rate last bound to this row; because tappedListItem saves this field, a recycled holder
         * acts on the rate it currently shows.
         */
        CurrencyRate rate;


        public CurrencyItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
        
        public void bindRate(CurrencyRate rate) {
            this.rate = rate;
            currencyDescriptionLabel.setText(rate.getDescription());
            currencySymbolLabel.setText(rate.getName());
        }

        public void tappedListItem() {
            CurrencyHelper currencyHelper = CurrencyHelper.getInstance(getContext());



            currencyHelper.setSelectedCurrency(rate);

            navigateBack();
        }

        /**
         * Both branches set the check image, the color and the weight of both labels, so a
         * recycled holder never keeps styling from an earlier row.
         */
        public void setChecked(boolean checked) {
            if( checked ) {
                checkedImageView.setVisibility(View.VISIBLE);
                currencyDescriptionLabel.setTextColor(selectedTextColor);
                currencyDescriptionLabel.setTypeface(currencyDescriptionLabel.getTypeface(), Typeface.BOLD);
                currencySymbolLabel.setTextColor(selectedTextColor);
                currencySymbolLabel.setTypeface(currencySymbolLabel.getTypeface(), Typeface.BOLD);
            } else {
                checkedImageView.setVisibility(View.GONE);
                currencyDescriptionLabel.setTextColor(unselectedTextColor);
                currencyDescriptionLabel.setTypeface(currencyDescriptionLabel.getTypeface(), Typeface.NORMAL);
                currencySymbolLabel.setTextColor(unselectedTextColor);
                currencySymbolLabel.setTypeface(currencySymbolLabel.getTypeface(), Typeface.NORMAL);
            }
        }
    }

    protected class CurrencyListAdapter extends RecyclerView.Adapter<CurrencyItemViewHolder>{
        /**
         * Read from CurrencyHelper whenever a holder is created, which happens before any bind, so
         * it is set by the time onBindViewHolder compares against it.
         */
        String selectedCurrencyCode;

        @Override
        public void onBindViewHolder(CurrencyItemViewHolder holder, int position) {
            CurrencyRate rate = filteredRates.get(position);

            holder.bindRate(rate);

            // Matches on the rate's name, the same text shown in the symbol label; with USD
            // selected, only the USD row gets the check mark and bold text.
            holder.setChecked(rate.getName().equals(selectedCurrencyCode));
        }

        @Override
        public int getItemCount() {
            return filteredRates.size();
        }

        @Override
        public CurrencyItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CurrencyHelper currencyHelper = CurrencyHelper.getInstance(parent.getContext());

            selectedCurrencyCode = currencyHelper.getSelectedCurrencyCode();

            return new CurrencyItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.currency_list_item, parent, false));
        }
    }

    public static CurrencyListFragment newInstance() {
        CurrencyListFragment fragment = new CurrencyListFragment();
        return fragment;
    }

    public CurrencyListFragment() {
    }

    private void subscribeToScrollToTopRequests() {
        // Results are observed on the Android main thread because the handler touches the
        // RecyclerView.
        disposables.addAll(userAction.getScrollToTopRequests()
                .subscribeOn(Schedulers.c())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ScrollToTopRequestEvent>() {
                    @Override
                    public void onNext(ScrollToTopRequestEvent scrollToTopRequestEvent) {
                        recyclerView.h(0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CurrencyListNavFrag", "failed to process scroll to top request", e);
                    }

                    @Override
                    public void onComplete() {
                        ;
                    }
                }));
    }


    @Override
    protected void loadCurrencyRates() {
        MobileConfigCacheManager cacheManager = MobileConfigCacheManager.getInstance(getActivity());

        MobileConfigResponse response = cacheManager.getCachedMobileConfig();

        unselectedTextColor = ResourcesCompat.getColor(getResources(),R.color.unselected_menu_option_color,null);
        selectedTextColor = ResourcesCompat.getColor(getResources(),R.color.selected_menu_option_color,null);

        currencyRates = response.getConfigData().getCurrencyRates();

        // Ascending by name, so EUR is listed before USD; this sorts currencyRates in place.
        Collections.sort(currencyRates, (rate1, rate2)-> rate1.getName().compareTo(rate2.getName()));


        // Must hold data before the adapter is attached below, since getItemCount and
        // onBindViewHolder read it by index.
        filteredRates = new ArrayList<>(currencyRates);

        adapter = new CurrencyListAdapter();

        recyclerView.setAdapter(adapter);
    }

    public void navigateBack() {
        // Only goes back when hosted by MainActivity; in any other host, a tap updates the
        // selection but the page stays open.
        ComponentActivity activity = getActivity();
        if( activity instanceof MainActivity ) {
            activity.onBackPressed();
        }
    }

    protected void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    protected void setupSearchFilter() {
        searchTextField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Case-insensitive substring match on the name: typing "d" keeps USD and AUD,
                // typing "us" keeps only USD, and an empty field restores the full sorted list.
                ArrayList<CurrencyRate> newFilteredList = new ArrayList<>();

                if( charSequence.length() > 0 ) {
                    for( CurrencyRate rate : currencyRates) {
                        if( rate.getName().toLowerCase().contains(charSequence.toString().toLowerCase()) ) {
                            newFilteredList.add(rate);
                        }
                    }
                    // The list is refilled rather than replaced because the adapter reads this
                    // same list object.
                    filteredRates.clear();
                    filteredRates.addAll(newFilteredList);
                }else {
                    filteredRates.clear();
                    filteredRates.addAll(currencyRates);
                }
                // The whole list is refreshed, since any number of rows can appear or disappear on
                // one keystroke.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                ;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.filtered_recycler_view_navigation_fragment, container, false);

        // Fills searchTextField, progressBar and recyclerView through
        // CurrencyListFragment_ViewBinding.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onPause() {
        disposables.a();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A subscription is added on every resume, paired with the disposables call in onPause, so
        // scroll-to-top requests are handled only while the fragment is resumed.
        subscribeToScrollToTopRequests();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Rates come from the cached config read synchronously in loadCurrencyRates, so the
        // progress bar is hidden as soon as the view exists.
        hideProgressBar();

        setupSearchFilter();
    }
}
