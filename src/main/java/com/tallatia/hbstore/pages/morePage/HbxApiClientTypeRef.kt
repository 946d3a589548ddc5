/*
 * Kodein TypeReference used as the retrieval key for HBXApiClient.
 */
package com.tallatia.hbstore.pages.morePage

import com.quarelix.android.hbx.HBXApiClient
import org.kodein.di.TypeReference

class HbxApiClientTypeRef : TypeReference<HBXApiClient>()
