// Stand-in for the Samsung Pay SDK (com.samsung.android.sdk.samsungpay.v2, not served): no Samsung Pay on this device,
// so the status is SPAY_NOT_SUPPORTED and a payment fails with ERROR_DEVICE_NOT_SAMSUNG.
package com.samsung.android.sdk.samsungpay.v2.payment;

import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores the builder's values but offers only getCustomSheet; the SDK's info also has getters for
 * merchant, order number, brands and the other fields.
 */
public class CustomSheetPaymentInfo {
    public enum PaymentProtocol { PROTOCOL_3DS, PROTOCOL_EMV }

    public enum AddressInPaymentSheet { DO_NOT_SHOW, NEED_BILLING_SPAY, SEND_SHIPPING, NEED_BILLING_SEND_SHIPPING }

    private String merchantId, merchantName, orderNumber;
    private PaymentProtocol paymentProtocol;
    private AddressInPaymentSheet addressInPaymentSheet;
    private List<SpaySdk.Brand> allowedCardBrands = new ArrayList<>();
    private boolean cardHolderNameEnabled, recurringEnabled;
    private CustomSheet customSheet;

    public static class Builder {
        private final CustomSheetPaymentInfo info = new CustomSheetPaymentInfo();

        public Builder setMerchantId(String v) { info.merchantId = v; return this; }
        public Builder setMerchantName(String v) { info.merchantName = v; return this; }
        public Builder setOrderNumber(String v) { info.orderNumber = v; return this; }
        public Builder setPaymentProtocol(PaymentProtocol v) { info.paymentProtocol = v; return this; }
        public Builder setAddressInPaymentSheet(AddressInPaymentSheet v) { info.addressInPaymentSheet = v; return this; }
        public Builder setAllowedCardBrands(List<SpaySdk.Brand> v) { info.allowedCardBrands = new ArrayList<>(v); return this; }
        public Builder setCardHolderNameEnabled(boolean v) { info.cardHolderNameEnabled = v; return this; }
        public Builder setRecurringEnabled(boolean v) { info.recurringEnabled = v; return this; }
        public Builder setCustomSheet(CustomSheet v) { info.customSheet = v; return this; }
        public CustomSheetPaymentInfo build() { return info; }
    }

    public CustomSheet getCustomSheet() { return customSheet; }

    /**
     * Address keeps its fields with no getters, unlike the SDK's Address, which lets them be read
     * back.
     */
    public static class Address {
        private String addressee, addressLine1, addressLine2, city, state, countryCode, postalCode, phoneNumber, email;

        public static class Builder {
            private final Address a = new Address();

            public Builder setAddressee(String v) { a.addressee = v; return this; }
            public Builder setAddressLine1(String v) { a.addressLine1 = v; return this; }
            public Builder setAddressLine2(String v) { a.addressLine2 = v; return this; }
            public Builder setCity(String v) { a.city = v; return this; }
            public Builder setState(String v) { a.state = v; return this; }
            public Builder setCountryCode(String v) { a.countryCode = v; return this; }
            public Builder setPostalCode(String v) { a.postalCode = v; return this; }
            public Builder setPhoneNumber(String v) { a.phoneNumber = v; return this; }
            public Builder setEmail(String v) { a.email = v; return this; }
            public Address build() { return a; }
        }
    }
}
