/*
 * Kodein TypeReference used as the retrieval key for MobileConfigCacheManager.
 */
package com.tallatia.hbstore.pages.morePage

import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import org.kodein.di.TypeReference

class MobileConfigCacheManagerTypeRef : TypeReference<MobileConfigCacheManager>()
