/*
 * Kodein TypeReference used as the retrieval key for UserConfigHelper.
 */
package com.tallatia.hbstore.pages.morePage

import com.quarelix.android.hbx.utils.UserConfigHelper
import org.kodein.di.TypeReference

class UserConfigHelperTypeRef : TypeReference<UserConfigHelper>()
