/*
 * Shows a dialog with a search box over a list of countries, or over one country's provinces when
 * a country code is passed in its arguments. onCreateView reads the arguments, sizes the window,
 * loads the list from UserConfigHelper and builds a CountryAdapter. It then wires the search box
 * so that every text change runs the adapter's filter. onResume resizes the window again to 70
 * percent of the screen width, which overrides the fixed size set earlier. Only the factory
 * methods set the listener, and it is not stored in the arguments.
 */
package com.quarelix.android.hbx.countrylist

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.quarelix.android.hbx.revamp.country.CountryModel
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.zensatix.store.R

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

@Deprecated("")
open class CountryListDialogFragment : DialogFragment(), KodeinAware {
    override val kodein: Kodein by closestKodein()
    private val userConfigHelper: UserConfigHelper by instance()
    private var adapter: CountryAdapter? = null
    private var listener: CountryListListener? = null
    private var countries: ArrayList<CountryModel> = ArrayList()
    /**
     * When this is true, only countries whose h() is true are listed. When a country code is
     * given, that country's provinces are listed.
     */
    private var isDefaultList = true
    private var countryCode = ""

    fun show(manager: FragmentManager) {
        show(manager, "CountryListDialogFragment")
    }

    open fun getLayoutResId(): Int {
        return R.layout.content_country_search
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutId = this.getLayoutResId()
        val itemView = inflater.inflate(layoutId, container, false)

        // Without arguments, as after newInstance, the defaults stay and the default list is
        // shown.
        arguments?.also { bundle ->
            val title = bundle.getString("dialogTitle")
            // A missing key gives "", which selects the default list.
            countryCode = bundle.getString("country", "")
            isDefaultList = countryCode.isEmpty()
            dialog?.also { d ->
                d.setTitle(title)
            }
        }

        val dialogWidth = resources.getDimensionPixelSize(R.dimen.cp_dialog_width)
        val dialogHeight = resources.getDimensionPixelSize(R.dimen.cp_dialog_height)

        // This fixed size from dimension resources lasts only until onResume applies the
        // percentage width.
        dialog?.also { d ->
            d.window?.setLayout(dialogWidth, dialogHeight)
        }

        val searchView = itemView.findViewById(R.id.country_picker_search) as EditText
        val recyclerView = itemView.findViewById(R.id.country_picker_recycler_view) as RecyclerView

        searchView.isEnabled = true
        searchView.isFocusableInTouchMode = true

        // The also block yields the non-null list, so the elvis branch runs only when m() returns
        // null. The view then has no content and the rest of the setup is skipped.
        userConfigHelper.m()?.also {
            this.countries = it
            // The first assignment is replaced at once. It serves only as the source for the
            // top-country filter.
            this.countries = if (isDefaultList) {
                val topCountries = this.countries.filter { item ->
                    item.h()
                }
                topCountries.toCollection(ArrayList())
            } else {
                userConfigHelper.getProvinces(countryCode) as ArrayList<CountryModel>
            }
        } ?: return null

        recyclerView.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        // The adapter keeps the listener as it is at this moment, so the listener must already be
        // set by a factory method.
        adapter = CountryAdapter(this, listener, this.countries)
        recyclerView.adapter = adapter

        searchView.imeOptions = EditorInfo.IME_ACTION_SEARCH
        searchView.setSingleLine(true)

        // Returning true for Enter consumes the key, so pressing Enter does not act on the search
        // text.
        searchView.setOnKeyListener { v, keyCode, event ->
            isEnterKey(v, keyCode, event)
        }

        searchView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Filter runs the matching off the main thread and publishes the result on it, so
                // quick typing can start several passes in a row.
                adapter?.filter?.filter(s)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

        })

        return itemView
    }

    override fun onResume() {
        super.onResume()
        // The width becomes 70 percent of the screen width and the height wraps its content.
        setWidthPercentage(70)
    }

    private fun isEnterKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        return keyCode == KeyEvent.KEYCODE_ENTER
    }

    companion object {
        private val TAG = CountryListDialogFragment::class.java.simpleName
        /**
         * No arguments are set, so the dialog shows the default list of countries whose h() is
         * true.
         */
        fun newInstance(listener: CountryListListener?): CountryListDialogFragment {
            val cp = CountryListDialogFragment()
            cp.listener = listener
            return cp
        }

        /**
         * An empty countryCode still leads to the default list, because onCreateView checks
         * isEmpty.
         */
        fun newInstanceWithCountry(dialogTitle: String?, countryCode: String, listener: CountryListListener?): CountryListDialogFragment {
            val cp = newInstance(listener)
            val bundle = Bundle()
            bundle.putString("dialogTitle", dialogTitle)
            bundle.putString("country", countryCode)
            cp.arguments = bundle
            // Sets a title-less style with the edgeless theme.
            cp.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.edgeless)
            return cp
        }
    }
}
