/*
 * Link categories; isWebType is true only for Misc and ShipmentTracking.
 */
package com.tallatia.hbstore.utils.link

enum class LinkType {
    BitcoinWallet, Brands, Cart, Categories, Invalid, Launch, MailTo, Product, Products, Misc, ShipmentTracking;

    val isWebType: Boolean
        get() = this == Misc || this == ShipmentTracking
}
