/*
 * Subclasses Kodein's TypeReference to capture the LanguageHelper type for dependency lookups.
 */
package com.tallatia.hbstore.pages.productList.viewModel

import com.tallatia.hbstore.utils.LanguageHelper
import org.kodein.di.TypeReference

class LanguageHelperRef : TypeReference<LanguageHelper>()
