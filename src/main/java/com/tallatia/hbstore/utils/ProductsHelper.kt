/*
 * Picks display data for products: the first overlay label that is not a tax label (null for a
 * null list or all tax labels), and an image href that is small off Wi-Fi, self on a tablet on
 * Wi-Fi, otherwise medium, or "" for a null set.
 */
package com.tallatia.hbstore.utils

import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.LabelType
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.OverlayLabel
import com.zensatix.sdk.api.model.symfony.ImageSet

inline val ArrayList<OverlayLabel>?.firstNonTaxLabel
    get() = this?.firstOrNull { it.labelType != LabelType.TAX }

fun ImageSet?.getImageHref(isOnWiFi: Boolean, isTablet: Boolean): String {
    return this?.let {
        when {
            !isOnWiFi -> it.small.href
            isTablet -> it.self.href
            else -> it.medium.href
        }
    } ?: ""
}
