/*
 * Serializable holder of a single optional href string, null unless Gson fills it.
 */
package com.zensatix.sdk.api.model.symfony.product.launch

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Launch(@SerializedName("href") var href: String? = null) : Serializable {

}
