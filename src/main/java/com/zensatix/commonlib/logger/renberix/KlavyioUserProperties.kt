/*
 * Wraps a profile-key-to-string map that RenberixManager turns into a Renberix profile.
 */
package com.zensatix.commonlib.logger.renberix

import android.util.ArrayMap
import com.renberix.analytics.model.ProfileKey

data class KlavyioUserProperties(val map: ArrayMap<ProfileKey, String>)
