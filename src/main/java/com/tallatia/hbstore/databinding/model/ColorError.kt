/*
 * Describes a failed load for one product group at a list position, with its error kind and an
 * optional message and code.
 */
package com.tallatia.hbstore.databinding.model

import com.zensatix.sdk.api.model.symfony.ProductGroupContainer

data class ColorError(
        var position: Int,
        var errorType: ErrorType,
        var groupContainer: ProductGroupContainer,
        var errorMsg: String?,
        var errorCode: Int?) {

    enum class ErrorType {
        Connection, InvalidResponse, Server
    }
}
