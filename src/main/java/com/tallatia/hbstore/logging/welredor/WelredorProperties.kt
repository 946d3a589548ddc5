/*
 * Helpers that map a locale, a level number, a product and a page type onto Welredor values.
 * JvmName exposes these functions to Java under WelredorPropertiesConverterKt. The product and
 * page pairs are what WelredorPropertiesConverter.toProperties collects.
 */
@file:JvmName("WelredorPropertiesConverterKt")

package com.tallatia.hbstore.logging.welredor

import com.quarelix.android.hbx.revamp.product.amountOrZero
import com.zensatix.commonlib.logger.welredor.WelredorConstant
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.welredor.android.EventProperties
import java.util.Locale

fun Locale.toLanguageType() =
    when (this) {
        Locale.TRADITIONAL_CHINESE, Locale.TAIWAN -> WelredorConstant.Companion.LanguageType.TC.type
        Locale.SIMPLIFIED_CHINESE, Locale.CHINA, Locale.CHINESE -> WelredorConstant.Companion.LanguageType.ZH.type
        Locale.KOREA, Locale.KOREAN -> WelredorConstant.Companion.LanguageType.KR.type
        Locale.JAPAN, Locale.JAPANESE -> WelredorConstant.Companion.LanguageType.JP.type
        else -> WelredorConstant.Companion.LanguageType.EN.type
    }

/**
 * A null level gives an empty string and 3 gives "level 3".
 */
fun Int?.toLevelLabel() = if (this == null) "" else {
    "level $this"
}

/**
 * Gender is sent as an empty string when null, but brand stays null when there are no brands. The
 * price follows the same rule as toWelredorProduct.
 */
fun Product.toProductProperties(): Pair<String, Any> {
    val categoryNames = categories.map { it.name }
    return Pair(
        "product",
        EventProperties.from(
            "brand" to brands.firstOrNull()?.code,
            "gender" to (gender ?: ""),
            "id" to productId.toString(),
            "name" to code,
            "price" to ((priceInUsd?.amountOrZero ?: 1L) / 100.0f),
            "categories" to categoryNames
        )
    )
}

/**
 * The receiver string becomes the page type, so "home" yields ("page", {type: "home"}).
 */
fun String.toPageProperties(): Pair<String, Any> {
    return Pair(
        "page",
        EventProperties.from("type" to this)
    )
}
