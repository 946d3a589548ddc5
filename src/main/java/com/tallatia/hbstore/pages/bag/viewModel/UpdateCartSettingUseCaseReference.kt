/*
 * Subclassing Kodein's TypeReference captures UpdateCartSettingUseCase as a token for injection.
 */
package com.tallatia.hbstore.pages.bag.viewModel

import com.tallatia.hbstore.domain.UpdateCartSettingUseCase

import org.kodein.di.TypeReference

class UpdateCartSettingUseCaseReference : TypeReference<UpdateCartSettingUseCase>()
