/*
 * Feeds a RecyclerView with rows of country names and flag icons, and filters them by name as the
 * user types. The adapter keeps its own copy of the fragment's static country list. The Filter
 * scans that static list, and publishResults replaces the copy through updateCountries and
 * redraws. A tap on a row passes the fragment, name and code to the listener.
 */
package com.tallatia.countrylist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryHolder> implements Filterable {
    private CountryPickerDialogFragment fragment;
    private List<Country> countries;
    private LayoutInflater inflater;
    private CountryPickerListener listener;

    public CountryAdapter(CountryPickerDialogFragment fragment, CountryPickerListener listener) {
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(fragment.getActivity());
        this.listener = listener;
        // A separate copy is needed because updateCountries clears this list; clearing the static
        // list itself would lose entries that later filters scan.
        this.countries = new ArrayList<>(CountryPickerDialogFragment.countries);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                FilterResults result = new FilterResults();
                // A null constraint leaves values null, so publishResults skips the update and the
                // shown list stays as it was.
                if (constraint != null) {
                    List<Country> filterList = new ArrayList<>();
                    for (Country country : CountryPickerDialogFragment.countries) {
                        // The match is a case-insensitive substring test on the name, so "ger"
                        // keeps both "Germany" and "Algeria", and an empty query keeps every
                        // country.
                        if (country.countryName.toLowerCase(Locale.ENGLISH)
                                .contains(constraint.toString().toLowerCase())) {
                            filterList.add(country);
                        }
                    }
                    result.values = filterList;
                    result.count = filterList.size();
                }
                return result;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null && results.values != null) {
                    // The cast holds because performFiltering only ever stores a List<Country> in
                    // values.
                    updateCountries((List<Country>) results.values);
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    @Override
    public void onBindViewHolder(CountryAdapter.CountryHolder holder, int position) {
        final Country country = countries.get(position);
        holder.titleView.setText(country.countryName);
        // The drawable name comes from the code, so "FR" looks up flag_fr; getIdentifier returns 0
        // when no such drawable exists.
        String imgName = "flag_" + country.countryCode.toLowerCase(Locale.ENGLISH);
        int imageResourceId = this.fragment.getResources().getIdentifier(imgName, "drawable", this.fragment.getActivity().getPackageName());
        // When no drawable matches, the icon view keeps whatever image it already holds.
        if (imageResourceId != 0) {
            holder.iconView.setImageDrawable(ContextCompat.getDrawable(this.fragment.getActivity(), imageResourceId));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // country is captured per bind, so the tap reports the country shown in this row at
                // bind time.
                listener.onCountrySelected(fragment, country.countryName, country.countryCode);
            }
        });
    }

    @Override
    public CountryAdapter.CountryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.new CountryHolder(this.inflater.inflate(R.layout.row, parent, false));
    }

    /**
     * Replaces the contents in place and redraws every row; newCountries must not be this same
     * list, or clear() would empty it before addAll runs.
     */
    public void updateCountries(List<Country> newCountries) {
        countries.clear();
        countries.addAll(newCountries);
        notifyDataSetChanged();
    }

    /**
     * Looks up the title and icon views once per inflated row, so binding only sets their
     * contents.
     */
    public class CountryHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ImageView iconView;

        public CountryHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.row_title);
            iconView = (ImageView) itemView.findViewById(R.id.row_icon);
        }
    }
}
