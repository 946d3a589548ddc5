/*
 * Subclasses Kodein's TypeReference to capture UserConfigHelper as a generic type token.
 */
package com.tallatia.hbstore.pages.wishlist.viewModel

import com.quarelix.android.hbx.utils.UserConfigHelper
import org.kodein.di.TypeReference

internal class UserConfigHelperTypeReference : TypeReference<UserConfigHelper>()
