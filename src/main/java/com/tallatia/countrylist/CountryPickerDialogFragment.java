/*
 * Shows a dialog with a search box and a list of countries, and passes the tapped country to the
 * listener. The country list is a static field shared with CountryAdapter. It is built from the
 * platform's ISO country codes when the class loads, then rebuilt and sorted by name in
 * onCreateView before the adapter copies it. Each edit to the search text runs the adapter's
 * filter over that static list. The listener must be set through setListener before the view is
 * created, because the adapter captures it when it is constructed.
 */
package com.tallatia.countrylist;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Dialog fragment to display list of countries
 * and handle the selection listener
 *
 */
public class CountryPickerDialogFragment extends DialogFragment {
    private static final String LOG_TAG = CountryPickerDialogFragment.class.getSimpleName();
    /**
     * Being static, this list is shared by every dialog instance, and each onCreateView replaces
     * it for all of them.
     */
    static List<Country> countries = loadAllCountries();
    protected CountryAdapter adapter;
    protected CountryPickerListener listener;
    private List<String> countryCodes;

    public CountryPickerDialogFragment() {
    }

    private static List<Country> loadAllCountries() {
        List<Country> countries = new ArrayList<>();
        String[] locales = Locale.getISOCountries();
        for (String countryCode : locales) {
            Country country = new Country();
            country.countryCode = countryCode;
            // A Locale with an empty language and only a region yields the region's name in the
            // default locale's language, so "DE" gives "Germany" under an English default.
            country.countryName = new Locale("", countryCode).getDisplayCountry();
            if (country.countryCode.equals(country.countryName) && Build.BRAND.equals("samsung")) {
                // on samsung devices, skip entries whose display name is just the country code
                Log.w(LOG_TAG, String.format("filter incorrect country code from samsung; code=%s", country.countryCode));
            } else {
                countries.add(country);
            }
        }
        return countries;
    }

    public void showDialog(FragmentManager fragmentManager) {
        this.show(fragmentManager, "CountryPickerDisplayDialog");
    }

    // subclasses provide the layout
    protected int getLayoutId() {
        throw null;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int width;
        int height;

        // The base getLayoutId throws, so a subclass must override it before this line can
        // succeed.
        View view = inflater.inflate(getLayoutId(), container, false);
        Bundle args = getArguments();

        // The title and the fixed size from the dimension resources are applied only when
        // arguments were supplied; otherwise the dialog keeps its defaults.
        if (args != null) {
            String dialogTitle = args.getString("dialogTitle");
            this.getDialog().setTitle(dialogTitle);

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                this.getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            }

            width = getResources().getDimensionPixelSize(R.dimen.cp_dialog_width);
            height = getResources().getDimensionPixelSize(R.dimen.cp_dialog_height);
            getDialog().getWindow().setLayout(width, height);
        }
        EditText editText = (EditText) view.findViewById(R.id.country_picker_search);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.country_picker_recycler_view);

        // A null code list means every country; otherwise only the listed codes are loaded.
        if (countryCodes == null) {
            countries = loadAllCountries();
        } else {
            countries = loadCountriesByCode(countryCodes);
        }

        // Sorting must happen before the adapter is built, because its constructor copies the
        // list; Country.compareTo orders by name.
        Collections.sort(countries);
        // A staggered grid with one vertical span lays the rows out as a plain vertical list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        adapter = new CountryAdapter(this, listener);
        recyclerView.setAdapter(adapter);

        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setSingleLine(true);
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes Enter so the single-line field takes no action on it; every other key
                // falls through to normal handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit refilters with the whole current text; Filter runs performFiltering on
                // a worker thread and publishResults on the UI thread.
                adapter.getFilter().filter(s);
            }
        });
        return view;
    }

    /**
     * Matches the code without regard to case, so "us" finds "US"; returns null when the code is
     * not an ISO country code.
     */
    public static String getCountryName(String countryCode) {
        String[] locales = Locale.getISOCountries();
        for (String country : locales) {
            if (countryCode.equalsIgnoreCase(country)) {
                return new Locale("", country).getDisplayCountry();
            }
        }
        return null;
    }

    private static List<Country> loadCountriesByCode(List<String> codes) {
        List<Country> countries = new ArrayList<>();
        String[] locales = Locale.getISOCountries();
        for (String countryCode : locales) {
            // Because the loop walks the ISO list, unknown codes are dropped, duplicates in codes
            // appear once, and the case-sensitive contains means lowercase codes match nothing.
            if (codes.contains(countryCode)) {
                Country country = new Country();
                country.countryCode = countryCode;
                country.countryName = new Locale("", country.countryCode).getDisplayCountry();
                countries.add(country);
            }
        }
        return countries;
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }
}
