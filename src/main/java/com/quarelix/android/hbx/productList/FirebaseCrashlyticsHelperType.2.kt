/*
 * Kodein TypeReference that captures the FirebaseCrashlyticsHelper type for typed dependency
 * lookup.
 */
package com.quarelix.android.hbx.productList

import com.quarelix.android.hbx.utils.FirebaseCrashlyticsHelper
import org.kodein.di.TypeReference

class FirebaseCrashlyticsHelperType : TypeReference<FirebaseCrashlyticsHelper>()
