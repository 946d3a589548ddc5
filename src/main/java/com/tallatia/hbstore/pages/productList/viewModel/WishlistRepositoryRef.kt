/*
 * Subclasses Kodein's TypeReference to capture the WishlistRepository type for dependency lookups.
 */
package com.tallatia.hbstore.pages.productList.viewModel

import com.tallatia.hbstore.data.respoitory.WishlistRepository
import org.kodein.di.TypeReference

class WishlistRepositoryRef : TypeReference<WishlistRepository>()
