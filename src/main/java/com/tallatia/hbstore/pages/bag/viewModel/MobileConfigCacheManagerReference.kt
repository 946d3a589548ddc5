/*
 * Captures the MobileConfigCacheManager type as a Kodein type token through subclassing it.
 */
package com.tallatia.hbstore.pages.bag.viewModel

import com.quarelix.android.hbx.utils.MobileConfigCacheManager

import org.kodein.di.TypeReference

class MobileConfigCacheManagerReference : TypeReference<MobileConfigCacheManager>()
