/*
 * Binds one list row that shows two horizontal Compose product carousels, related products and
 * recommended picks, each hidden while its list is empty. Assigning either list property drives
 * everything: the setter stores the list, toggles visibility and sets the Compose content, using a
 * Wi-Fi state and tablet flag that init read once from the item's context. Taps in both carousels
 * go to selectProduct on the ProductListUserAction singleton, and only related-product taps are
 * also logged through loggingManager.
 */
package com.quarelix.android.hbx.productList.relatedProducts

import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import com.quarelix.android.hbx.productList.ProductListUserAction
import com.quarelix.android.hbx.utils.CurrencyHelper
import com.quarelix.android.hbx.utils.isTablet
import com.quarelix.android.logging.logProductClick
import com.tallatia.hbstore.compose.view.HorizontalProductsListingSection
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.sdk.Util.Connectivity
import com.zensatix.sdk.api.model.hypebeaststore.common.ResponseMetadata
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R

class RelatedProductViewHolder(
    itemView: View,
    val loggingManager: LoggingManager
) :
    RecyclerView.ViewHolder(itemView) {


    companion object Factory {
        private val TAG = RelatedProductViewHolder::class.java.simpleName
    }

    private var currencyHelper: CurrencyHelper

    /**
     * Sampled once in init, so a holder that is rebound later keeps the connectivity state from
     * when it was created.
     */
    private val connectedWifi: Boolean
    private val tablet: Boolean


    private var relatedProductsView: ComposeView
    private var recommendedProductsView: ComposeView
    private var separatorView: View


    init {
        currencyHelper = CurrencyHelper.getInstance(itemView.context)

        connectedWifi = Connectivity.isConnectedWifi(itemView.context)

        tablet = isTablet(itemView.context)
        // The row layout must contain these three ids, because the results are assigned straight
        // to non-null properties.
        relatedProductsView = itemView.findViewById(R.id.relatedProductsLayout)
        recommendedProductsView = itemView.findViewById(R.id.recommendedProductsLayout)
        separatorView = itemView.findViewById(R.id.relatedProductSeparator)
    }

    var relatedProducts: ArrayList<Product> = ArrayList()
        set(value) {
            field = value
            // Checks the stored list, so assigning an empty list collapses the section with GONE
            // instead of showing an empty carousel.
            if (field.isEmpty()) {
                relatedProductsView.visibility = View.GONE
            } else {
                relatedProductsView.visibility = View.VISIBLE
                //setup compose
                relatedProductsView.setContent {
                    // The lambda reads the relatedProducts property, which the line above has
                    // already set to the new list.
                    HorizontalProductsListingSection(
                        sectionTitle = itemView.context.getString(R.string.related_products),
                        productItem = relatedProducts,
                        connectedWifi = connectedWifi,
                        tablet = tablet,
                        null,
                        onProductClicked = {
                            logProductClick(loggingManager = loggingManager,
                                product = it,
                                responseMetadata = ResponseMetadata().apply {
                                    // Only the title is set, so the click log tags the product
                                    // with the section it was tapped in.
                                    title = itemView.context.getString(R.string.related_products)
                                })
                            ProductListUserAction.getInstance().selectProduct(it)

                        },
                        onPageSelected = {
                        })
                }
            }
        }

    var recommendedProducts: ArrayList<Product> = ArrayList()
        set(value) {
            field = value
            if (field.isEmpty()) {
                recommendedProductsView.visibility = View.GONE
                // The separator follows the recommended section alone; an empty related list
                // leaves it visible whenever recommendations exist.
                separatorView.visibility = View.GONE
            } else {
                recommendedProductsView.visibility = View.VISIBLE
                separatorView.visibility = View.VISIBLE
                recommendedProductsView.setContent {
                    HorizontalProductsListingSection(
                        sectionTitle = "TOP PICK FOR YOU",
                        productItem = recommendedProducts,
                        connectedWifi = connectedWifi,
                        tablet = tablet,
                        null,
                        onProductClicked = {
                            ProductListUserAction.getInstance().selectProduct(it)
                        },
                        onPageSelected = {
                        })
                }
            }
        }


}
