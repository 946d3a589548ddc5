/*
 * Subclasses Kodein's TypeReference to capture the UpdateCartItemUseCase type for dependency
 * lookups.
 */
package com.tallatia.hbstore.pages.productList.viewModel

import com.tallatia.hbstore.domain.UpdateCartItemUseCase
import org.kodein.di.TypeReference

class UpdateCartItemUseCaseRef : TypeReference<UpdateCartItemUseCase>()
