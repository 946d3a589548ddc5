/*
 * Data binding adapters that switch a view between GONE and VISIBLE from a boolean, and load an
 * image URL into an ImageView through Glide.
 */
package com.tallatia.hbstore.databinding.adapters

import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.quarelix.android.common.getFixedUrl
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

@BindingAdapter("bind:isGone")
fun bindIsGone(view: View, isGone: Boolean) {
    Log.d("BindingAdapter", "bindIsGone: isGone: $isGone")
    view.visibility = if (isGone) View.GONE else View.VISIBLE
}

@BindingAdapter("bind:imageUrl")
fun bindImageUrl(imageView: ImageView, url: String?) {
    // A null or empty URL skips the load, so the view keeps whatever image it already shows.
    if (url != null && url.isNotEmpty()) {
        Glide.with(imageView.context)
                .load(url.getFixedUrl())
                .apply(RequestOptions().k())
                .into(imageView)
    }
}
