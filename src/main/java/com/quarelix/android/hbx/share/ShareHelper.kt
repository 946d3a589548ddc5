/*
 * Builds ACTION_SEND chooser intents that share a product as text, a product image together with
 * its text, or a wishlist as text. The share functions are Activity extensions declared inside the
 * object, so callers need the object in scope to invoke them. For images, Glide loads the URL at
 * original size. The callback writes the bitmap as a JPEG into the shared directory returned by
 * createSharedFile, then hands it to the receiving app through a FileProvider URI with read
 * permission. Product text is the upper-cased brand, the name and the container link, separated by
 * newlines.
 */
package com.quarelix.android.hbx.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.FileProvider
import com.quarelix.android.common.toGlideUrl
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWishlist
import com.zensatix.store.R
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ShareHelper {
    /**
     * Only the directory is created here; the returned File is not created, so the caller's output
     * stream creates or overwrites it.
     */
    fun createSharedFile(context: Context, filename: String): File {
        val dir = File(context.filesDir, "shared")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return File(dir.path, filename)
    }

    fun Activity.shareProduct(product: Product) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "text/plain"
        // A null links or container renders as the text "null" in the template.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "${product.brandName.uppercase(Locale.ROOT)}\n${product.name}\n${product.links?.container?.link}")

        // A null title leaves the chooser heading to the system.
        startActivity(Intent.createChooser(shareIntent, null))
    }

    fun Activity.shareProductImage(product: Product, imageUrl: String) {
        Glide.with(this)
            .u(imageUrl.toGlideUrl())
            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.a).f())
            .into(object : SimpleTarget<Drawable>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    // Any other Drawable subclass ends the callback without sharing anything.
                    if (resource is BitmapDrawable) {
                        // The name has one-second resolution, so two shares within the same second
                        // write to the same file.
                        val filename = "${SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date())}.jpg"
                        val shareFile = createSharedFile(this@shareProductImage, filename)
                        FileOutputStream(shareFile).use {
                            resource.bitmap
                                .compress(Bitmap.CompressFormat.JPEG, 90, it)
                            it.flush()
                        }
                        // FileProvider throws IllegalArgumentException unless a provider with this
                        // authority is configured to cover the shared directory.
                        val uri = FileProvider.getUriForFile(this@shareProductImage, "com.zensatix.store.ShareProvider", shareFile)
                        val shareIntent = Intent(Intent.ACTION_SEND)
                        shareIntent.type = "image/*"
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "${product.brandName.uppercase(Locale.ROOT)}\n${product.name}\n${product.links?.container?.link}")
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                        // Without this flag the receiving app cannot read the content URI.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                        startActivity(Intent.createChooser(shareIntent, null))
                    }
                }
            })
    }

    fun Activity.shareWishlist(wishlist: ShopWishlist) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "text/plain"
        // A null wish list counts as 0 and a missing shareable URL leaves the last line empty, so
        // this text never contains "null" for those two fields.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "${wishlist.name}\n${wishlist.wishes?.size ?: 0} ${getString(R.string.items)}\n${wishlist.links?.shareable?.url ?: ""}")

        startActivity(Intent.createChooser(shareIntent, null))
    }
}
