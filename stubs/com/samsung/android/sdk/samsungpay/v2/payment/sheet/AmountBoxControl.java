// Stand-in for the Samsung Pay SDK (com.samsung.android.sdk.samsungpay.v2, not served): no Samsung Pay on this device,
// so the status is SPAY_NOT_SUPPORTED and a payment fails with ERROR_DEVICE_NOT_SAMSUNG.
package com.samsung.android.sdk.samsungpay.v2.payment.sheet;

import java.util.LinkedHashMap;
import java.util.Map;

public class AmountBoxControl extends SheetControl {
    private final String currencyCode;
    private final Map<String, Double> items = new LinkedHashMap<>();
    private double amountTotal;

    public AmountBoxControl(String controlId, String currencyCode) {
        super(controlId);
        this.currencyCode = currencyCode;
    }

    public void addItem(String id, String title, double price, String extraPrice) {
        if (items.containsKey(id)) throw new IllegalStateException("Item already added: " + id);
        items.put(id, price);
    }

    /**
     * displayOption is ignored here; in the SDK it sets how the sheet shows the total.
     */
    public void setAmountTotal(double amount, String displayOption) { amountTotal = amount; }

    public double getAmountTotal() { return amountTotal; }
}
