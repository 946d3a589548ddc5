/*
 * Subclasses the library CurrencyHelper with the same context and adds one shared constant,
 * maxDigits, set to 8.
 */
package com.tallatia.hbstore.utils

import android.content.Context

import com.quarelix.android.hbx.utils.CurrencyHelper

/**
 * subclass CurrencyHelper for binding.
 */
class CurrencyHelperBinding(private val context: Context) : CurrencyHelper(context) {
	companion object {
		const val maxDigits = 8
	}
}
