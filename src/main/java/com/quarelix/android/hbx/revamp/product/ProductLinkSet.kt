/*
 * Gson model for the named links attached to a product, each a LinkContainer, plus its group
 * products. equals and hashCode compare field by field, so they inherit LinkContainer's loose
 * matching. hasSizeAndFit lets callers check for a usable size-and-fit link before reading its
 * href.
 */
package com.quarelix.android.hbx.revamp.product

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.symfony.ProductGroupContainer
import java.io.Serializable
import org.apache.commons.lang3.StringUtils

class ProductLinkSet(
        @SerializedName("self")
        val self: LinkContainer? = null,

        @SerializedName("sizeAndFit")
        val sizeAndFit: LinkContainer? = null,

        @SerializedName("relatedProducts")
        val relatedProducts: LinkContainer? = null,

        @SerializedName("conditionNotices")
        val conditionNotices: LinkContainer? = null,

        @SerializedName("rowTitle")
        val rowTitle: LinkContainer? = null,

        @SerializedName("shipments")
        val shipments: LinkContainer? = null,

        @SerializedName("sameBrand")
        val sameBrand: LinkContainer? = null,

        @SerializedName("shippingAndReturns")
        val shippingAndReturns: LinkContainer? = null,

        @SerializedName("group_products")
        val groupProducts: ArrayList<ProductGroupContainer> = arrayListOf()

) : Serializable {
    companion object {
        /**
         * Fixes the Java serialization version, so changing the field set does not change the
         * stream identifier by itself.
         */
        private const val serialVersionUID = 2483925024838135754L
    }

    /**
     * Each LinkContainer comparison uses LinkContainer.equals. Two sets can therefore be equal
     * when their links match only by code, name or range, not by every field.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProductLinkSet) return false

        if (self != other.self) return false
        if (sizeAndFit != other.sizeAndFit) return false
        if (relatedProducts != other.relatedProducts) return false
        if (conditionNotices != other.conditionNotices) return false
        if (rowTitle != other.rowTitle) return false
        if (shipments != other.shipments) return false
        if (sameBrand != other.sameBrand) return false
        if (shippingAndReturns != other.shippingAndReturns) return false
        if (groupProducts != other.groupProducts) return false

        return true
    }

    /**
     * LinkContainer.hashCode is always 0, so each of the first eight terms adds 0 whether its link
     * is null or not. The result works out to 31·(…31·0+0…)+groupProducts.hashCode(), which is
     * just groupProducts.hashCode(). Only the group products spread sets across buckets, which
     * keeps equal sets hashing alike under the loose link equality.
     */
    override fun hashCode(): Int {
        var result = self?.hashCode() ?: 0
        result = 31 * result + (sizeAndFit?.hashCode() ?: 0)
        result = 31 * result + (relatedProducts?.hashCode() ?: 0)
        result = 31 * result + (conditionNotices?.hashCode() ?: 0)
        result = 31 * result + (rowTitle?.hashCode() ?: 0)
        result = 31 * result + (shipments?.hashCode() ?: 0)
        result = 31 * result + (sameBrand?.hashCode() ?: 0)
        result = 31 * result + (shippingAndReturns?.hashCode() ?: 0)
        result = 31 * result + groupProducts.hashCode()
        return result
    }

    /**
     * sizeAndFit is a val, so the null check smart-casts it for the href read. A null or empty
     * href counts as absent.
     */
    fun hasSizeAndFit(): Boolean {
        return sizeAndFit != null && StringUtils.isNotEmpty(sizeAndFit.href)
    }

    override fun toString(): String {
        return "ProductLinkSet(self=$self, sizeAndFit=$sizeAndFit, relatedProducts=$relatedProducts, conditionNotices=$conditionNotices, rowTitle=$rowTitle, shipments=$shipments, sameBrand=$sameBrand, shippingAndReturns=$shippingAndReturns, groupProducts=$groupProducts)"
    }
}
