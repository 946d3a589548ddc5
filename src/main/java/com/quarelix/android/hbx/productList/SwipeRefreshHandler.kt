/*
 * Adapts a Kotlin lambda to SwipeRefreshLayout's refresh listener, calling it on each refresh.
 */
package com.quarelix.android.hbx.productList

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

internal class SwipeRefreshHandler(private val handler: () -> Unit) : SwipeRefreshLayout.OnRefreshListener {
  override fun onRefresh() = handler()
}
