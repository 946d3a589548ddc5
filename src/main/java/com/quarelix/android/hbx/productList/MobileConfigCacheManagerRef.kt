/*
 * Kodein TypeReference subclass that captures MobileConfigCacheManager as a generic type token.
 */
package com.quarelix.android.hbx.productList

import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import org.kodein.di.TypeReference

class MobileConfigCacheManagerRef: TypeReference<MobileConfigCacheManager>() {
}
