/*
 * Shows the data subsets from the cached mobile config as a tappable list with one checked row.
 * The checked row is the stored gender preference. Helpers fetched in onAttach are shared by the
 * adapter and the view holders. A tap flows from the holder to the preference store, then the
 * adapter re-reads the selection and redraws every row. After that the fragment posts a
 * preference-change event and goes back.
 */
package com.tallatia.hbstore.pages.morePage;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarelix.android.common.events.StorePreferenceChangeEvent;
import com.quarelix.android.hbx.revamp.config.DataModel;
import com.quarelix.android.hbx.utils.GAHelper;
import com.quarelix.android.hbx.utils.LanguageHelper;
import com.quarelix.android.hbx.utils.MobileConfigCacheManager;
import com.quarelix.android.hbx.utils.UserConfigHelper;
import com.tallatia.hbstore.MainActivity;
import com.tallatia.hbstore.life.event.EBus;
import com.zensatix.store.R;

import java.util.List;

public class SectionListFragment extends BaseRecyclerViewFragment {

    private static final String TAG = SectionListFragment.class.getSimpleName();

    @BindView(R.id.recyclerView) protected RecyclerView recyclerView;
    @BindView(R.id.progressBar) protected ProgressBar progressBar;
    private GenderListAdapter adapter;
    private GAHelper gaHelper;
    private LanguageHelper languageHelper;
    private MobileConfigCacheManager mobileConfigCacheManager;
    private UserConfigHelper userConfigHelper;

    public SectionListFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Helpers are fetched here, before any view exists, because setupAdapter and the holders'
        // click handling use them later.
        this.gaHelper = GAHelper.getInstance(context);
        this.languageHelper = LanguageHelper.getInstance(context).initialize();
        this.mobileConfigCacheManager = MobileConfigCacheManager.getInstance(context);
        this.userConfigHelper = UserConfigHelper.getInstance(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_view_navigation_fragment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void setupAdapter() {
        // Needs onAttach to have set mobileConfigCacheManager and ButterKnife to have bound
        // recyclerView; before that, the call would throw NullPointerException.
        adapter = new GenderListAdapter(mobileConfigCacheManager.getConfig().getDataSubsets());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Calls onBackPressed on the host activity whenever one is attached, and does nothing once the
     * fragment is detached.
     */
    public void goBack() {
        ComponentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            activity.onBackPressed();
        } else if (activity != null) {
            activity.onBackPressed();
        }
    }

    public static SectionListFragment newInstance() {
        SectionListFragment fragment = new SectionListFragment();
        return fragment;
    }

    protected class GenderListAdapter extends RecyclerView.Adapter<StoreListItemViewHolder> {

        List<DataModel> dataSubsets;
        /**
         * Holds only the starting value, because the constructor calls setDataSubsets, which runs
         * restoreSelectedGender and replaces it.
         */
        String selectedGender = "men";

        public GenderListAdapter(List<DataModel> dataSubsets) {
            super();

            setDataSubsets(dataSubsets);
        }

        @Override
        public StoreListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_list_item, parent, false);
            return new StoreListItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(StoreListItemViewHolder holder, int position) {
            DataModel medatada = this.dataSubsets.get(position);
            holder.bindLabel(medatada.getTitle());
            // The holder keeps the row's key, so a tap on this row stores exactly this key as the
            // new preference.
            holder.setGender(medatada.getKey());
            // Keys are compared with case-sensitive equals, so "Men" would not match a selection
            // of "men".
            holder.updateCheckedState(medatada.getKey().equals(selectedGender));
        }

        @Override
        public int getItemCount() {
            return this.dataSubsets.size();
        }

        public void setDataSubsets(List<DataModel> dataSubsets) {
            // A null list throws here, because size() is read for the log before the list is
            // stored.
            Log.d(TAG, String.format("there are %d dataSubsets", dataSubsets.size()));
            this.dataSubsets = dataSubsets;
            restoreSelectedGender();
        }

        // Falls back to "men" when the stored preference is missing or not among the data subsets
        protected void restoreSelectedGender() {
            // Example: with stored "women" and keys ["men", "women"], selection becomes "women".
            // With stored "kids", no key matches, so selection becomes "men".
            this.selectedGender = userConfigHelper.getGenderPreference();
            if (this.selectedGender == null) {
                this.selectedGender = "men";
            } else {
                boolean foundInserted = false;
                // Stops at the first matching key; with duplicate keys, all of them still show as
                // checked, since binding compares keys and not positions.
                for (DataModel datamodel : dataSubsets) {
                    if (datamodel.getKey().equals(this.selectedGender)) {
                        foundInserted = true;
                        this.selectedGender = datamodel.getKey();
                        break;
                    }
                }
                if (!foundInserted) {
                    this.selectedGender = "men";
                }
            }
        }
    }

    protected class StoreListItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.list_label) TextView storeLabel;
        @BindView(R.id.list_checked_image_view) ImageView checkedImageView;
        private String gender;

        public StoreListItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * A checked row shows the check image. An unchecked row uses GONE, not INVISIBLE, so the
         * image takes no space.
         */
        public void updateCheckedState(boolean checked) {
            if (checked) {
                storeLabel.setTypeface(storeLabel.getTypeface(), Typeface.BOLD);
                checkedImageView.setVisibility(View.VISIBLE);
            } else {
                storeLabel.setTypeface(storeLabel.getTypeface(), Typeface.BOLD);
                checkedImageView.setVisibility(View.GONE);
            }
        }

        @OnClick(R.id.list_item_container) public void tappedListItem() {
            // Runs before the new preference is stored, so the helpers still hold the previous
            // preference when tracking is called.
            gaHelper.trackPreferenceChange(userConfigHelper,languageHelper);
            userConfigHelper.setGenderPreference(gender);

            // Re-reads the stored preference instead of using gender directly, so a key missing
            // from the list falls back to "men". notifyDataSetChanged then rebinds every row, so
            // the old row loses its check.
            adapter.restoreSelectedGender();
            adapter.notifyDataSetChanged();

            // Posted only after the preference is saved, so listeners read the new value.
            EBus.getInstance().post(new StorePreferenceChangeEvent());

            goBack();
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void bindLabel(String label) {
            this.storeLabel.setText(label);
        }
    }
}
