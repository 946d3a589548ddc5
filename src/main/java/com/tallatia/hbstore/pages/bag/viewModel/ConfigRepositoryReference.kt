/*
 * Captures the ConfigRepository type as a Kodein type token through subclassing.
 */
package com.tallatia.hbstore.pages.bag.viewModel

import com.tallatia.hbstore.data.respoitory.ConfigRepository

import org.kodein.di.TypeReference

class ConfigRepositoryReference : TypeReference<ConfigRepository>()
