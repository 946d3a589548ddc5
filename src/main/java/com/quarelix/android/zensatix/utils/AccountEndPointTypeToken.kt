/*
 * Gson type token for an ArrayList of LocalizedLink, keeping the element type at runtime.
 */
package com.quarelix.android.zensatix.utils

import com.quarelix.android.hbx.config.LocalizedLink
import com.google.gson.reflect.TypeToken
import java.util.ArrayList

class AccountEndPointTypeToken internal constructor() : TypeToken<ArrayList<LocalizedLink>>()
