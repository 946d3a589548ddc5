/*
 * Data binding adapters for a product search screen. One hooks RecyclerView touches to the view
 * model's loading2 flag. One shows either an uppercase sold-out label in the error color or a
 * formatted price in the primary color. One triggers a scroll-to-top call when asked.
 */
package com.tallatia.hbstore.databinding.adapters

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView
import com.quarelix.android.hbx.utils.CurrencyHelper
import com.tallatia.hbstore.adapters.data.SearchData
import com.tallatia.hbstore.databinding.viewmodel.MainViewModel
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R
import java.util.Locale

@BindingAdapter("bind:model", requireAll = true)
fun bindTouchToModel(recyclerView: RecyclerView, model: MainViewModel?) {
    // Every touch event, moves included, reaches notifyTouch. Its false result lets the list keep
    // scrolling normally.
    recyclerView.setOnTouchListener { view, motionEvent ->
        notifyTouch(model, view, motionEvent)
    }
}

// Flags the touch on the view model without consuming the event.
private fun notifyTouch(model: MainViewModel?, view: View, motionEvent: MotionEvent): Boolean {
    // A null model makes this a no-op. The flag is only ever set to true here, never cleared.
    model?.loading2?.value = true
    return false
}

@BindingAdapter("bind:productPriceTarget", "bind:productPrice", requireAll = true)
fun bindPriceText(textView: TextView, product: Product?) {
    // A null product leaves the text, color and visibility from the previous binding untouched.
    product?.apply {
        if (isSoldOut) {
            textView.setTextColor(ResourcesCompat.d(textView.resources, R.color.error, null))
            // Locale.ROOT keeps the uppercase form the same whatever the device locale is, for
            // example avoiding the Turkish dotted capital I.
            textView.text = textView.resources.getString(R.string.sold_out).uppercase(Locale.ROOT)
            textView.visibility = View.VISIBLE
        } else {
            textView.setTextColor(ResourcesCompat.d(textView.resources, R.color.primary, null))
            // The formatted text is set even when the view is about to be hidden for lacking a
            // price.
            textView.text = CurrencyHelper(textView.context).formatPrice(product)
            // Hidden for a product without a price; the sold-out branch makes the view visible
            // again on rebinding.
            textView.visibility = if (hasPrice()) View.VISIBLE else View.GONE
        }
    }
}

@BindingAdapter("bind:searchDataLabel", requireAll = true)
fun bindSearchDataLabel(textView: TextView, searchData: SearchData?) {
}

@BindingAdapter("bind:searchDataHint", requireAll = true)
fun bindSearchDataHint(textView: TextView, searchData: SearchData?) {
}

@BindingAdapter("bind:searchDataCaption", requireAll = true)
fun bindSearchDataCaption(textView: TextView, searchData: SearchData?) {
}

@BindingAdapter("bind:scrollToTop", requireAll = true)
fun bindScrollToTop(recyclerView: RecyclerView, scrollToTop: Boolean?) {
    // A null or false value does nothing; only true makes the call on the list.
    scrollToTop?.apply {
        if (this) {
            recyclerView.t1(0)
        }
    }
}
