/*
 * Adds a Gson-read id to a UserCredential built with a null argument. Because id is a val, only
 * reflection changes it from 0.
 */
package com.zensatix.sdk.api.model.symfony

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.common.authentication.UserCredential
import java.io.Serializable

class WishListsUser : UserCredential(null), Serializable {
    @SerializedName("id")
    val id: Long = 0
}
