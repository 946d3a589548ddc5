/*
 * Hosts the address book fragment during checkout. On first creation it builds the fragment from
 * the address and email intent extras. After recreation it finds the existing fragment by tag.
 * Window insets pad the root view on the left, top and right, and the bottom inset goes to the
 * fragment instead. Each resume clears focus and hides the soft keyboard.
 */
package com.quarelix.android.hbx.bag

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.quarelix.android.hbx.BaseActivity
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.tallatia.hbstore.compose.view.Toolbar
import com.tallatia.hbstore.databinding.ActivityCheckoutAddressBookBinding
import com.tallatia.hbstore.pages.morePage.AddressBookFragmentRevamp
import com.zensatix.store.R
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein

class CheckoutAddressBookActivity : BaseActivity(), KodeinAware {
	override val kodein by closestKodein()

	private lateinit var binding: ActivityCheckoutAddressBookBinding

	private var fragment: AddressBookFragmentRevamp? = null

	companion object {
		private fun applyWindowInsets(activity: CheckoutAddressBookActivity, v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
			// Status-bar and navigation-bar insets are combined. The bottom value is left out of
			// the root's padding (0 below) so only the fragment applies it.
			val insets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())

			v.setPadding(
				insets.left,
				insets.top,
				insets.right,
				0
			)

			// This is skipped when the fragment is null, for example when no fragment was found
			// after recreation.
			activity.fragment?.setBottomPadding(insets.bottom)

			// Returning CONSUMED stops these insets from being passed on to child views.
			return WindowInsetsCompat.CONSUMED
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		binding = ActivityCheckoutAddressBookBinding.inflate(layoutInflater)
		setInsetsEnabled(false)
		setContentView(binding.root)

		// The fragment manager restores the fragment after recreation, so adding it again would
		// make a second copy. The restored one is found under the same tag instead.
		if (savedInstanceState == null) {
			// A missing or wrongly typed address extra becomes null through the safe cast, and a
			// missing email extra is also null.
			fragment = AddressBookFragmentRevamp.newInstance(true, intent.getSerializableExtra("com.hbx.android.address.book.address") as? AddressModel, intent.getStringExtra("com.hbx.android.address.book.user.email"))
			supportFragmentManager.beginTransaction()
				.replace(R.id.fragmentContainer, fragment!!, "AddressBookFragment")
				.commit()
		} else {
			fragment = supportFragmentManager.findFragmentByTag("AddressBookFragment") as? AddressBookFragmentRevamp
		}

		// The listener is set after the fragment reference is assigned, so applyWindowInsets can
		// forward the bottom inset to it.
		ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, windowInsets ->
			applyWindowInsets(this, v, windowInsets)
		}
	}

	override fun onReady() {
		super.onReady()

		binding.toolbar.setContent {
			Toolbar(toolBarViewModel)
		}
	}

	override fun onResume() {
		super.onResume()

		dismissKeyboard()
	}

	/**
	 * Hides the keyboard using the window token of the view focused at that moment. Nothing
	 * happens when no view has focus or the input method service is unavailable.
	 */
	private fun dismissKeyboard() {
		currentFocus?.clearFocus()
		currentFocus?.windowToken?.let { windowToken ->
			(getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(windowToken, 0)
		}
	}
}
