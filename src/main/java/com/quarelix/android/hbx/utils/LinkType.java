/*
 * Names each kind of link the app tells apart, and isWebType splits them into web and non-web
 * groups.
 */
package com.quarelix.android.hbx.utils;

/**
 * Link types
 */
public enum LinkType {
    BitcoinWallet,
    Brands,
    Cart,
    Categories,
    CheckoutAddress,
    CheckoutCancelled,
    CheckoutDeliveryAndPayment,
    CheckoutStarted,
    CheckoutSuccess,
    Invalid,
    Launch,
    MailTo,
    Product,
    Products,
    Misc,
    ShipmentTracking;

    /**
     * Check if this link is a WEB type
     * @return true if the link is a WEB type
     */
    public boolean isWebType() {
        switch (this) {
            case CheckoutAddress:
            case CheckoutDeliveryAndPayment:
            case CheckoutStarted:
            case CheckoutSuccess:
            case Misc:
            case ShipmentTracking:
                return true;
            case BitcoinWallet:
            case Brands:
            case Cart:
            case Categories:
            case CheckoutCancelled:
            case Invalid:
            case Launch:
            case MailTo:
            case Product:
            case Products:
            // Six constants return true. All others, plus default, break to the final return
            // false, so a constant added later counts as non-web until it is listed in the first
            // group.
            default:
                break;
        }
        return false;
    }
}
