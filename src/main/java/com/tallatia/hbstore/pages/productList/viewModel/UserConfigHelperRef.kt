/*
 * Subclasses Kodein's TypeReference to capture the UserConfigHelper type for dependency lookups.
 */
package com.tallatia.hbstore.pages.productList.viewModel

import com.quarelix.android.hbx.utils.UserConfigHelper
import org.kodein.di.TypeReference

class UserConfigHelperRef : TypeReference<UserConfigHelper>()
