/*
 * Holds two Gson-mapped menu-item lists, global and restricted, which start as empty lists but
 * stay nullable.
 */
package com.zensatix.sdk.api.model.hbeditorial

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class NavBar(
        @SerializedName("global")
        var global: ArrayList<MenuItem>? = ArrayList(),
        @SerializedName("restricted")
        var restricted: ArrayList<MenuItem>? = ArrayList()
) : Serializable {
}
