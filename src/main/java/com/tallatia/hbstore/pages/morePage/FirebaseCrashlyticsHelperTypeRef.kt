/*
 * Kodein TypeReference used as the retrieval key for FirebaseCrashlyticsHelper.
 */
package com.tallatia.hbstore.pages.morePage

import com.quarelix.android.hbx.utils.FirebaseCrashlyticsHelper
import org.kodein.di.TypeReference

class FirebaseCrashlyticsHelperTypeRef : TypeReference<FirebaseCrashlyticsHelper>()
