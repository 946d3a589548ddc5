/*
 * Backs a RecyclerView of countries that a search string can narrow, and reports a tapped row to
 * the listener together with the dialog that owns the list. The full list in countries is never
 * changed here. filteredCountries holds the rows on screen, and after each filter pass
 * publishResults replaces it through updateCountries.
 */
package com.quarelix.android.hbx.countrylist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quarelix.android.hbx.revamp.country.CountryModel
import com.zensatix.store.R

import java.util.Locale

class CountryAdapter(
        private val countryListDialogFragment: CountryListDialogFragment,
        private val listener: CountryListListener?,
        private var countries: ArrayList<CountryModel>
) : RecyclerView.Adapter<CountryAdapter.CountryHolder>(), Filterable {

    /**
     * Starts as a copy of the full list, so every country shows before any search is typed.
     */
    private var filteredCountries: MutableList<CountryModel> = countries.toMutableList()

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(query: CharSequence?): FilterResults {
                val results = FilterResults()
                // The empty results keep null values, so publishResults calls updateCountries with
                // null and the list is cleared.
                if (query == null) {
                    return results
                }
                val filtered = countries.filter { item ->
                    val name = item.j()!!.toLowerCase(Locale.ROOT)
                    var strQuery = query as String
                    strQuery = strQuery.toLowerCase(Locale.ROOT)
                    name.contains(strQuery)
                }
                // The matches are copied into an ArrayList because publishResults casts values
                // back to that type.
                val arrList = filtered.toCollection(ArrayList<CountryModel>())
                results.values = arrList
                results.count = arrList.size
                return results
            }

            override fun publishResults(query: CharSequence?, results: FilterResults?) {
                if(results != null) {
                    updateCountries(results.values as ArrayList<CountryModel>?)
                }
            }
        }
    }


    override fun getItemCount(): Int {
        return filteredCountries.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.cell_country_list, parent, false)
        return CountryHolder(view)
    }

    override fun onBindViewHolder(holder: CountryHolder, position: Int) {
        val country = filteredCountries[position]
        holder.titleView.text = country.j()
        // The listener gets the j() and b() values of the country bound to this row.
        holder.itemView.setOnClickListener { view ->
            listener?.onCountrySelected(countryListDialogFragment, country.j(), country.b())
        }
    }

    fun updateCountries(countries: List<CountryModel>?) {
        // The same list instance is cleared and refilled, so filteredCountries stays the object
        // that getItemCount and onBindViewHolder read.
        filteredCountries.clear()
        if(countries != null) filteredCountries.addAll(countries)
        else filteredCountries.addAll(ArrayList())
        // No diff is computed, so every row is redrawn.
        notifyDataSetChanged()
    }


    inner class CountryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.row_title) as TextView
    }
}
