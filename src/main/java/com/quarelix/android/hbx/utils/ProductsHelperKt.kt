/*
 * Picks an image href by connection and device: self on Wi-Fi tablets, medium on Wi-Fi phones,
 * small off Wi-Fi, and "" for a null set.
 */
package com.quarelix.android.hbx.utils

import com.zensatix.sdk.api.model.symfony.ImageSet

fun ImageSet?.imageUrl(isOnWiFi: Boolean, isTablet: Boolean): String = this?.let {
    when (isOnWiFi) {
        true -> {
            when (isTablet) {
                true -> {
                    it.self.href
                }
                false -> {
                    it.medium.href
                }
            }
        }
        false -> {
            it.small.href
        }
    }
} ?: ""
