package com.quarelix.android.hbx.share.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quarelix.android.hbx.share.adapter.model.ContentShareType
import com.tallatia.hbstore.databinding.ItemGridWishlistBinding
import com.tallatia.hbstore.databinding.adapters.loadImage
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

/**
 * Contains one image for the ShareSheet image view if the content to be shared is a product,
 * Otherwise 4 images for generated wishlist/brand content
 */

class ShareSheetImageAdapter(
    private val context: Context,
    private val products: List<Product>?,
    private val shareType: ContentShareType
) : RecyclerView.Adapter<ShareSheetImageAdapter.ViewHolder>() {

    /**
     * Positions past the end of the list, which getItemCount allows, are left unbound and show no
     * image.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        if (products.isNullOrEmpty()) return
        if (position < products.size) viewHolder.bindProduct(products[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
        // Inflated with no parent, so the layout params of the item root are not taken from the
        // RecyclerView.
        val binding = ItemGridWishlistBinding.inflate(LayoutInflater.from(parent.context))
        return ViewHolder(binding)
    }

    /**
     * A product share shows one cell and any other type shows four, whatever the number of
     * products; with a null or empty list one empty cell stays.
     */
    override fun getItemCount(): Int = if (products.isNullOrEmpty()) 1 else if (shareType == ContentShareType.PRODUCT) 1 else 4
    /**
     *  A nested class that extends [androidx.recyclerview.widget.RecyclerView.ViewHolder]
     */
    class ViewHolder(private var binding: ItemGridWishlistBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Loads the product's cover image into the item view
         *
         * @param product typed object for [Product]
         */
        fun bindProduct(product: Product?) {
            // Any missing link in the cover image chain passes a null URL to loadImage.
            loadImage(binding.productImageView, product?.coverImage?.self?.href)
        }
    }
}
