/*
 * Gson-mapped Serializable link that holds an "href" URL and its "expires" value, both null until
 * set.
 */
package com.zensatix.sdk.api.model.common

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class BaseLink : Serializable {

    @SerializedName("href")
    var url: String? = null

    @SerializedName("expires")
    var expires: String? = null

    override fun toString(): String {
        return this.javaClass.simpleName + "(url=$url, expires=$expires)"
    }

}
