/*
 * Glide request listener that hides a product image holder's progress bar once its image either
 * finishes loading or fails. On failure it also logs a warning with the URL that the fragment
 * builds from the image set, plus the Glide exception. Each callback only changes the progress
 * bar's visibility and leaves the image itself to Glide.
 */
package com.quarelix.android.hbx.productList

import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zensatix.sdk.api.model.symfony.ImageSet

class ProductImageLoadListener internal constructor(
    private val fragment: ProductPagerItemLandscapeFragment,
    private val set: ImageSet,
    private val holder: ProductPagerItemLandscapeFragment.ProductImageViewHolder
) : RequestListener<Drawable> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        Log.w("ProdPagerItemLandFrag", "failed to load image: ${fragment.getImageUrl(set)}", e)
        holder.progressBar.visibility = View.GONE
        // Returning false leaves the failure unhandled here, so Glide still passes it on to the
        // target as usual.
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        holder.progressBar.visibility = View.GONE
        return false
    }

}
