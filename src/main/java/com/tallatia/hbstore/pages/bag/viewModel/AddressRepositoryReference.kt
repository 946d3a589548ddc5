/*
 * Subclassing Kodein's TypeReference captures AddressRepository as a type token for injection.
 */
package com.tallatia.hbstore.pages.bag.viewModel

import com.tallatia.hbstore.data.respoitory.AddressRepository

import org.kodein.di.TypeReference

class AddressRepositoryReference : TypeReference<AddressRepository>()
