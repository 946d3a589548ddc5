/*
 * Kodein TypeReference that captures the HBXNewApiClient type for typed dependency lookup.
 */
package com.quarelix.android.hbx.productList

import com.quarelix.android.hbx.revamp.HBXNewApiClient
import org.kodein.di.TypeReference

class HBXNewApiClientType : TypeReference<HBXNewApiClient>()
