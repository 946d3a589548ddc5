/*
 * Builds the country picker dialog used to choose a store location. The factory attaches the
 * listener, passes a dialogTitle argument and applies a no-title style with the edgeless theme,
 * while getLayoutId supplies this app's country search layout.
 */
package com.tallatia.hbstore.dialog;

import android.os.Bundle;

import com.tallatia.countrylist.CountryPickerDialogFragment;
import com.tallatia.countrylist.CountryPickerListener;
import com.zensatix.store.R;

public class StoreLocationPickerFragment extends CountryPickerDialogFragment {

	public static StoreLocationPickerFragment createWithListener(CountryPickerListener listener) {
		StoreLocationPickerFragment dialogFragment = new StoreLocationPickerFragment();
		dialogFragment.setListener(listener);
		Bundle bundle = new Bundle();
		bundle.putString("dialogTitle", "");
		dialogFragment.setArguments(bundle);
		dialogFragment.setStyle(STYLE_NO_TITLE, R.style.edgeless);
		return dialogFragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.content_country_search;
	}
}
