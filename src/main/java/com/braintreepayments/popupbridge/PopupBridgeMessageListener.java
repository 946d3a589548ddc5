/*
 * Callback interface receiving a message id together with its payload string.
 */
package com.braintreepayments.popupbridge;

public interface PopupBridgeMessageListener {
    void a(String id, String payload);
}
