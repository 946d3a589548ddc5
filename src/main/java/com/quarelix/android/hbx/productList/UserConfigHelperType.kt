/*
 * Kodein TypeReference that captures the UserConfigHelper type for typed dependency lookup.
 */
package com.quarelix.android.hbx.productList

import com.quarelix.android.hbx.utils.UserConfigHelper
import org.kodein.di.TypeReference

class UserConfigHelperType : TypeReference<UserConfigHelper>()
