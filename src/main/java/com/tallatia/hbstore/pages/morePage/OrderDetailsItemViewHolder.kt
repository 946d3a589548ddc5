/*
 * Binds one cart item into a row of an order's details: thumbnail, brand, name, quantity, product
 * id, optional size, and a price block that shows either one price or a struck-through price
 * beside the selling price. The constructor looks up every view once. bind stores the item in
 * cartItem, and loadThumbnail and bindPricing then read that field, so the assignment must come
 * first. setBottomViewHidden is called separately and does not depend on bind.
 */
package com.tallatia.hbstore.pages.morePage

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.quarelix.android.hbx.revamp.cart.CartItem
import com.quarelix.android.hbx.utils.isOnSale
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.priceLabel
import com.zensatix.store.R

class OrderDetailsItemViewHolder : RecyclerView.ViewHolder {

    private val context: Context
    /**
     * Glide's RequestManager is created only on its first real use, so rows whose items never have
     * an image never build one.
     */
    private val requestManagerLazy: Lazy<RequestManager>

    /**
     * Nullable because the lookup may find no such view, so it is made non-clickable and
     * non-focusable through safe calls.
     */
    private val productRowContainer: ViewGroup?
    private val bagPriceContainer: ViewGroup
    private val extraMessagesContainer: LinearLayout
    private val specialContainer: LinearLayout
    private val disclaimerContainer: LinearLayout

    private val productThumbnail: ImageView
    private val brandName: TextView
    private val productName: TextView
    private val productIdLabel: TextView

    private val quantityLabel: TextView
    private val quantity: TextView

    private val sizeLayout: LinearLayout
    private val sizeLabel: TextView
    private val productSize: TextView

    private val productPrice: TextView
    private val productSalePrice: TextView
    private val bottomView: View

    /**
     * Holds a placeholder until bind replaces it; loadThumbnail and bindPricing read this field
     * instead of taking a parameter.
     */
    private var cartItem = CartItem()
    private var bottomViewHidden = false

    constructor(itemView: View) : super(itemView) {
        context = itemView.context
        requestManagerLazy = lazy { Glide.with(context) }

        productRowContainer = itemView.findViewById(R.id.order_product_row_container)
        bagPriceContainer = itemView.findViewById(R.id.bagPriceContainer)
        extraMessagesContainer = itemView.findViewById(R.id.extra_messages_container)
        specialContainer = itemView.findViewById(R.id.special_container)
        disclaimerContainer = itemView.findViewById(R.id.disclaimer_container)
        productThumbnail = itemView.findViewById(R.id.product_thumbnail)
        brandName = itemView.findViewById(R.id.brand_name)
        productName = itemView.findViewById(R.id.product_name)
        productIdLabel = itemView.findViewById(R.id.product_id)

        quantityLabel = itemView.findViewById(R.id.product_quantity_label)
        quantity = itemView.findViewById(R.id.product_quantity)

        sizeLayout = itemView.findViewById(R.id.product_size_layout)
        sizeLabel = itemView.findViewById(R.id.product_size_label)
        productSize = itemView.findViewById(R.id.product_size)

        productPrice = itemView.findViewById(R.id.product_price)
        productSalePrice = itemView.findViewById(R.id.product_sale_price)
        bottomView = itemView.findViewById(R.id.bottom_view)

        productRowContainer?.isClickable = false
        productRowContainer?.isFocusable = false

        bagPriceContainer.visibility = View.VISIBLE
    }

    private fun getRequestManager(): RequestManager = requestManagerLazy.value

    private fun loadThumbnail() {
        // A missing product, cover image, small variant or href all lead into the run block.
        val thumbnailUrl = cartItem.product?.getCoverImage()?.small?.href ?: run {
            // Clearing only when Glide already exists avoids building it just to cancel nothing;
            // any earlier request on this recycled view is cancelled, then the drawable is emptied
            // so a previous item's image does not stay on screen.
            if (requestManagerLazy.isInitialized()) getRequestManager().clear(productThumbnail)
            productThumbnail.setImageDrawable(null)
            return
        }
        getRequestManager().load(thumbnailUrl).apply(RequestOptions().l()).into(productThumbnail)
    }

    private fun bindPricing() {
        // With no product nothing below runs, so the price views and the special and disclaimer
        // containers keep whatever they showed for the previous item.
        val product = cartItem.product ?: return
        val oldPrice = cartItem.price
        val newPrice = cartItem.originalPrice

        // Each label prefers displayPrice and otherwise falls back to priceLabel() on the same
        // price object, which is called even when that object is null.
        val priceVal = cartItem.price?.displayPrice ?: oldPrice.priceLabel()
        val salePriceVal = cartItem.originalPrice?.displayPrice ?: newPrice.priceLabel()

        val spannablePriceVal = SpannableString(priceVal)
        val spannableSalePriceVal = SpannableString(salePriceVal)

        // Show actual selling
        if (product.inSaleAvailable() || cartItem.isOnSale()) {
            // There is offer
            productPrice.visibility = View.VISIBLE
            productPrice.setTextColor(ResourcesCompat.d(context.resources, R.color.primary, null))
            // Strikes through the whole original-price string, from index 0 to its length.
            // Example: with price.displayPrice "80" and originalPrice.displayPrice "100",
            // productPrice shows a struck "100" and productSalePrice shows "80".
            spannableSalePriceVal.setSpan(StrikethroughSpan(), 0, spannableSalePriceVal.toString().length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            productPrice.text = spannableSalePriceVal
            productSalePrice.text = priceVal
            // Points productIdLabel's constraint field l at the id of whichever price view is
            // visible in this branch; the else branch points it at productSalePrice.
            productIdLabel.layoutParams = (productIdLabel.layoutParams as ConstraintLayout.LayoutParams).apply { l = productPrice.id }
        } else {
            // Without a sale only productSalePrice is visible and shows price; productPrice still
            // receives the original-price text while hidden.
            productPrice.visibility = View.GONE
            productPrice.text = spannableSalePriceVal
            productSalePrice.setTextColor(ResourcesCompat.d(context.resources, R.color.primary, null))
            productSalePrice.text = spannablePriceVal
            productIdLabel.layoutParams = (productIdLabel.layoutParams as ConstraintLayout.LayoutParams).apply { l = productSalePrice.id }
        }


        val special = cartItem.specials
        // Containers are always cleared, then refilled only when the list has entries. With a null
        // or empty list they stay empty.
        specialContainer.removeAllViews()
        if (!special.isNullOrEmpty()) {
            special.forEach {
                val specialView = LayoutInflater.from(itemView.context).inflate(R.layout.order_detail_extra_special, null) as LinearLayout
                specialView.findViewById<TextView>(R.id.special_label).text = it.message
                specialContainer.addView(specialView)
            }
        }

        val disclaimer = cartItem.disclaimers
        disclaimerContainer.removeAllViews()
        if (!disclaimer.isNullOrEmpty()) {
            disclaimer.forEach {
                val disclaimerView = LayoutInflater.from(itemView.context).inflate(R.layout.order_detail_extra_disclaimer, null) as LinearLayout
                disclaimerView.findViewById<TextView>(R.id.disclaimer_label).text = it
                disclaimerContainer.addView(disclaimerView)
            }
        }
    }

    /**
     * bind never touches bottomView, so its last setting stays on a recycled holder until this is
     * called again.
     */
    fun setBottomViewHidden(hidden: Boolean) {
        bottomViewHidden = hidden
        bottomView.visibility = when {
            bottomViewHidden -> View.GONE
            else -> View.VISIBLE
        }
    }

    fun bind(value: CartItem) {
        cartItem = value
        loadThumbnail()
        // Only the first brand is shown. An empty brand list leaves the name empty.
        brandName.text = value.product?.getBrands()?.firstOrNull()?.name
        productName.text = value.product?.getName()

        quantityLabel.text = "${context.getString(R.string.quantity_short)}: "
        quantity.text = value.quantity.toString()
        // The product id is interpolated straight into the label after the localized prefix.
        productIdLabel.text = "${context.getString(R.string.product_id)}: ${value.product?.getProductId()}"

        when {
            // TextUtils.isEmpty treats both null and "" as empty, so either one hides the whole
            // size row; otherwise the label, the value and the value's visibility are all set.
            TextUtils.isEmpty(value.variant.size) -> {
                sizeLayout.visibility = View.GONE
            }
            else -> {
                sizeLayout.visibility = View.VISIBLE
                sizeLabel.text = "${context.getString(R.string.size)}: "
                productSize.text = value.variant.size
                productSize.visibility = View.VISIBLE
            }
        }

        // Runs last and relies on cartItem having been set at the top of bind.
        bindPricing()
    }
}
