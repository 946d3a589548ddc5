/*
 * Gson type token used to deserialize JSON into an HbxUser.
 */
package com.quarelix.android.zensatix.utils

import com.google.gson.reflect.TypeToken
import com.zensatix.sdk.api.model.hypebeaststore.common.HbxUser

class UserTypeToken internal constructor() : TypeToken<HbxUser>()
