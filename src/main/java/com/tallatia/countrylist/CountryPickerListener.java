/*
 * Receives the dialog, display name and code of a tapped country.
 */
package com.tallatia.countrylist;

public interface CountryPickerListener {
    void onCountrySelected(CountryPickerDialogFragment fragment, String name, String code);
}
