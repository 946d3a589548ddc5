/*
 * Captures the UserConfigHelper type as a Kodein type token through subclassing.
 */
package com.tallatia.hbstore.pages.bag.viewModel

import com.quarelix.android.hbx.utils.UserConfigHelper

import org.kodein.di.TypeReference

class UserConfigHelperReference : TypeReference<UserConfigHelper>()
