/*
 * Adapter for search suggestions. It filters a fixed array of strings by case-insensitive prefix
 * and shows the matches in suggest_item rows. The filter builds a new match list from items, and
 * publishResults swaps it into suggestions, which getCount, getItem and getView read. The list is
 * empty until the first non-empty constraint is published. An empty constraint keeps the previous
 * suggestions, because its results carry no values.
 */
package com.tallatia.advancedtoolbar.Util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.tallatia.advancedtoolbar.R;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter implements Filterable {
    /**
     * The full source list searched by the filter; the adapter never modifies it.
     */
    private String[] items;
    LayoutInflater inflater;
    /**
     * The matches currently shown; it starts empty, so nothing is displayed before the first
     * filter run.
     */
    private ArrayList<String> suggestions;

    public SearchAdapter(Context context, String[] items) {
        inflater = LayoutInflater.from(context);
        suggestions = new ArrayList<String>();
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder mViewHolder;
        // A row is inflated only when no recycled view is supplied; a recycled row carries its
        // holder in its tag, which saves a findViewById lookup.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.suggest_item, parent, false);
            mViewHolder = new MyViewHolder(convertView);
            convertView.setTag(mViewHolder);
        }
        else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }
        String currentItem = (String) getItem(position);
        mViewHolder.suggestionText.setText(currentItem);
        return convertView;
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<String> finalResult = new ArrayList<String>();
                // For a null or empty constraint, values stays null, and publishResults takes that
                // to mean the current suggestions are kept.
                if(!TextUtils.isEmpty(constraint)) {
                    for(String item : items) {
                        // Both sides are lower-cased, so "ap" matches "Apple" and "APRICOT" but
                        // not "Grape".
                        if(item.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                            finalResult.add(item);
                        }
                    }
                    results.values = finalResult;
                    results.count =finalResult.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Any non-null list replaces the suggestions, even an empty one, which leaves no
                // rows.
                if(results.values != null) {
                    suggestions = (ArrayList<String>) results.values;
                    notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public Object getItem(int position) {
        // Positions index the filtered suggestions, not items.
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an id changes whenever filtering reorders the rows.
        return position;
    }

    private class MyViewHolder  {
        TextView suggestionText;

        public MyViewHolder(View itemView) {
            suggestionText = (TextView) itemView.findViewById(R.id.suggestion_text);
        }
    }
}
