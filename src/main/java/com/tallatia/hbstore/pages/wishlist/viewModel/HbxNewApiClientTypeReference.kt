/*
 * Subclasses Kodein's TypeReference to capture HBXNewApiClient as a generic type token.
 */
package com.tallatia.hbstore.pages.wishlist.viewModel

import com.quarelix.android.hbx.revamp.HBXNewApiClient
import org.kodein.di.TypeReference

internal class HbxNewApiClientTypeReference: TypeReference<HBXNewApiClient>()
