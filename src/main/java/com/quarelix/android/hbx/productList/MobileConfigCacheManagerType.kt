/*
 * Kodein TypeReference that captures the MobileConfigCacheManager type for typed dependency
 * lookup.
 */
package com.quarelix.android.hbx.productList

import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import org.kodein.di.TypeReference

class MobileConfigCacheManagerType : TypeReference<MobileConfigCacheManager>()
