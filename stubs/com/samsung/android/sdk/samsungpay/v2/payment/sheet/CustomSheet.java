// Stand-in for the Samsung Pay SDK (com.samsung.android.sdk.samsungpay.v2, not served): no Samsung Pay on this device,
// so the status is SPAY_NOT_SUPPORTED and a payment fails with ERROR_DEVICE_NOT_SAMSUNG.
package com.samsung.android.sdk.samsungpay.v2.payment.sheet;

import java.util.ArrayList;
import java.util.List;

public class CustomSheet {
    private final List<SheetControl> controls = new ArrayList<>();

    public void addControl(SheetControl control) {
        if (control == null) throw new NullPointerException("control is null");
        for (SheetControl c : controls) {
            if (c.getControlId().equals(control.getControlId())) throw new IllegalStateException("Control already added: " + c.getControlId());
        }
        controls.add(control);
    }

    public void updateControl(SheetControl control) {
        if (control == null) throw new NullPointerException("control is null");
        for (int i = 0; i < controls.size(); i++) {
            if (controls.get(i).getControlId().equals(control.getControlId())) { controls.set(i, control); return; }
        }
        throw new IllegalStateException("No control with id " + control.getControlId());
    }

    public List<SheetControl> getSheetControls() { return controls; }
}
