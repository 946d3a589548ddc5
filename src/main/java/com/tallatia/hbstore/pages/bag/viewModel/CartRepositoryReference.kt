/*
 * Subclassing Kodein's TypeReference captures CartRepository as a type token for lookups.
 */
package com.tallatia.hbstore.pages.bag.viewModel

import com.tallatia.hbstore.data.respoitory.CartRepository

import org.kodein.di.TypeReference

class CartRepositoryReference : TypeReference<CartRepository>()
