/*
 * Captures the HBXNewApiClient type as a Kodein type token through subclassing.
 */
package com.tallatia.hbstore.pages.bag.viewModel

import com.quarelix.android.hbx.revamp.HBXNewApiClient

import org.kodein.di.TypeReference

class HBXNewApiClientReference : TypeReference<HBXNewApiClient>()
