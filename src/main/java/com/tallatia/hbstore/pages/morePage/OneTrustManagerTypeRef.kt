/*
 * Kodein type token that keeps the HBXOneTrustManager type despite generic erasure.
 */
package com.tallatia.hbstore.pages.morePage

import com.quarelix.android.hbx.utils.oneTrust.HBXOneTrustManager
import org.kodein.di.TypeReference

internal class OneTrustManagerTypeRef : TypeReference<HBXOneTrustManager>()
