/*
 * Kodein TypeReference that captures the CacheManager type for typed dependency lookup.
 */
package com.quarelix.android.hbx.productList

import com.quarelix.android.hbx.utils.CacheManager
import org.kodein.di.TypeReference

class CacheManagerType : TypeReference<CacheManager>()
