/*
 * Holds final references to the nine TextViews of the more-settings layout. The protected
 * constructor sets each one once, using views from the subclass that maps the layout.
 */
package com.tallatia.hbstore.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class FragmentMoreSettingBinding extends ViewDataBinding {

    public final TextView editPasswordButton;

    public final TextView hypecoinsHistoryButton;

    public final TextView paymentMethodButton;

    public final TextView yourAppointmentsButton;

    public final TextView yourCreditsButton;

    public final TextView yourMeasurementsButton;

    public final TextView yourPointsButton;

    public final TextView yourReturnsButton;

    public final TextView yourSubscriptionButton;

    /**
     * The arguments are positional and follow alphabetical field order. Every one is a TextView,
     * so swapping two would still compile and would silently attach a field to the wrong view.
     * _localFieldCount is handed unchanged to ViewDataBinding.
     */
    protected FragmentMoreSettingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView editPasswordButton, TextView hypecoinsHistoryButton, TextView paymentMethodButton, TextView yourAppointmentsButton, TextView yourCreditsButton
        , TextView yourMeasurementsButton, TextView yourPointsButton, TextView yourReturnsButton, TextView yourSubscriptionButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.editPasswordButton = editPasswordButton;
        this.hypecoinsHistoryButton = hypecoinsHistoryButton;
        this.paymentMethodButton = paymentMethodButton;
        this.yourAppointmentsButton = yourAppointmentsButton;
        this.yourCreditsButton = yourCreditsButton;
        this.yourMeasurementsButton = yourMeasurementsButton;
        this.yourPointsButton = yourPointsButton;
        this.yourReturnsButton = yourReturnsButton;
        this.yourSubscriptionButton = yourSubscriptionButton;
    }

}
