/*
 * Captures the GetCurrentCartUseCase type as a Kodein token through subclassing.
 */
package com.tallatia.hbstore.pages.bag.viewModel

import com.tallatia.hbstore.domain.GetCurrentCartUseCase

import org.kodein.di.TypeReference

class GetCurrentCartUseCaseReference : TypeReference<GetCurrentCartUseCase>()
