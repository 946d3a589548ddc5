/*
 * Subclassing Kodein's TypeReference captures CreateCartUseCase as a token for injection.
 */
package com.tallatia.hbstore.pages.bag.viewModel

import com.tallatia.hbstore.domain.CreateCartUseCase

import org.kodein.di.TypeReference

class CreateCartUseCaseReference : TypeReference<CreateCartUseCase>()
