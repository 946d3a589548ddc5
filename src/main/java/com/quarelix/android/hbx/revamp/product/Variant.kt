/*
 * Gson model for one purchasable product variant, such as a size, with stock figures from the
 * server. updateStockStatus must be called to derive the stock status from isAvailable and
 * availableQuantity. Until then, isInStock and isLastOne both read false. Variants are equal
 * exactly when their ids match.
 */
package com.quarelix.android.hbx.revamp.product

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.symfony.VariantEmbedded
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import java.io.Serializable
import org.apache.commons.lang3.StringUtils

class Variant : Serializable {

    @SerializedName("id")
    val id: Long = 0

    @SerializedName("code")
    val code: String = ""

    @SerializedName("name")
    val name: String = ""

    @SerializedName("optionValues")
    val optionValues: List<VariantItem> = listOf(VariantItem())

    @SerializedName("shouldShowRemainingLabel")
    val shouldShowRemainingLabel: Boolean? = null

    @SerializedName("availableQuantity")
    val availableQuantity: Int = 0

    @SerializedName("isAvailable")
    val isAvailable: Boolean = false

    @SerializedName("on_hold")
    private val onHold: Int = 0

    @SerializedName("update_at")
    private val updateAt: String? = null

    @SerializedName("object")
    private val product: Product? = null

    @SerializedName("_embedded")
    private val embedded: VariantEmbedded? = null

    @SerializedName("sku")
    private val sku: String? = null

    /**
     * Only the first option value is used, and an empty list gives an empty string.
     */
    private val firstOptionValue: String
        get() {
            return if (optionValues.isNotEmpty()) optionValues[0].value else ""
        }

    /**
     * Gives the first option's value, or an empty string when there is none.
     */
    val optionDisplayText: String
        get() {
            return if (StringUtils.isEmpty(firstOptionValue)) {
                ""
            } else firstOptionValue
        }

    /**
     * Stays null until updateStockStatus runs, and it is not mapped from JSON.
     */
    private var stockStatus: StockStatus? = null

    enum class StockStatus {
        OUT_OF_STOCK,
        LAST_ONE,
        NORMAL
    }

    override fun equals(other: Any?): Boolean {
        return other is Variant && other.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * When available, the status is LAST_ONE for quantity 1, OUT_OF_STOCK for 0, and NORMAL for
     * any other value, including 5 or a negative number. When not available, it is OUT_OF_STOCK
     * whatever the quantity. Returns this so the call can be chained, for example in a map over
     * the list.
     */
    fun updateStockStatus(): Variant {
        if (this.isAvailable) {
            stockStatus = StockStatus.NORMAL
            when (availableQuantity) {
                1 -> stockStatus = StockStatus.LAST_ONE
                0 -> stockStatus = StockStatus.OUT_OF_STOCK
            }

        } else {
            stockStatus = StockStatus.OUT_OF_STOCK
        }
        return this
    }

    val isInStock: Boolean
        get() = stockStatus == StockStatus.LAST_ONE || stockStatus == StockStatus.NORMAL

    val isLastOne: Boolean
        get() = stockStatus == StockStatus.LAST_ONE
}
