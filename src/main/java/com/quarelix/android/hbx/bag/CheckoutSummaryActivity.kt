/*
 * Shows a read-only list of order items handed over in the launching intent, each row with
 * thumbnail, brand, name, size, quantity and prices. onCreate fills the shared orderItems list
 * before the RecyclerView is built, so the inner adapter and view holder read it without copying.
 * Each holder keeps the item it last bound in a field, which its thumbnail and price helpers read
 * after bind sets it.
 */
package com.quarelix.android.hbx.bag

import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quarelix.android.hbx.utils.CurrencyHelper
import com.quarelix.android.hbx.utils.LanguageHelper
import com.akexorcist.localizationactivity.ui.LocalizationActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.crashlytics.android.Crashlytics
import com.zensatix.store.R
import com.zensatix.sdk.api.model.symfony.OrderItem
import kotlinx.android.synthetic.main.activity_checkout_summary.*
import java.lang.ArrayIndexOutOfBoundsException

class CheckoutSummaryActivity : LocalizationActivity() {
    /**
     * Assigned in initLanguage, which onCreate calls before any other use.
     */
    private lateinit var languageHelper: LanguageHelper

    /**
     * Filled once in onCreate and read by the adapter for both count and binding; stays empty when
     * the intent has no items extra.
     */
    private val orderItems = arrayListOf<OrderItem>()
    private val currencyHelper by lazy {
        CurrencyHelper.sharedInstance(this)
    }
    private val glide by lazy {
        Glide.with(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout_summary)

        initLanguage()

        // Without the extra the list stays empty and the screen shows no rows.
        if (intent.hasExtra("com.hbx.android.checkout.orderItems")) {
            orderItems.addAll(intent.getSerializableExtra("com.hbx.android.checkout.orderItems") as ArrayList<OrderItem>)
        }

        toolBar?.let { setSupportActionBar(it) }
        supportActionBar?.let { ab ->
            ab.setHomeAsUpIndicator(R.drawable.ic_back)
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setDisplayShowTitleEnabled(true)
            ab.setDisplayShowHomeEnabled(false)
            ab.setTitle(R.string.product_summary)
            ab.show()
        }

        initRecyclerView()
    }

    /**
     * Makes the toolbar's up arrow act like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun initLanguage() {
        languageHelper = LanguageHelper.with(this@CheckoutSummaryActivity)
        languageHelper.loadDefaultLocaleConfig()

        // Applies the language held by the helper after its default locale config is loaded.
        this@CheckoutSummaryActivity.setLanguage(languageHelper.getLanguage())
    }

    /**
     * The adapter is attached after orderItems has been filled in onCreate.
     */
    private fun initRecyclerView() {
        orderItemsRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        orderItemsRecyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        val adapter = CheckoutProductsAdapter()
        orderItemsRecyclerView.adapter = adapter
    }

    private inner class CheckoutProductsAdapter: RecyclerView.Adapter<CheckoutProductItemViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckoutSummaryActivity.CheckoutProductItemViewHolder {
            val itemView = layoutInflater.inflate(R.layout.order_detail_product_row, parent, false)

            return CheckoutProductItemViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: CheckoutProductItemViewHolder, position: Int) {
            // Out-of-range positions are reported to Crashlytics and the row is left unbound,
            // rather than throwing.
            if (position < orderItems.size) {
                val orderItem = orderItems[position]

                holder.bind(orderItem)
            } else {
                val exception = ArrayIndexOutOfBoundsException("requested orderItem at position=$position, but orderItems has only ${orderItems.size} items")

                Crashlytics.logException(exception)
            }
        }

        override fun getItemCount(): Int = orderItems.size
    }

    private inner class CheckoutProductItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * Nullable cast, so rows whose layout lacks this container are simply left as they are.
         */
        private val productRowContainer: ViewGroup? = itemView.findViewById(R.id.order_product_row_container) as ViewGroup?
        private val thumbnailView = itemView.findViewById<ImageView>(R.id.product_thumbnail)
        private val brandNameLabel = itemView.findViewById<TextView>(R.id.brand_name)
        private val productNameLabel = itemView.findViewById<TextView>(R.id.product_name)
        private val productSizeLabel = itemView.findViewById<TextView>(R.id.product_size)
        private val productQuantityLabel = itemView.findViewById<TextView>(R.id.product_quantity)
        private val productPriceLabel = itemView.findViewById<TextView>(R.id.product_price)
        private val productSalePriceLabel = itemView.findViewById<TextView>(R.id.product_sale_price)

        /**
         * Placeholder until bind replaces it; loadThumbnail and bindPrices read this field, so
         * they must run after the assignment in bind.
         */
        private var orderItem = OrderItem()

        init {
            // Rows here are display only, so the container takes no clicks or focus.
            productRowContainer?.let { container ->
                container.isClickable = false
                container.isFocusable = false
            }
        }

        private fun loadThumbnail() {
            // No image load happens when any link in the chain is null.
            orderItem.variant.product.coverImage?.small?.href?.let { imageURL ->
                glide.load(imageURL)
                        .apply(RequestOptions().centerCrop())
                        .into(thumbnailView)
            }
        }

        private fun bindPrices() {
            // Discount test: for a unit price of 50 and quantity 2 this is 100; an order total of
            // 80 differs, so the row shows the struck-through 50 and a sale label of 80.
            val totalRegularPrice = orderItem.unitRegularPrice * orderItem.quantity
            val regularPriceText = SpannableString(currencyHelper.format(orderItem.unitRegularPrice, abbreviation = false, currencySymbolAfter = true))

            if (totalRegularPrice == orderItem.total) { // not discounted
                productPriceLabel.setTextColor(ResourcesCompat.getColor(resources, R.color.order_detail_item_price_undiscounted, null))
                productSalePriceLabel.visibility = View.GONE
                // Cleared when hidden so a reused holder carries no sale text from an earlier
                // discounted row.
                productSalePriceLabel.text = ""
            } else { // item is discounted
                productPriceLabel.setTextColor(ResourcesCompat.getColor(resources, R.color.order_detail_item_price_discounted, null))
                regularPriceText.setSpan(StrikethroughSpan(), 0, regularPriceText.length - 1, 0)
                productSalePriceLabel.visibility = View.VISIBLE
                productSalePriceLabel.text = currencyHelper.format(orderItem.total, abbreviation = false, currencySymbolAfter = true)
            }
            // Set last so it holds the spannable, with its strikethrough when discounted.
            productPriceLabel.text = regularPriceText
        }

        /**
         * Needs the item's variant and embedded data present, as each is read without null checks.
         */
        fun bind(item: OrderItem) {
            orderItem = item

            loadThumbnail()

            brandNameLabel.text = item.variant.embedded.brandName
            productNameLabel.text = item.variant.embedded.productName

            // An empty or null size hides the label and clears it, so a reused row shows no
            // earlier size.
            if (TextUtils.isEmpty(item.variant.embedded.size)) {
                productSizeLabel.text = ""
                productSizeLabel.visibility = View.GONE
            } else {
                productSizeLabel.text = "${getString(R.string.size)}: ${item.variant.embedded.size}"
                productSizeLabel.visibility = View.VISIBLE
            }

            productQuantityLabel.text = "${getString(R.string.quantity_short)}: ${item.quantity}"
            productPriceLabel.text = currencyHelper.format(item.unitRegularPrice, abbreviation = false)

            bindPrices()
        }
    }

    companion object {
    }
}
