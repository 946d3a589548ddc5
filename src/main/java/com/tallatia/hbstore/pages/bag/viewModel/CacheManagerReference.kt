/*
 * Captures the CacheManager type as a Kodein type token through subclassing.
 */
package com.tallatia.hbstore.pages.bag.viewModel

import com.tallatia.hbstore.utils.CacheManager

import org.kodein.di.TypeReference

class CacheManagerReference : TypeReference<CacheManager>()
