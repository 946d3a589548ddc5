/*
 * Opens the system share sheet for a product as text, a product image as a JPEG file, or a
 * wishlist as text. The two product shares pass createChooser an IntentSender for a broadcast to
 * ShareBroadcastReceiver carrying "item_id" and a "type" of "product" or "image", which the system
 * fires when the user picks a target. The image share first loads the full-size image with Glide,
 * writes it to a file from getSharedFile and exposes it through the FileProvider authority, so its
 * share sheet opens only once loading ends.
 */
package com.tallatia.hbstore.utils

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.tallatia.hbstore.pages.productList.receivers.ShareBroadcastReceiver
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWishlist
import com.zensatix.store.R
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ShareHelper {
    /**
     * Files live under filesDir/shared, which the "com.zensatix.store.ShareProvider" FileProvider
     * authority has to expose for getUriForFile to succeed.
     */
    fun getSharedFile(context: Context, filename: String): File {
        // The directory is created on first use; later calls find it and skip this.
        val dir = File(context.filesDir, "shared")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return File(dir.path, filename)
    }

    fun Activity.shareProduct(product: Product) {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = "text/plain"
        // Shared text is three lines: the brand in upper case, the product name, then the
        // product's self link.
        sendIntent.putExtra(
            Intent.EXTRA_TEXT,
            product.brandName.uppercase(Locale.ROOT) + '\n' + product.name + '\n' + product.links?.self?.href
        )
        val intent = Intent(this, ShareBroadcastReceiver::class.java)
        intent.putExtra("item_id", product.productId.toString())
        intent.putExtra("type", "product")
        // Both product shares use request code 100 with the same receiver, so they get the same
        // PendingIntent. FLAG_UPDATE_CURRENT swaps in the latest extras, and FLAG_MUTABLE lets the
        // system add the chosen target to it.
        val chooserIntent = Intent.createChooser(
            sendIntent,
            null,
            PendingIntent.getBroadcast(
                this,
                100,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            ).intentSender
        )
        startActivity(chooserIntent)
    }

    fun Activity.shareProductImage(product: Product, imageUrl: String) {
        // The image is cached on disk in all forms and loaded at original size without
        // transformation, so the shared picture keeps its full resolution.
        Glide.with(this)
            .load(imageUrl.toGlideUrl())
            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).dontTransform())
            .into(object : SimpleTarget<Drawable>(
                Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL
            ) {
                override fun onResourceReady(
                    resource: Drawable,
                    glideAnimation: Transition<in Drawable>?
                ) {
                    // Only bitmap-backed results are shared; any other drawable type ends the
                    // callback without opening a share sheet.
                    if (resource is BitmapDrawable) {
                        // Names have one-second resolution, so two image shares within the same
                        // second write to the same file.
                        val filename = SimpleDateFormat(
                            "yyyyMMdd-HHmmss",
                            Locale.US
                        ).format(Date()) + ".jpg"
                        val file = ShareHelper.getSharedFile(this@shareProductImage, filename)
                        // The image is written as JPEG at quality 90, and use closes the stream
                        // even if compress throws.
                        FileOutputStream(file).use { out ->
                            resource.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                            out.flush()
                        }
                        if (file != null) {
                            val uri = FileProvider.getUriForFile(
                                this@shareProductImage,
                                "com.zensatix.store.ShareProvider",
                                file
                            )
                            val intent = Intent(Intent.ACTION_SEND)
                            intent.type = "image/*"

                            intent.putExtra(
                                Intent.EXTRA_TEXT,
                                product.brandName.uppercase(Locale.ROOT) + '\n' + product.name + '\n' + product.links?.self?.href
                            )
                            intent.putExtra(Intent.EXTRA_STREAM, uri)
                            // Lets the receiving app read the content URI without holding any
                            // storage permission.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            val receiverIntent = Intent(this@shareProductImage, ShareBroadcastReceiver::class.java)
                            receiverIntent.putExtra("item_id", product.productId.toString())
                            receiverIntent.putExtra("type", "image")
                            val chooserIntent = Intent.createChooser(
                                intent,
                                null,
                                PendingIntent.getBroadcast(
                                    this@shareProductImage,
                                    100,
                                    receiverIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                                ).intentSender
                            )
                            this@shareProductImage.startActivity(chooserIntent)
                        }
                    }
                }
            })
    }

    fun Activity.shareWishlist(wishlist: ShopWishlist) {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = "text/plain"
        // The text lines are the wishlist name, the item count (0 when wishes is null) with the
        // localized items label, and the shareable URL or an empty string. This share sends no
        // broadcast.
        sendIntent.putExtra(
            Intent.EXTRA_TEXT,
            wishlist.name + '\n' + (wishlist.wishes?.size ?: 0) + " " + getString(R.string.items) + '\n' + (wishlist.links?.shareable?.url ?: "")
        )
        startActivity(Intent.createChooser(sendIntent, null))
    }
}
