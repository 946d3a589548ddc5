/*
 * MainActivity extensions that show links and products. openLink sends URLs on the listed external
 * domains to the system browser and loads all others in an in-app web view fragment, while openUrl
 * hands the URL to resolveLink.
 */
@file:JvmName("LinkHelperKt")

package com.tallatia.hbstore.utils.link

import android.content.Intent
import android.net.Uri
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.pages.morePage.CustomWebViewFragment
import com.tallatia.hbstore.pages.productList.ProductDetailsFragment
import com.tallatia.hbstore.pages.productList.ProductsListingFragment
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara

fun MainActivity.openProductDetails(jsonString: String, referreUrl: String?){
    addFragmentWithAnimation(ProductDetailsFragment.newInstance(jsonString, referreUrl))
}

fun MainActivity.openProductsListing(fragment: ProductsListingFragment) {
    addFragmentWithAnimation(fragment)
}

fun MainActivity.openLink(url: String, title: String,  firebaseAnalyticsScreenViewPara: FirebaseAnalyticsScreenViewPara? = null) {

    val externalDomains = LinkHelper.getExternalDomains()
    if (externalDomains.isNotEmpty()){
        for (externalDomain in externalDomains) {
            // This is a plain substring test, so a listed domain anywhere in the URL, even in a
            // query string, sends it to the browser; the first match returns.
            if (url.contains(externalDomain)) {
                openInBrowser(url)
                return
            }
        }
    }

    addFragmentWithAnimation(CustomWebViewFragment.create(url = url, title = title, screenViewPara = firebaseAnalyticsScreenViewPara))

}

/**
 * Only forwards the URL to resolveLink; nothing is displayed here.
 */
fun MainActivity.openUrl(url: String){
    resolveLink(url)
}

fun MainActivity.openInBrowser(url: String) {
    // ACTION_VIEW with the parsed URI lets the system pick the app that opens it.
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse(url)
    startActivity(intent)
}
