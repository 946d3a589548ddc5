/*
 * Subclasses Kodein's TypeReference to capture the CartRepository type for dependency lookups.
 */
package com.tallatia.hbstore.pages.productList.viewModel

import com.tallatia.hbstore.data.respoitory.CartRepository
import org.kodein.di.TypeReference

class CartRepositoryRef : TypeReference<CartRepository>()
