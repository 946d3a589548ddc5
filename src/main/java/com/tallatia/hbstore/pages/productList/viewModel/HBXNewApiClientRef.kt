/*
 * Subclasses Kodein's TypeReference to capture the HBXNewApiClient type for dependency lookups.
 */
package com.tallatia.hbstore.pages.productList.viewModel

import com.quarelix.android.hbx.revamp.HBXNewApiClient
import org.kodein.di.TypeReference

class HBXNewApiClientRef : TypeReference<HBXNewApiClient>()
