// Stand-in for the Samsung Pay SDK (com.samsung.android.sdk.samsungpay.v2, not served): no Samsung Pay on this device,
// so the status is SPAY_NOT_SUPPORTED and a payment fails with ERROR_DEVICE_NOT_SAMSUNG.
package com.samsung.android.sdk.samsungpay.v2.payment.sheet;

import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo;

public class AddressControl extends SheetControl {
    private final SheetItemType type;
    private String addressTitle;
    private CustomSheetPaymentInfo.Address address;
    private int displayOption;

    public AddressControl(String controlId, SheetItemType type) {
        super(controlId);
        this.type = type;
    }

    public void setAddressTitle(String title) { addressTitle = title; }

    public CustomSheetPaymentInfo.Address getAddress() { return address; }

    public void setAddress(CustomSheetPaymentInfo.Address address) { this.address = address; }

    public void setDisplayOption(int option) { displayOption = option; }
}
