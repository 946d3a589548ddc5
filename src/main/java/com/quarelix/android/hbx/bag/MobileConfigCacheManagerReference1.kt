/*
 * Kodein type token that captures MobileConfigCacheManager for generic lookups.
 */
package com.quarelix.android.hbx.bag

import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import org.kodein.di.TypeReference

class MobileConfigCacheManagerReference1 : TypeReference<MobileConfigCacheManager>()
