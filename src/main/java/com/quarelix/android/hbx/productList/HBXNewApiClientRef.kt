/*
 * Kodein TypeReference subclass that captures HBXNewApiClient as a generic type token.
 */
package com.quarelix.android.hbx.productList

import com.quarelix.android.hbx.revamp.HBXNewApiClient
import org.kodein.di.TypeReference

class HBXNewApiClientRef: TypeReference<HBXNewApiClient>() {
}
