/*
 * Binds a CartItem into a cart row, filling the thumbnail, brand, name, size, quantity, product
 * id, price labels and the extra special and disclaimer messages. bind stores the item in the
 * cartItem field first, and loadThumbnail and updateDisplayedPrice then read from that field, so
 * they depend on bind having run. The init block sets up the row once: the row container is
 * neither clickable nor focusable, and only the second price container is shown.
 * updateDisplayedPrice chooses between a struck-through pair of prices and a single price, and
 * builds the message lists from the product. When showDisclaimers is true, it replaces those lists
 * with the cart item's own disclaimers.
 */
package com.quarelix.android.hbx.bag

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.quarelix.android.hbx.revamp.cart.CartItem
import com.quarelix.android.hbx.utils.hasDiscount
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.priceLabel
import com.zensatix.store.R

class CartProductViewHolder(
    itemView: View,
    private val showDisclaimers: Boolean? = false
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Taken once from itemView and used for colors, strings and the Glide request manager.
     */
    private var context: Context = itemView.context

    /**
     * The Glide RequestManager is created on the first thumbnail load and reused on later binds of
     * this holder.
     */
    private val glideManager: Lazy<RequestManager> = lazy {
        Glide.with(context)
    }

    /**
     * This is the only nullable view, so init reaches it through let and skips it when the id is
     * absent from the layout.
     */
    private val rowContainer: ViewGroup? = itemView.findViewById(R.id.order_product_row_container)
    private val priceContainer: ViewGroup = itemView.findViewById(R.id.bagPriceContainer)
    private val priceContainer2: ViewGroup = itemView.findViewById(R.id.bagPriceContainer2)
    private val extraMessagesContainer: LinearLayout = itemView.findViewById(R.id.extra_messages_container)
    private val specialContainer: LinearLayout = itemView.findViewById(R.id.special_container)
    private val disclaimerContainer: LinearLayout = itemView.findViewById(R.id.disclaimer_container)
    private val thumbnail: ImageView = itemView.findViewById(R.id.product_thumbnail)
    private val brandName: TextView = itemView.findViewById(R.id.brand_name)
    private val productName: TextView = itemView.findViewById(R.id.product_name)
    private val sizeContainer: LinearLayout = itemView.findViewById(R.id.product_size_container)
    private val sizeText: TextView = itemView.findViewById(R.id.product_size)
    private val quantityText: TextView = itemView.findViewById(R.id.product_quantity)
    private val priceText: TextView = itemView.findViewById(R.id.product_price_2)
    private val salePriceText: TextView = itemView.findViewById(R.id.product_sale_price_2)
    private val productIdText: TextView = itemView.findViewById(R.id.product_id)
    /**
     * Placeholder item that stays in place until bind replaces it.
     */
    private var cartItem: CartItem = CartItem()

    init {
        rowContainer?.let {
            it.isClickable = false
            it.isFocusable = false
        }
        priceContainer.visibility = View.GONE
        priceContainer2.visibility = View.VISIBLE
    }

    private fun loadThumbnail() {
        // Without a small cover image href the method returns without touching the ImageView.
        val href = cartItem.product?.coverImage?.small?.href ?: return
        getGlideManager()
            .load(href)
            .apply(RequestOptions().l())
            .into(thumbnail)
    }

    private fun updateDisplayedPrice() {
        Log.d("cart", "updateDisplayedPrice")
        val product = cartItem.product ?: return
        val regularPrice = cartItem.price
        // salePrice holds originalPrice, so salePriceLabel below is the original price's label,
        // while priceLabel is the current price's label.
        val salePrice = cartItem.originalPrice
        // A non-null price is labelled by priceLabelFromPrice; otherwise the imported priceLabel
        // extension is called on the same null value.
        val priceLabel = cartItem.price?.priceLabelFromPrice() ?: regularPrice.priceLabel()
        val salePriceLabel = cartItem.originalPrice?.priceLabelFromPrice() ?: salePrice.priceLabel()
        val priceLabelSpannable = SpannableString(priceLabel)
        val salePriceLabelSpannable = SpannableString(salePriceLabel)

        // On sale or discount, priceText shows the original label struck through in the secondary
        // color and salePriceText shows the current label in the error color. Otherwise priceText
        // is hidden and salePriceText shows only the current label in the primary color.
        if (product.inSaleAvailable() || cartItem.hasDiscount()) {
            priceText.visibility = View.VISIBLE
            priceText.setTextColor(ResourcesCompat.getColor(context.resources, R.color.secondary, null))
            val span = StrikethroughSpan()
            // The span covers the whole original-price label.
            salePriceLabelSpannable.setSpan(span,0, salePriceLabelSpannable.toString().length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            priceText.text = salePriceLabelSpannable
            salePriceText.setTextColor(ResourcesCompat.getColor(context.resources, R.color.error, null))
            salePriceText.text = priceLabel
        } else {
            priceText.visibility = View.GONE
            priceText.text = salePriceLabelSpannable
            salePriceText.setTextColor(ResourcesCompat.getColor(context.resources, R.color.primary, null))
            salePriceText.text = priceLabelSpannable
        }

        // When requiresLoading() is true, the whole extra-messages block is hidden and neither
        // list is built.
        if (!product.requiresLoading()) {
            val specials = product.getSpecials()
            val disclaimers = product.getDisclaimers()

            val specialIsEmpty = specials.isNullOrEmpty()
            val disclaimerIsEmpty = disclaimers.isNullOrEmpty()
            val allEmpty = specialIsEmpty && disclaimerIsEmpty

            if (allEmpty) {
                extraMessagesContainer.visibility = View.GONE
                specialContainer.visibility = View.GONE
                disclaimerContainer.visibility = View.GONE
            } else {
                extraMessagesContainer.visibility = View.VISIBLE

                if (!specials.isNullOrEmpty()) {
                    // The holder is recycled, so rows from an earlier bind are cleared before new
                    // ones are inflated; without this, messages would pile up across binds.
                    specialContainer.removeAllViews()
                    specialContainer.visibility = View.VISIBLE
                    specials?.forEach { special ->
                        val v = LayoutInflater.from(itemView.context).inflate(R.layout.order_detail_extra_special, null) as LinearLayout
                        val label = v.findViewById<TextView>(R.id.special_label)
                        label.text = special.message
                        specialContainer.addView(v)
                    }
                } else {
                    specialContainer.visibility = View.GONE
                }

                if (!disclaimers.isNullOrEmpty()) {
                    disclaimerContainer.removeAllViews()
                    disclaimerContainer.visibility = View.VISIBLE
                    disclaimers?.forEach { s ->
                        val v = LayoutInflater.from(itemView.context).inflate(R.layout.order_detail_extra_disclaimer, null) as LinearLayout
                        val label = v.findViewById<TextView>(R.id.disclaimer_label)
                        label.text = s
                        disclaimerContainer.addView(v)
                    }
                } else {
                    disclaimerContainer.visibility = View.GONE
                }
            }
        } else {
            extraMessagesContainer.visibility = View.GONE
        }

        // This override always hides specials and rebuilds disclaimers from cartItem.disclaimers.
        // A null or empty list hides the whole extra-messages block, even if the product branch
        // above showed it.
        if (showDisclaimers == true) {
            specialContainer.visibility = View.GONE
            cartItem.disclaimers?.let {
                if (it.isNotEmpty()) {
                    disclaimerContainer.removeAllViews()
                    disclaimerContainer.visibility = View.VISIBLE
                    it.forEach { s ->
                        val v = LayoutInflater.from(itemView.context).inflate(R.layout.order_detail_extra_disclaimer, null) as LinearLayout
                        val label = v.findViewById<TextView>(R.id.disclaimer_label)
                        label.text = s
                        disclaimerContainer.addView(v)
                    }
                    extraMessagesContainer.visibility = View.VISIBLE
                } else {
                    extraMessagesContainer.visibility = View.GONE
                }
            } ?: run { extraMessagesContainer.visibility = View.GONE }
        }
    }

    private fun getGlideManager(): RequestManager {
        return glideManager.value
    }

    fun bind(cartItem: CartItem) {
        Log.d("cart", "orderItem updated")
        // Must be set before the helpers below, because they read this field rather than a
        // parameter.
        this.cartItem = cartItem

        loadThumbnail()

        val product = cartItem.product
        // Shows only the first brand's name, and null when there are no brands.
        brandName.text = product?.brands?.firstOrNull()?.name
        productName.text = cartItem.product?.name

        // An empty or null size hides both the size text and its container, and clears the text
        // left over from an earlier bind.
        if (TextUtils.isEmpty(cartItem.variant.size)) {
            sizeText.text = ""
            sizeText.visibility = View.GONE
            sizeContainer.visibility = View.GONE
        } else {
            sizeText.text = context.getString(R.string.size) + ": " + cartItem.variant.size
            sizeText.visibility = View.VISIBLE
            sizeContainer.visibility = View.VISIBLE
        }

        quantityText.text = context.getString(R.string.quantity_short) + ": " + cartItem.quantity
        // When product is null, the safe call yields null and toString() renders it as the text
        // "null".
        productIdText.text = context.getString(R.string.product_id) + ": " + cartItem.product?.productId.toString()

        // Price and message handling comes last, after the plain text fields have been filled.
        updateDisplayedPrice()
    }
}
