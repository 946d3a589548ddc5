/*
 * A Kodein type token that keeps the FirebaseCrashlyticsHelper type for lookups at runtime.
 */
package com.quarelix.android.hbx.productList

import com.tallatia.hbstore.utils.firebaseCrashlytics.FirebaseCrashlyticsHelper
import org.kodein.di.TypeReference

class FirebaseCrashlyticsHelperType : TypeReference<FirebaseCrashlyticsHelper>()
