/*
 * Kodein type token capturing MobileConfigCacheManager's full type for lookups.
 */
package com.quarelix.android.hbx.bag

import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import org.kodein.di.TypeReference

class MobileConfigCacheManagerReference2 : TypeReference<MobileConfigCacheManager>()
