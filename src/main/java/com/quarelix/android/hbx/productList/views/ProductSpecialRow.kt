/*
 * Builds one row for a product special: it inflates the row layout, and setProductSpecial loads
 * the special's icon URL into the image view through Glide and puts its message in the text view.
 * Calling setProductSpecial again rebinds the same row to another special.
 */
package com.quarelix.android.hbx.productList.views

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zensatix.sdk.api.model.symfony.product.embedded.ProductSpecial
import com.zensatix.store.R

class ProductSpecialRow(context: Context, special: ProductSpecial) : LinearLayout(context) {

    protected lateinit var iconImageView: ImageView
    protected lateinit var descriptionTextView: TextView

    init {
        View.inflate(context, R.layout.product_special_row, this)
        iconImageView = findViewById(R.id.special_icon)
        descriptionTextView = findViewById(R.id.special_description_text)

        setProductSpecial(special)
    }

    /**
     * Glide loads the image asynchronously, so the icon can appear after the description text is
     * already set.
     */
    fun setProductSpecial(special: ProductSpecial) {
        Glide.with(context)
                .a()
                .load(special.iconUrl)
                .apply(RequestOptions().e())
                .into(iconImageView)

        descriptionTextView.text = special.message
    }
}
