/*
 * A WebView that calls applyForceDark on itself in each of its three constructors, right after the
 * superclass is built, so instances made from code or inflated from XML get the same setup.
 */
package com.tallatia.hbstore.views

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

import com.quarelix.android.hbx.utils.darkmode.applyForceDark

open class CustomWebView : WebView {
	constructor(context: Context) : super(context) {
		applyForceDark(this, context)
	}

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		applyForceDark(this, context)
	}

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		applyForceDark(this, context)
	}

}
