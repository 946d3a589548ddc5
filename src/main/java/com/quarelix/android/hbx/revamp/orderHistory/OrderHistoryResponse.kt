/*
 * Gson model for one page of order history, inheriting ErrorResponse's fields. It carries the page
 * number and page count, and each order in the page as a CartResponse.
 */
package com.quarelix.android.hbx.revamp.orderHistory

import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.error.ErrorResponse
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class OrderHistoryResponse : ErrorResponse(), Serializable {
	@SerializedName("page")
	val currentPage = 0

	@SerializedName("limit")
	private val limit = 0

	@SerializedName("total")
	private val total = 0

	@SerializedName("pages")
	val totalPages = 0

	@SerializedName("items")
	val orders = ArrayList<CartResponse>()
}
