/*
 * Subclassing Kodein's TypeReference captures GetMobileConfigUseCase as a type token for
 * injection.
 */
package com.tallatia.hbstore.pages.bag.viewModel

import com.tallatia.hbstore.domain.GetMobileConfigUseCase

import org.kodein.di.TypeReference

class GetMobileConfigUseCaseReference : TypeReference<GetMobileConfigUseCase>()
