/*
 * Binds one related product to a recycler row: its cover image, brand, name, price or sold-out
 * label, and a strip of color indicators built from the product's groups. The constructor looks up
 * the child views, sizes the image from the given width and sends row clicks to
 * ProductListUserAction. Callers set the image flags, the currency helper and the navigation
 * listener, then call bind, which stores the product and rebuilds the color strip. Each indicator
 * gets its own click handler that records the navigation through GAHelper and then asks the weakly
 * held listener to navigate.
 */
package com.quarelix.android.hbx.productList.relatedProducts

import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView

import com.quarelix.android.hbx.productColors.widgets.ProductColorIndicator
import com.quarelix.android.hbx.productColors.widgets.interfaces.ProductNavigationRequestInterface
import com.quarelix.android.hbx.productList.ProductListUserAction
import com.quarelix.android.hbx.productList.models.ProductNavigationRequest
import com.quarelix.android.hbx.utils.CurrencyHelper
import com.quarelix.android.hbx.utils.GAHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tallatia.hbstore.life.HbxMainApplication
import com.zensatix.sdk.api.model.hypebeaststore.productColors.ProductColorType
import com.zensatix.sdk.api.model.symfony.product.Product
import com.zensatix.store.R

import java.lang.ref.WeakReference

class RelatedProductItemViewHolder @JvmOverloads constructor(
    itemView: View,
    private var viewHolderWidth: Int = 0
) : RecyclerView.ViewHolder(itemView) {

    companion object {
        private val TAG = RelatedProductItemViewHolder::class.java.simpleName
    }

    /**
     * bind uses this to format the price. While it is null, a product that is not sold out gets no
     * price text written.
     */
    private var currencyHelper: CurrencyHelper? = null

    /**
     * Picks the medium cover image over the small one. useFullImage has an effect only while this
     * is true.
     */
    private var useMediumImage = false

    private var useFullImage = false

    private var brandLabel: TextView
    private var nameLabel: TextView
    private var priceLabel: TextView
    private var colorOptionsContainer: LinearLayout
    private var productImageView: ImageView
    private var position: Int = 0

    /**
     * Held weakly so the row does not keep the listener alive. It starts empty, so indicator
     * clicks before setNavigationRequestListener only record tracking.
     */
    private var navigationRequestListener: WeakReference<ProductNavigationRequestInterface> = WeakReference<ProductNavigationRequestInterface>(null)
    /**
     * Set by bind and read by the row click, the color strip and tracking. While it is null, row
     * clicks do nothing.
     */
    private var relatedProduct: Product? = null

    /**
     * getDimension returns pixels, so every indicator size derived below is in pixels.
     */
    private val borderWidth: Float = itemView.resources.getDimension(R.dimen.product_color_indicator_border)
    private val radius: Float = itemView.resources.getDimension(R.dimen.product_color_indicator_radius)
    /**
     * The number of color groups shown as indicators before each further group becomes a
     * placeholder.
     */
    private val maxColorsToShow: Int = itemView.resources.getInteger(R.integer.max_product_indicator_colors_to_show)
    /**
     * Created in init from the item's context and used only by trackNavigation.
     */
    private lateinit var gaHelper: GAHelper

    init {
        gaHelper = GAHelper(itemView.context)
        brandLabel = itemView.findViewById(R.id.brandLabel)
        nameLabel = itemView.findViewById(R.id.productBrandLabel)
        priceLabel = itemView.findViewById(R.id.priceLabel)
        colorOptionsContainer = itemView.findViewById(R.id.colorOptionsContainer)
        productImageView = itemView.findViewById(R.id.productImageView)

        // A click on the row goes to onProductClick unless it lands on an indicator, because
        // indicators set their own listeners.
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onProductClick()
            }
        })

        // For example, a width of 300 gives a height of (300 * 1.3).toInt() = 390.
        if (viewHolderWidth > 0) {
            // Product image keeps a 1:1.3 aspect ratio
            val viewHolderHeight = (viewHolderWidth.toDouble() * 1.3).toInt()
            // Reuses the layout's own params when present, so their type still matches the parent;
            // the new params are only a fallback.
            val params = productImageView.layoutParams ?: ViewGroup.LayoutParams(viewHolderWidth, viewHolderHeight)
            params.width = viewHolderWidth
            params.height = viewHolderHeight
            productImageView.layoutParams = params
            Log.d(TAG, "set product image view = ${params.width}, ${params.height}")
        }
        else {
            Log.d(TAG, "skip set product image view, viewHolderWidth = 0")
        }
    }

    fun setCurrencyHelper(currencyHelper: CurrencyHelper?) {
        this.currencyHelper = currencyHelper
    }

    fun setUseFullImage(useFullImage: Boolean) {
        this.useFullImage = useFullImage
    }

    /**
     * bindNavigationClick reads the listener through this getter at click time, so a listener set
     * after binding still applies.
     */
    fun getNavigationRequestListener(): WeakReference<ProductNavigationRequestInterface> {
        return navigationRequestListener
    }

    /**
     * Hands the bound product to the shared ProductListUserAction instance.
     */
    fun onProductClick() {
        relatedProduct?.let {
            val viewModel = ProductListUserAction.getInstance()
            viewModel.didClick(it)
        }
    }

    protected fun updateColorIndicators() {
        // Clears the indicators of the previously bound product, because the holder is reused for
        // other rows.
        colorOptionsContainer.removeAllViews()

        relatedProduct?.let {
            // Groups beyond maxColorsToShow are shown as a placeholder icon
            var shownColorCount = 0
            it.productGroupContainer?.forEach { productGroup ->
                val colorCount = productGroup.colors.size
                // Every request built for this product uses this same brand handle.
                val brandHandle = relatedProduct?.brandName ?: ""

                if (colorCount < 1) {
                    // Nothing is shown for a group without colors.
                }
                else if (colorCount < 2) {
                    // The slot is counted before the type check. A one-color group with a null or
                    // unhandled type therefore still uses up a slot while adding nothing.
                    shownColorCount++
                    if (shownColorCount > this.maxColorsToShow) {
                        // For example, with maxColorsToShow of 3 and five colored groups, three
                        // indicators are added, then one placeholder for each of the other two
                        // groups.
                        val dim = Math.round(radius + borderWidth) * 2
                        val imageView = createPlaceholderImageView(dim, dim)
                        colorOptionsContainer.addView(imageView)
                        return@forEach
                    }

                    val productColorOption = productGroup.colors[0]
                    val colorType = productColorOption.type ?: return@forEach

                    when (colorType) {
                        ProductColorType.COLOR -> {
                            val colorIndicator = ProductColorIndicator(this.itemView.context)
                            colorIndicator.setPrimaryColor(productColorOption.value)
                            // With a border the radius stays at radius. Without a border it grows
                            // by the border width, so both cases take the same outer size.
                            if (colorIndicator.needsBorder()) {
                                colorIndicator.setBorderWidth(borderWidth)
                                colorIndicator.setRadius(radius)
                            }
                            else {
                                colorIndicator.setBorderWidth(0f)
                                colorIndicator.setRadius(radius + borderWidth)
                            }

                            val nodeHandle = productGroup.title
                            val navigationRequest = ProductNavigationRequest(
                                brandHandle,
                                nodeHandle, productGroup.href
                            )
                            bindNavigationClick(colorIndicator, navigationRequest)

                            colorOptionsContainer.addView(colorIndicator)
                        }
                        ProductColorType.SPRITE -> {
                            val imageView = ImageView(this.itemView.context)
                            // This is the outer diameter of an indicator. For example, radius 5.6
                            // plus border 1.0 gives 6.6, which rounds to 7, for a 14 px square.
                            val dim = Math.round(radius + borderWidth) * 2
                            imageView.layoutParams = ViewGroup.LayoutParams(dim, dim)

                            val nodeHandle = productGroup.title
                            val navigationRequest = ProductNavigationRequest(
                                brandHandle,
                                nodeHandle, productGroup.href
                            )
                            bindNavigationClick(imageView, navigationRequest)

                            colorOptionsContainer.addView(imageView)
                            // The sprite is the first color's large image, loaded as a bitmap into
                            // the square view.
                            Glide.with(this.itemView.context)
                                .asBitmap()
                                .load(productGroup.colors[0].images.largeImageUrl)
                                .apply(RequestOptions().a(dim).e())
                                .into(imageView)
                        }
                        else -> {}
                    }
                }
                else {
                    shownColorCount++
                    if (shownColorCount > this.maxColorsToShow) {
                        val dim = Math.round(radius + borderWidth) * 2
                        val imageView = createPlaceholderImageView(dim, dim)
                        colorOptionsContainer.addView(imageView)
                        return@forEach
                    }

                    // A group with two or more colors shows a split indicator from its first two
                    // colors; any further colors are ignored.
                    val colorIndicator = ProductColorIndicator(this.itemView.context)
                    val primary = productGroup.colors[0].value
                    val secondary = productGroup.colors[1].value
                    colorIndicator.setPrimaryColor(primary)
                    colorIndicator.setSecondaryColor(secondary)
                    if (colorIndicator.needsBorder()) {
                        colorIndicator.setBorderWidth(borderWidth)
                        colorIndicator.setRadius(radius)
                    }
                    else {
                        colorIndicator.setBorderWidth(0f)
                        colorIndicator.setRadius(radius + borderWidth)
                    }

                    val nodeHandle = productGroup.title
                    val navigationRequest = ProductNavigationRequest(
                        brandHandle,
                        nodeHandle, productGroup.href
                    )
                    bindNavigationClick(colorIndicator, navigationRequest)

                    colorOptionsContainer.addView(colorIndicator)
                }
            }
        }
    }



    fun setUseMediumImage(setUseMediumImage: Boolean) {
        useMediumImage = setUseMediumImage
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    /**
     * Returns a fixed-size view showing the add icon, used for groups beyond maxColorsToShow.
     */
    protected fun createPlaceholderImageView(width: Int, height: Int): ImageView {
        val imageView = ImageView(this.itemView.context)
        val params = ViewGroup.LayoutParams(width, height)
        imageView.layoutParams = params
        imageView.setImageDrawable(AppCompatResources.getDrawable(this.itemView.context,
            R.drawable.ic_add))
        return imageView
    }

    fun setNavigationRequestListener(navigationRequestListener: WeakReference<ProductNavigationRequestInterface>) {
        this.navigationRequestListener = navigationRequestListener
    }

    /**
     * Reads useMediumImage, useFullImage and currencyHelper at call time, so set them first. A
     * null product only clears relatedProduct, and the views keep what they showed before.
     */
    fun bind(product: Product?) {
        // Update product image.
        relatedProduct = product
        product?.let {
            // Picks full when both the medium and full flags are set, medium when only the medium
            // flag is set, and small otherwise. A missing cover image loads nothing, so the
            // previous image stays.
            val imageUrl = it.coverImage?.let { coverImage ->
                if (useMediumImage) {
                    if (useFullImage) {
                        return@let coverImage.full.href
                    }
                    return@let coverImage.medium.href
                }
                return@let coverImage.small.href
            }

            imageUrl?.let { url ->
                Glide.with(this.itemView.context).load(url).apply(RequestOptions().e()).into(productImageView)
            }
            brandLabel.text = it.brandName
            nameLabel.text = it.name

            if (it.isSoldOut) {
                // Below API 23 the one-argument getColor is used; from 23 on, the overload that
                // takes a theme is used, here with null.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    priceLabel.setTextColor(this.itemView.resources.getColor(R.color.text_color_soldout))
                } else {
                    priceLabel.setTextColor(this.itemView.resources.getColor(R.color.text_color_soldout, null))
                }
                // Sold-out items show the uppercased sold-out string in place of a price.
                priceLabel.text = this.itemView.resources.getString(R.string.sold_out).toUpperCase()
            }
            else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    priceLabel.setTextColor(this.itemView.resources.getColor(R.color.text_color_price))
                } else {
                    priceLabel.setTextColor(this.itemView.resources.getColor(R.color.text_color_price, null))
                }
                currencyHelper?.let { helper ->
                    priceLabel.text = helper.formatPrice(it, true)
                }
            }

            // Runs last, after relatedProduct is set, because it builds the indicators from that
            // field.
            updateColorIndicators()
        }
    }

    /**
     * Each indicator keeps its own request in the listener closure, so a click navigates to that
     * indicator's group.
     */
    protected fun bindNavigationClick(view: View, navigationRequest: ProductNavigationRequest) {
        view.isClickable = true
        view.isFocusable = true
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Tracking runs first, so it happens even when the listener is gone.
                trackNavigation(navigationRequest)
                val weakReferenceListener = getNavigationRequestListener()
                // If the listener was collected or never set, get() returns null and no navigation
                // happens.
                weakReferenceListener.get()?.navigateTo(navigationRequest)
            }
        })
    }

    /**
     * Records only when the application context is an HbxMainApplication and a product is bound.
     */
    protected fun trackNavigation(request: ProductNavigationRequest) {
        val context = itemView.context?.applicationContext
        context?.let {
            if (it is HbxMainApplication) {
                relatedProduct?.let { product ->
                    gaHelper.trackNavigation(product, request)
                }
            }
        }
    }
}
