/*
 * Subclasses Kodein's TypeReference to capture the CacheManager type for dependency lookups.
 */
package com.tallatia.hbstore.pages.productList.viewModel

import com.tallatia.hbstore.utils.CacheManager
import org.kodein.di.TypeReference

class CacheManagerRef : TypeReference<CacheManager>()
