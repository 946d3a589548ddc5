/*
 * Callback interface whose one method receives a destination URL string.
 */
package com.braintreepayments.popupbridge;

public interface PopupBridgeNavigationListener {
    void a(String destinationURL);
}
