/*
 * Wraps a lambda as a View click listener, passing it the clicked view.
 */
package com.quarelix.android.hbx.productList

import android.view.View

internal class ViewClickHandler(private val handler: (view: View) -> Unit) : View.OnClickListener {
  override fun onClick(v: View) = handler(v)
}
