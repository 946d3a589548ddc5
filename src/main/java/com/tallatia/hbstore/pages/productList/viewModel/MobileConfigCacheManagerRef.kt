/*
 * Subclasses Kodein's TypeReference to capture the MobileConfigCacheManager type for dependency
 * lookups.
 */
package com.tallatia.hbstore.pages.productList.viewModel

import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import org.kodein.di.TypeReference

class MobileConfigCacheManagerRef : TypeReference<MobileConfigCacheManager>()
