/*
 * Subclasses Kodein's TypeReference to capture UpdateCartItemUseCase as a generic type token.
 */
package com.tallatia.hbstore.pages.wishlist.viewModel

import com.tallatia.hbstore.domain.UpdateCartItemUseCase
import org.kodein.di.TypeReference

internal class UpdateCartItemUseCaseTypeReference : TypeReference<UpdateCartItemUseCase>()
