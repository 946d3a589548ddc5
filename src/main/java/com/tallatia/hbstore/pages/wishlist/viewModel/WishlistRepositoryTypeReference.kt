/*
 * Subclasses Kodein's TypeReference to capture WishlistRepository as a generic type token.
 */
package com.tallatia.hbstore.pages.wishlist.viewModel

import com.tallatia.hbstore.data.respoitory.WishlistRepository
import org.kodein.di.TypeReference

internal class WishlistRepositoryTypeReference : TypeReference<WishlistRepository>()
